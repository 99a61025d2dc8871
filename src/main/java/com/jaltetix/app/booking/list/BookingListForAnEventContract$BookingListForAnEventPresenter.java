package com.jaltetix.app.booking.list;

import com.jaltetix.app.model.UserTicket;

import java.util.List;

/**
 * Presenter that turns one event's tickets into list items for the view.
 */
public interface BookingListForAnEventContract$BookingListForAnEventPresenter {
    void loadData(List<UserTicket> userTickets);
}
