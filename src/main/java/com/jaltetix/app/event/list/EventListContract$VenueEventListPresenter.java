package com.jaltetix.app.event.list;

import com.jaltetix.app.model.Venue;

/**
 * Presenter for a venue's event list; same paging and follow model as the organiser list.
 */
public interface EventListContract$VenueEventListPresenter {
    void getVenueEventList(final int page);
    void setVenueId(int venueId);
    int getVenueId();
    Venue getVenue();
    void setTrackingName(String name);
    String getTrackingName();
    boolean isNextList();
    boolean isFavorite();
    void setFavorite(boolean favorite);
    void setApiQuery(String apiQuery);
    String getNextList();
}
