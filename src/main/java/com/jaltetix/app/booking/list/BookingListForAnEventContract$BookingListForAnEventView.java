package com.jaltetix.app.booking.list;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Item;

import java.util.List;

/**
 * View for one event's bookings; closeActivity lets the presenter end the screen.
 */
public interface BookingListForAnEventContract$BookingListForAnEventView extends BaseView<BookingListForAnEventContract$BookingListForAnEventPresenter> {
    void closeActivity();

    void setArrayAdapter(List<Item> items);
}
