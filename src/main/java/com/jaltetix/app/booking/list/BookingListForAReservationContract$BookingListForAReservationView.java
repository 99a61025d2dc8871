package com.jaltetix.app.booking.list;

import com.jaltetix.app.BaseView;

/**
 * Reservation booking list view; it adds nothing to BaseView.
 */
public interface BookingListForAReservationContract$BookingListForAReservationView extends BaseView<BookingListForAReservationContract$BookingListForAReservationPresenter> {
}
