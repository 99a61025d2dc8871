package com.jaltetix.app.search.extended;

import java.util.List;

/**
 * Paged organiser search with a stored next-page cursor.
 */
public interface SearchExtendedContract$SearchExtendedOrganiserPresenter {
    /**
     * The adapter item count is passed in to tell which page is wanted.
     */
    void getSearchResult(int adapterItemCount, List<Integer> categoryList);

    void setCurrentSearch(String currentSearch);

    String getNextList();

    void setNextList(String nextList);
}
