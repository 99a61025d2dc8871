package com.jaltetix.app.booking;

import com.jaltetix.app.BaseView;

/**
 * Event details tab view; changeFavoriteStyle mirrors the presenter's favourite flag.
 */
public interface BookingDetailContract$BookingTabEventDetailsView extends BaseView<BookingDetailContract$BookingTabEventDetailsPresenter> {
    String appBuildCode();

    void changeFavoriteStyle(boolean favorite);

    boolean isActive();

    void makeFollowVisible();
}
