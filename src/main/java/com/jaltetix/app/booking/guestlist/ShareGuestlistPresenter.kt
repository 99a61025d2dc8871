/*
 * Holds no logic beyond registering itself with its share view at construction.
 */
package com.jaltetix.app.booking.guestlist

import com.jaltetix.app.booking.transfer.TransferBookingContract

class ShareGuestlistPresenter(private val shareGuestlistView: TransferBookingContract.ShareGuestlistView) : TransferBookingContract.ShareGuestlistPresenter {
    init {
        shareGuestlistView.setPresenter(this)
    }
}
