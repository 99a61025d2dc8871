package com.jaltetix.app.booking.list;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;
import com.jaltetix.app.model.UserTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged event booking list view. Bookings arrive grouped, one inner list per group.
 */
public interface EventListBookingContract$EventBookingListView extends BaseView<EventListBookingContract$EventListBookingPresenter> {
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
