package com.jaltetix.app.booking.transfer;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.GiftTicket;
import com.jaltetix.app.model.TicketHelper;
import com.google.gson.JsonObject;

/**
 * View for claiming a transfer; server JSON errors are shown inline or as a dialog.
 */
public interface AcceptTransferBookingContract$AcceptTransferBookingView extends BaseView<AcceptTransferBookingContract$AcceptTransferBookingPresenter> {
    String appBuildCode();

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
