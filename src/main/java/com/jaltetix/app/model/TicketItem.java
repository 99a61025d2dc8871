/*
 * Holds one page of UserTicket objects read from the data key, with count and next beside it.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class TicketItem {
    private int count;
    private String next;
    /**
     * userTicketList is null when data is absent, so callers should check before iterating.
     */
    @SerializedName("data")
    private List<UserTicket> userTicketList;

    public final int getCount() {
        return this.count;
    }

    public final String getNext() {
        return this.next;
    }

    public final List<UserTicket> getUserTicketList() {
        return this.userTicketList;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setNext(String next) {
        this.next = next;
    }

    public final void setUserTicketList(List<UserTicket> userTicketList) {
        this.userTicketList = userTicketList;
    }
}
