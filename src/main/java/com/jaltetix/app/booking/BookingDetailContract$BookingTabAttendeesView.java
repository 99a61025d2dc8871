package com.jaltetix.app.booking;

import android.view.View;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;

/**
 * Attendees tab view; updateAttendeeListDb receives the same position and view given to
 * removeAttendee.
 */
public interface BookingDetailContract$BookingTabAttendeesView extends BaseView<BookingDetailContract$BookingTabAttendeesPresenter> {
    String appBuildCode();

    void closeBooking();

    void displayMessage(int messageId);

    TicketHelper getTicketHelper();

    boolean isActive();

    void setAttendeesList();

    void stopRefresh();

    void updateAttendeeListDb(int position, View view);
}
