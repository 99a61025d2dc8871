package com.jaltetix.app.search.extended;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.EventV3;

import java.util.List;

/**
 * Event results view for paged search, which appends pages and shows a loading row meanwhile.
 */
public interface SearchExtendedContract$SearchExtendedEventView
        extends BaseView<SearchExtendedContract$SearchExtendedEventPresenter> {
    void removeAdapterLoadingItem(boolean homeBannerAdded);

    void addItemToAdapter(List<EventV3> eventV3);

    /**
     * The isPagination flag separates a failed later page from a failed first load.
     */
    void displayErrorView(boolean isPagination);

    void setLoadingPanel(int visibility);

    void noEventListView();

    String appBuildCode();

    boolean isActive();
}
