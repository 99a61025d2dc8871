package com.jaltetix.app.booking.transfer;

import com.jaltetix.app.BaseView;

/**
 * Guestlist share view; it adds nothing to BaseView.
 */
public interface TransferBookingContract$ShareGuestlistView extends BaseView<TransferBookingContract$ShareGuestlistPresenter> {
}
