package com.jaltetix.app.search;

/**
 * Presenter side of the filter screen; both calls load a category list for the view.
 */
public interface FilterContract$FilterPresenter {
    void getEventCategories();

    void getOrganiserCategories();
}
