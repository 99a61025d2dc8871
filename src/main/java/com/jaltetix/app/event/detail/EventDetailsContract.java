/*
 * Declares presenter and view pairs for the event details activity and its details fragment. It
 * also declares the ViewPanel states that the fragment's button area is chosen from. The activity
 * presenter keeps the event, the waiting-list and deferrer-link flags, and the referral, tracking
 * and unique-id strings. Its view shows loading, errors and waiting-list style. The fragment
 * presenter keeps the event id, query and favourite flag, and loads the event with getEventData.
 * Its view takes the event, image size, panel state, related events and error or loading displays.
 */
package com.jaltetix.app.event.detail;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Event;
import com.jaltetix.app.model.EventListItem;

public interface EventDetailsContract {
    /**
     * Presenter for the event details screen; holds the current event and the waiting-list, referral
     * and deep-link state that the screen works from.
     */
    interface EventDetailsActivityPresenter {
        Event getEvent();

        void setEvent(Event event);

        /**
         * True when the user is on this event's waiting list; the view styles itself from this.
         */
        boolean isWaitingList();

        void setWaitingList(boolean waitingList);

        /**
         * Both waiting-list calls take no arguments, so they work on the event held through
         * setEvent.
         */
        void addToWaitingList();

        void removeFromWaitingList();

        void setRef(String ref);

        /**
         * Referral and tracking references are set separately, so the presenter can hold both at
         * once.
         */
        void setTrackingRef(String ref);

        boolean isDeferrerLink();

        void setDeferrerLink(boolean deferrerLink);

        void setUniqueId(String uniqueId);
    }

    /**
     * Screen side of the event details contract, driven by its presenter.
     */
    interface EventDetailsActivityView
            extends BaseView<EventDetailsActivityPresenter> {
        void setLoading(boolean isLoading);

        /**
         * Receives the HTTP status code together with the raw response body so the view can choose the
         * message.
         */
        void setErrorMessage(int code, String response);

        void setWaitingListStyle(boolean isWaitingList);

        String appBuildCode();
    }

    /**
     * Presenter for the details fragment; loads event data by id and query and tracks the favourite
     * state.
     */
    interface EventDetailsFragmentPresenter {
        Event getEvent();

        boolean isFavorite();

        void setFavorite(boolean isFavorite);

        int getEventId();

        void setEventId(int eventId);

        /**
         * Stores a query on the presenter, while getEventData takes its query directly as an
         * argument.
         */
        void setApiQuery(String apiQuery);

        /**
         * The query string is passed to the request as it stands, so the caller builds it.
         */
        void getEventData(String query);
    }

    /**
     * Fragment side of the details contract; callers check isActive before updating it.
     */
    interface EventDetailsFragmentView
            extends BaseView<EventDetailsFragmentPresenter> {
        boolean isActive();

        void setEvent(Event event);

        /**
         * Gets a width and a height as two separate ints, both chosen by the caller.
         */
        void setImageView(int width, int height);

        /**
         * The panel value picks which booking, waiting-list or view-tickets controls the button area
         * shows.
         */
        void setBookButtonLogic(ViewPanel viewPanel);

        void makeFollowVisible();

        void changeFavoriteStyle(boolean enable);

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

    /**
     * Every state the booking panel on the event details screen can take; each value selects one
     * layout of buttons.
     */
    enum ViewPanel {
        WAITING_LIST_ONLY,
        VIEW_TICKETS_ONLY,
        /**
         * The two waiting-list values differ only in whether the user already holds tickets.
         */
        WAITING_LIST_WITH_VIEW_TICKETS_WITH_TICKETS,
        WAITING_LIST_WITH_VIEW_TICKETS_WITH_NO_TICKETS,
        GROUP_SOLD_OUT,
        VIEW_GROUP_TICKETS_ONLY,
        VIEW_GROUP_NO_TICKETS_ONLY,
        EVENT_FINISHED
    }
}
