/*
 * Holds a list of UserTicket objects, stored and returned as the same reference without copying.
 */
package com.jaltetix.app.model;

import java.util.List;

public final class SplitTicketItem {
    private List<UserTicket> tickets;

    public final List<UserTicket> getTickets() {
        return this.tickets;
    }

    public final void setTickets(List<UserTicket> tickets) {
        this.tickets = tickets;
    }
}
