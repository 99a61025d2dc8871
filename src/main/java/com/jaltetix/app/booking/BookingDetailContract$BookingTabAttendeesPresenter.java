package com.jaltetix.app.booking;

import android.view.View;

import com.jaltetix.app.model.UserTicket;

/**
 * Presenter for the attendees tab of a booking.
 */
public interface BookingDetailContract$BookingTabAttendeesPresenter {
    void getBookingAttendees(String bookingReference);

    UserTicket getUserTicket();

    void leaveGuestlist(String bookingReference, String attendeeReference);

    /**
     * Position and view are passed through so the view can update that row after removal.
     */
    void removeAttendee(int position, View view, String attendeeId);
}
