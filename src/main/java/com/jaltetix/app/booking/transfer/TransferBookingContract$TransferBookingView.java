package com.jaltetix.app.booking.transfer;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;
import com.google.gson.JsonObject;

/**
 * Transfer view; setActivityReferenceIdIntent hands a new booking reference back to the hosting
 * activity.
 */
public interface TransferBookingContract$TransferBookingView extends BaseView<TransferBookingContract$TransferBookingPresenter> {
    String appBuildCode();

    void displayErrorDialog(JsonObject error);

    void displayShareFragment();

    TicketHelper getTicketHelper();

    boolean isActive();

    void setActivityReferenceIdIntent(String referenceId);

    void setLoading(boolean loading);
}
