package com.jaltetix.app.event.detail;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Event;
import com.jaltetix.app.model.EventListItem;

/**
 * Fragment side of the details contract; callers check isActive before updating it.
 */
public interface EventDetailsContract$EventDetailsFragmentView
        extends BaseView<EventDetailsContract$EventDetailsFragmentPresenter> {
    boolean isActive();

    void setEvent(Event event);

    void setImageView(int width, int height);

    /**
     * The panel value picks which booking, waiting-list or view-tickets controls the button area
     * shows.
     */
    void setBookButtonLogic(EventDetailsContract$ViewPanel viewPanel);

    void makeFollowVisible();

    void changeFavoriteStyle(boolean like);

    void changeWaitingListStyle(boolean isWaitingList);

    void displayMEPMessage();

    void displayLoadingPanel();

    void displayError();

    /**
     * Shows the related events that came back in one list response.
     */
    void displayRelatedEvents(EventListItem eventListItem);

    String appBuildCode();
}
