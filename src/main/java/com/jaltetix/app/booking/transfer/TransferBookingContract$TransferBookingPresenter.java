package com.jaltetix.app.booking.transfer;

import com.jaltetix.app.model.UserTicket;

import java.util.HashMap;

/**
 * Presenter for transferring a booking, which tracks how many tickets are chosen.
 */
public interface TransferBookingContract$TransferBookingPresenter {
    /**
     * The params map is sent as the request body, so its keys must match what the server expects.
     */
    void createTransferLink(HashMap<String, Object> params);

    int getNumberTicket();

    UserTicket getUserTicket();

    void setNumberTicket(int numberTicket);

    void setUserTicket(UserTicket userTicket);

    /**
     * Uses the same params shape as createTransferLink, plus the booking being split.
     */
    void splitBookingTicket(HashMap<String, Object> params, String bookingReference);

    void updateNumberTicket(int numberTicket);
}
