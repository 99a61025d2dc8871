package com.jaltetix.app.event.list;

/**
 * Presenter for paged event lists; the page argument selects which page to fetch.
 */
public interface EventListContract$EventListPresenter {
    void getEventList(final int page);
    void setApiQuery(String query);
    String getApiQuery();
    /**
     * Link to the next page of results, or null when there are no more.
     */
    String getNextList();
    void getRecommendedEventList(final int page);
    void getRelatedEvent(final int page);
}
