package com.jaltetix.app.booking.transfer;

/**
 * Guestlist share presenter; it declares no operations.
 */
public interface TransferBookingContract$ShareGuestlistPresenter {
}
