package com.jaltetix.app.home;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.TicketHelper;
import com.jaltetix.app.model.UserTicket;

import java.util.List;

/**
 * Home screen view; receives the grouped ticket lists built by the presenter.
 */
public interface MainContract$MainView extends BaseView<MainContract$MainPresenter> {
    boolean isActive();

    String appBuildCode();

    void updateYourEventsList(List<? extends List<UserTicket>> yourEventsList);

    TicketHelper getTicketHelper();
}
