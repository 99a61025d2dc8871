package com.jaltetix.app.booking.transfer;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;
import com.google.gson.JsonObject;

/**
 * Share view; callToOnBackPressed lets the presenter leave the screen after cancelling.
 */
public interface TransferBookingContract$ShareBookingView extends BaseView<TransferBookingContract$ShareBookingPresenter> {
    String appBuildCode();

    void callToOnBackPressed();

    void displayErrorMessage(JsonObject error);

    void displayMessage(int messageId);

    TicketHelper getTicketHelper();

    boolean isActive();

    void setCancelLoading(boolean loading);

    void setToolbarName(int titleId);
}
