/*
 * Pairs the one-event booking list with its presenter. The fragment passes the event's tickets to
 * loadData, and the presenter answers through setArrayAdapter or closeActivity.
 */
package com.jaltetix.app.booking.list;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Item;
import com.jaltetix.app.model.UserTicket;

import java.util.List;

public interface BookingListForAnEventContract {
    /**
     * Presenter that turns one event's tickets into list items for the view.
     */
    interface BookingListForAnEventPresenter {
        void loadData(List<UserTicket> userTickets);
    }

    /**
     * View for one event's bookings; closeActivity lets the presenter end the screen.
     */
    interface BookingListForAnEventView extends BaseView<BookingListForAnEventPresenter> {
        void closeActivity();

        void setArrayAdapter(List<Item> items);
    }
}
