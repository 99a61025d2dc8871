package com.jaltetix.app.search.extended;

import java.util.List;

/**
 * Paged event search; getNextList and setNextList hold the cursor for the following page.
 */
public interface SearchExtendedContract$SearchExtendedEventPresenter {
    /**
     * A null free flag is allowed by the boxed Boolean type.
     */
    void getSearchResult(int page, String location, String topCategory, Boolean free, List<Integer> subCategories);

    void setCurrentSearch(String currentSearch);

    String getNextList();

    void setNextList(String nextList);
}
