/*
 * Registers itself with the given view on construction and adds no further behaviour.
 */
package com.jaltetix.app.booking.list

class BookingListForAReservationPresenter(private val bookingListForAReservationView: BookingListForAReservationContract.BookingListForAReservationView) : BookingListForAReservationContract.BookingListForAReservationPresenter {
    init {
        bookingListForAReservationView.setPresenter(this)
    }
}
