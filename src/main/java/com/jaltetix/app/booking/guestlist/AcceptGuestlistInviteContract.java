/*
 * Pairs the presenter and view for accepting a guestlist invite. The booking reference is kept
 * through setBookingRef and getBookingRef. getBookingGuestlistDetails and joinGuestlist take no
 * arguments, so the reference must be set before either is called. The view gets the loaded invite
 * through setGuestListInvite.
 */
package com.jaltetix.app.booking.guestlist;

import com.google.gson.JsonObject;
import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Gdpr;
import com.jaltetix.app.model.GuestListInvite;
import com.jaltetix.app.model.TicketHelper;

import java.util.ArrayList;

public interface AcceptGuestlistInviteContract {
    /**
     * Presenter for accepting a guestlist invite, including the required GDPR consents.
     */
    interface AcceptTransferBookingPresenter {
        void getBookingGuestlistDetails();

        String getBookingRef();

        Gdpr getRequiredGDPR();

        /**
         * Reports the consent state that validateGDPR builds up, one checkbox at a time.
         */
        boolean isGDPRValid();

        void joinGuestlist();

        void setBookingRef(String bookingRef);

        /**
         * Position indexes into gdprList, so it must lie within that list's bounds.
         */
        void validateGDPR(boolean checked, ArrayList<Gdpr> gdprList, int position);
    }

    /**
     * Guestlist invite view. Errors come either as a string resource id or as the server's JSON error
     * body, each shown inline or as a dialog.
     */
    interface AcceptTransferBookingView extends BaseView<AcceptTransferBookingPresenter> {
        String appBuildCode();

        void displayError(int messageId);

        void displayError(JsonObject error);

        void displayErrorDialog(int messageId);

        void displayErrorDialog(JsonObject error);

        TicketHelper getTicketHelper();

        boolean isActive();

        /**
         * Takes a booking reference string, whereas the transfer contract's loadBookingView takes
         * a GiftTicket.
         */
        void loadBookingView(String bookingReference);

        void loadWalkthroughView();

        void setClaimButtonText();

        void setGDPRAgreeButton(boolean enabled);

        /**
         * Takes a visibility int in the form of View.VISIBLE, INVISIBLE or GONE.
         */
        void setGDPRPopupVisibility(int visibility);

        void setGuestListInvite(GuestListInvite guestListInvite);

        void setLoading(boolean loading);

        void setSnackBarMessage(int messageId);
    }
}
