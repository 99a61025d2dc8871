package com.jaltetix.app.booking;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;
import com.google.gson.JsonObject;

/**
 * Booking detail view. The presenter checks isActive before updating it and reads the build code
 * and ticket helper from it.
 */
public interface BookingDetailContract$BookingDetailView extends BaseView<BookingDetailContract$BookingDetailPresenter> {
    String appBuildCode();

    void displayBooking();

    void displayErrorMessage(JsonObject error, int messageId);

    void displayMessage(int messageId);

    void errorRetrievingBooking();

    TicketHelper getTicketHelper();

    boolean isActive();

    void loadDataInView();

    void setBookingReferenceId(String referenceId);

    void setCancelTransferLoading(boolean loading);

    void setPendingTransferVisibility(boolean visible);

    void setTransferVisibility(boolean visible);
}
