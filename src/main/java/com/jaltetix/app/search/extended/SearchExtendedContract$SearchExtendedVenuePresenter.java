package com.jaltetix.app.search.extended;

/**
 * Paged venue search with a stored next-page cursor.
 */
public interface SearchExtendedContract$SearchExtendedVenuePresenter {
    void getSearchResult(int adapterItemCount);

    void setCurrentSearch(String currentSearch);

    String getNextList();

    void setNextList(String nextList);
}
