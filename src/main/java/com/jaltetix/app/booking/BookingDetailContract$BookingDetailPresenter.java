package com.jaltetix.app.booking;

import com.jaltetix.app.model.UserTicket;

/**
 * Presenter for the booking detail screen, driven by its view.
 */
public interface BookingDetailContract$BookingDetailPresenter {
    void deleteTransferLink();

    void getBooking(String bookingReference);

    void setUserTicket(UserTicket userTicket);
}
