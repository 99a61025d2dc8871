package com.jaltetix.app.booking.transfer;

import com.jaltetix.app.model.UserTicket;

/**
 * Presenter for sharing a booking that already has a transfer link.
 */
public interface TransferBookingContract$ShareBookingPresenter {
    void deleteTransferLink();

    UserTicket getUserTicket();

    void setUserTicket(UserTicket userTicket);
}
