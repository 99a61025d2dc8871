/*
 * Declares presenter and view pairs for paged search results of events, organisers and venues.
 * Each presenter takes the current search text, runs getSearchResult for a page, and keeps a
 * next-page cursor through getNextList and setNextList. Each view appends a page with
 * addItemToAdapter, removes its loading row, shows an empty state through noEventListView, and
 * exposes isActive and appBuildCode. The event search also takes a location, a top category, a
 * free flag and subcategory ids, while the organiser search takes a category list.
 */
package com.jaltetix.app.search.extended;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.EventV3;
import com.jaltetix.app.model.SearchOrganiserList;
import com.jaltetix.app.model.SearchVenuesList;

import java.util.List;

public interface SearchExtendedContract {
    /**
     * Paged event search; getNextList and setNextList hold the cursor for the following page.
     */
    interface SearchExtendedEventPresenter {
        /**
         * A null free flag is allowed by the boxed Boolean type.
         */
        void getSearchResult(int page, String location, String topCategory, Boolean free, List<Integer> subCategories);

        void setCurrentSearch(String currentSearch);

        String getNextList();

        /**
         * Lets a caller overwrite the stored cursor directly.
         */
        void setNextList(String nextList);
    }

    /**
     * Event results view for paged search, which appends pages and shows a loading row meanwhile.
     */
    interface SearchExtendedEventView
            extends BaseView<SearchExtendedEventPresenter> {
        /**
         * The flag here is named homeBannerAdded, not a next-page flag as in the event list views.
         */
        void removeAdapterLoadingItem(boolean homeBannerAdded);

        void addItemToAdapter(List<EventV3> eventV3);

        /**
         * The isPagination flag separates a failed later page from a failed first load.
         */
        void displayErrorView(boolean isPagination);

        /**
         * Takes a visibility constant for the loading panel, as the other search views do.
         */
        void setLoadingPanel(int visibility);

        void noEventListView();

        String appBuildCode();

        boolean isActive();
    }

    /**
     * Paged organiser search with a stored next-page cursor.
     */
    interface SearchExtendedOrganiserPresenter {
        /**
         * The adapter item count is passed in to tell which page is wanted.
         */
        void getSearchResult(int adapterItemCount, List<Integer> categoryList);

        void setCurrentSearch(String currentSearch);

        String getNextList();

        void setNextList(String nextList);
    }

    /**
     * Organiser results view for paged search; each call to addItemToAdapter appends one page.
     */
    interface SearchExtendedOrganiserView
            extends BaseView<SearchExtendedOrganiserPresenter> {
        void removeAdapterLoadingItem(boolean homeBannerAdded);

        /**
         * Takes the whole SearchOrganiserList result object rather than a plain list of items.
         */
        void addItemToAdapter(SearchOrganiserList searchOrganiserList);

        /**
         * The isPagination flag separates a failed later page from a failed first load.
         */
        void displayErrorView(boolean isPagination);

        void setLoadingPanel(int visibility);

        void noEventListView();

        String appBuildCode();

        boolean isActive();
    }

    /**
     * Paged venue search with a stored next-page cursor.
     */
    interface SearchExtendedVenuePresenter {
        /**
         * Unlike the organiser search, takes no category filter, only the adapter item count.
         */
        void getSearchResult(int adapterItemCount);

        void setCurrentSearch(String currentSearch);

        String getNextList();

        void setNextList(String nextList);
    }

    /**
     * Venue results view for paged search; each call to addItemToAdapter appends one page.
     */
    interface SearchExtendedVenueView
            extends BaseView<SearchExtendedVenuePresenter> {
        void removeAdapterLoadingItem(boolean homeBannerAdded);

        /**
         * Takes the whole SearchVenuesList result object rather than a plain list.
         */
        void addItemToAdapter(SearchVenuesList venues);

        /**
         * The isPagination flag separates a failed later page from a failed first load.
         */
        void displayErrorView(boolean isPagination);

        void setLoadingPanel(int visibility);

        void noEventListView();

        String appBuildCode();

        boolean isActive();
    }
}
