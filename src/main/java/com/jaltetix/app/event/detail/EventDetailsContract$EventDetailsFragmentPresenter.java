package com.jaltetix.app.event.detail;

import com.jaltetix.app.model.Event;

/**
 * Presenter for the details fragment; loads event data by id and query and tracks the favourite
 * state.
 */
public interface EventDetailsContract$EventDetailsFragmentPresenter {
    Event getEvent();

    boolean isFavorite();

    void setFavorite(boolean isFavorite);

    int getEventId();

    void setEventId(int eventId);

    void setApiQuery(String apiQuery);

    /**
     * The query string is passed to the request as it stands, so the caller builds it.
     */
    void getEventData(String query);
}
