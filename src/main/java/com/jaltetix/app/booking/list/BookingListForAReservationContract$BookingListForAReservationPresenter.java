package com.jaltetix.app.booking.list;

/**
 * Reservation booking list presenter; it declares no operations.
 */
public interface BookingListForAReservationContract$BookingListForAReservationPresenter {
}
