package com.jaltetix.app.home;

import com.jaltetix.app.model.UserTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the home screen's "your events" tickets.
 */
public interface MainContract$MainPresenter {
    void getYourEventsData(int page);
    /**
     * Groups a flat ticket list into sublists, one list per group.
     */
    ArrayList<List<UserTicket>> setBookingList(ArrayList<UserTicket> list);
}
