/*
 * Pairs the view and presenter for claiming a transferred booking by code. The code is kept
 * through setCode and getCode. getBookingFromCode and setBookingFromCode take no arguments, so the
 * code must be set first. The GDPR members follow the guestlist invite contract, and the view
 * receives the transfer as a GiftTicket.
 */
package com.jaltetix.app.booking.transfer;

import com.google.gson.JsonObject;
import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Gdpr;
import com.jaltetix.app.model.GiftTicket;
import com.jaltetix.app.model.TicketHelper;

import java.util.ArrayList;

public interface AcceptTransferBookingContract {
    /**
     * Presenter for claiming a transferred booking through a code.
     */
    interface AcceptTransferBookingPresenter {
        void getBookingFromCode();

        String getCode();

        Gdpr getRequiredGDPR();

        boolean isGDPRValid();

        void setBookingFromCode();

        void setCode(String code);

        /**
         * Position indexes into gdprList, so it must lie within that list's bounds.
         */
        void validateGDPR(boolean checked, ArrayList<Gdpr> gdprList, int position);
    }

    /**
     * View for claiming a transfer; server JSON errors are shown inline or as a dialog.
     */
    interface AcceptTransferBookingView extends BaseView<AcceptTransferBookingPresenter> {
        String appBuildCode();

        /**
         * Unlike the guestlist invite view, this view gets errors only as JSON bodies, with no
         * message-id version.
         */
        void displayError(JsonObject error);

        void displayErrorDialog(JsonObject error);

        TicketHelper getTicketHelper();

        boolean isActive();

        void loadBookingView(GiftTicket giftTicket);

        void loadWalkthroughView();

        void setBookingTransferDetails(GiftTicket giftTicket, boolean enabled);

        void setClaimButtonText();

        void setGDPRAgreeButton(boolean enabled);

        /**
         * Takes a visibility int in the form of View.VISIBLE, INVISIBLE or GONE.
         */
        void setGDPRPopupVisibility(int visibility);

        void setLoading(boolean loading);

        void setSnackBarMessage(int messageId);
    }
}
