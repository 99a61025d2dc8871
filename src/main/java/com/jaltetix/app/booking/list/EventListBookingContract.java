/*
 * Pairs the paged event booking list view with its presenter. The presenter fetches pages with
 * getData. The view offers updateListAdapter, the two error displays and removeLoading for its
 * replies. retrieveLocalUserBooking reads a cached grouped list by key.
 */
package com.jaltetix.app.booking.list;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;
import com.jaltetix.app.model.UserTicket;

import java.util.ArrayList;
import java.util.List;

public interface EventListBookingContract {
    /**
     * Paged event booking list view. Bookings arrive grouped, one inner list per group.
     */
    interface EventBookingListView extends BaseView<EventListBookingPresenter> {
        String appBuildCode();

        void displayEmptyListError();

        void displayError();

        TicketHelper getTicketHelper();

        boolean isActive();

        /**
         * The flag chooses whether the loading indicator is removed.
         */
        void removeLoading(boolean remove);

        void updateListAdapter(ArrayList<List<UserTicket>> bookings);
    }

    /**
     * Presenter for the paged booking list, with a locally cached copy under a key.
     */
    interface EventListBookingPresenter {
        /**
         * The page number and key select the request, and bookings holds what is already loaded.
         */
        void getData(int page, String key, List<UserTicket> bookings);

        /**
         * Returns the grouped shape, one inner list per group, while getData takes the bookings as
         * a flat list.
         */
        List<List<UserTicket>> retrieveLocalUserBooking(String key);
    }
}
