package com.jaltetix.app.search.extended;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.SearchOrganiserList;

/**
 * Organiser results view for paged search; each call to addItemToAdapter appends one page.
 */
public interface SearchExtendedContract$SearchExtendedOrganiserView
        extends BaseView<SearchExtendedContract$SearchExtendedOrganiserPresenter> {
    void removeAdapterLoadingItem(boolean homeBannerAdded);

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
