/*
 * An empty presenter and view pair for one reservation's bookings, so that each can be typed
 * against the other.
 */
package com.jaltetix.app.booking.list;

import com.jaltetix.app.BaseView;

public interface BookingListForAReservationContract {
    /**
     * Reservation booking list presenter; it declares no operations.
     */
    interface BookingListForAReservationPresenter {
    }

    /**
     * Reservation booking list view; it adds nothing to BaseView.
     */
    interface BookingListForAReservationView extends BaseView<BookingListForAReservationPresenter> {
    }
}
