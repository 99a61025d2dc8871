package com.jaltetix.app.event.list;

import com.jaltetix.app.model.Promoter;

/**
 * Presenter for an organiser's event list; keeps the organiser id, tracking name, referral and
 * follow state.
 */
public interface EventListContract$OrganiserEventListPresenter {
    void getOrganiserEventList(final int page);
    void setOrganiserId(int organiserId);
    int getOrganiserId();
    Promoter getOrganiser();
    void setTrackingName(String name);
    String getTrackingName();
    void setOrganiserName(String name);
    /**
     * True while another page of events can still be fetched.
     */
    boolean isNextList();
    boolean isFavorite();
    void setFavorite(boolean favorite);
    void setApiQuery(String apiQuery);
    String getNextList();
    String getRef();
    void setRef(String ref);
}
