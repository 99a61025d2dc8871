/*
 * Pairs a TransferCode from transfer_code with the UserTicket decoded from ticket_reference; each
 * is null when its key is absent, and the accessors just pass them through.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class GiftTicket {

    @SerializedName("transfer_code")
    private TransferCode transferCode;

    @SerializedName("ticket_reference")
    private UserTicket userTicket;

    public GiftTicket() {
    }

    public TransferCode getTransferCode() {
        return transferCode;
    }

    public UserTicket getUserTicket() {
        return userTicket;
    }

    public void setTransferCode(TransferCode transferCode) {
        this.transferCode = transferCode;
    }

    public void setUserTicket(UserTicket userTicket) {
        this.userTicket = userTicket;
    }
}
