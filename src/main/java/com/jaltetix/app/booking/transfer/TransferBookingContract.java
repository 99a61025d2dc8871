/*
 * Declares three presenter and view pairs for passing a booking on: creating or splitting off a
 * transfer, sharing an existing link, and sharing a guestlist. The transfer presenter keeps the
 * booking and the chosen ticket count. It reports through setLoading, displayErrorDialog,
 * displayShareFragment and setActivityReferenceIdIntent. The share presenter holds the booking
 * that deleteTransferLink works on, and its view can leave through callToOnBackPressed.
 */
package com.jaltetix.app.booking.transfer;

import com.google.gson.JsonObject;
import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;
import com.jaltetix.app.model.UserTicket;

import java.util.HashMap;

public interface TransferBookingContract {
    /**
     * Presenter for sharing a booking that already has a transfer link.
     */
    interface ShareBookingPresenter {
        /**
         * Takes no arguments, so it acts on the booking the presenter holds through setUserTicket.
         */
        void deleteTransferLink();

        UserTicket getUserTicket();

        void setUserTicket(UserTicket userTicket);
    }

    /**
     * Share view; callToOnBackPressed lets the presenter leave the screen after cancelling.
     */
    interface ShareBookingView extends BaseView<ShareBookingPresenter> {
        String appBuildCode();

        void callToOnBackPressed();

        void displayErrorMessage(JsonObject error);

        void displayMessage(int messageId);

        TicketHelper getTicketHelper();

        boolean isActive();

        /**
         * Gets the loading flag for the share screen's cancel control, which the presenter sets
         * around its own work.
         */
        void setCancelLoading(boolean loading);

        void setToolbarName(int titleId);
    }

    /**
     * Guestlist share presenter; it declares no operations.
     */
    interface ShareGuestlistPresenter {
    }

    /**
     * Guestlist share view; it adds nothing to BaseView.
     */
    interface ShareGuestlistView extends BaseView<ShareGuestlistPresenter> {
    }

    /**
     * Presenter for transferring a booking, which tracks how many tickets are chosen.
     */
    interface TransferBookingPresenter {
        /**
         * The params map is sent as the request body, so its keys must match what the server expects.
         */
        void createTransferLink(HashMap<String, Object> params);

        int getNumberTicket();

        UserTicket getUserTicket();

        void setNumberTicket(int numberTicket);

        void setUserTicket(UserTicket userTicket);

        /**
         * Uses the same params shape as createTransferLink, plus the booking being split.
         */
        void splitBookingTicket(HashMap<String, Object> params, String bookingReference);

        void updateNumberTicket(int numberTicket);
    }

    /**
     * Transfer view; setActivityReferenceIdIntent hands a new booking reference back to the hosting
     * activity.
     */
    interface TransferBookingView extends BaseView<TransferBookingPresenter> {
        String appBuildCode();

        void displayErrorDialog(JsonObject error);

        void displayShareFragment();

        TicketHelper getTicketHelper();

        boolean isActive();

        void setActivityReferenceIdIntent(String referenceId);

        void setLoading(boolean loading);
    }
}
