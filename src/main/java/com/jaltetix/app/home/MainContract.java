/*
 * Declares the home screen's ticket presenter and view. The presenter loads a page of the user's
 * tickets and groups a flat list with setBookingList, and the view shows the grouped lists through
 * updateYourEventsList while exposing isActive, appBuildCode and a TicketHelper.
 */
package com.jaltetix.app.home;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;
import com.jaltetix.app.model.UserTicket;

import java.util.ArrayList;
import java.util.List;

public interface MainContract {
    /**
     * Presenter for the home screen's "your events" tickets.
     */
    interface MainPresenter {
        void getYourEventsData(int page);
        /**
         * Groups a flat ticket list into sublists, one list per group.
         */
        ArrayList<List<UserTicket>> setBookingList(ArrayList<UserTicket> list);
    }

    /**
     * Home screen view; receives the grouped ticket lists built by the presenter.
     */
    interface MainView extends BaseView<MainPresenter> {
        boolean isActive();

        String appBuildCode();

        void updateYourEventsList(List<? extends List<UserTicket>> yourEventsList);

        TicketHelper getTicketHelper();
    }
}
