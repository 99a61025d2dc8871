package com.jaltetix.app.booking.list;

import com.jaltetix.app.model.UserTicket;

import java.util.List;

/**
 * Presenter for the paged booking list, with a locally cached copy under a key.
 */
public interface EventListBookingContract$EventListBookingPresenter {
    /**
     * The page number and key select the request, and bookings holds what is already loaded.
     */
    void getData(int page, String key, List<UserTicket> bookings);

    List<List<UserTicket>> retrieveLocalUserBooking(String key);
}
