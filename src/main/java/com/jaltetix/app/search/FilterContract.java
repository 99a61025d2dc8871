/*
 * Declares the filter screen's presenter and view. The presenter loads event or organiser
 * categories, and the view shows them as Item rows through setFilterAdapter, sets the visibility
 * of its loading panel and category header, and exposes appBuildCode.
 */
package com.jaltetix.app.search;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Item;

import java.util.List;

public interface FilterContract {
    /**
     * Presenter side of the filter screen; both calls load a category list for the view.
     */
    interface FilterPresenter {
        void getEventCategories();

        void getOrganiserCategories();
    }

    /**
     * View side of the filter screen, driven by a FilterPresenter.
     */
    interface FilterView extends BaseView<FilterPresenter> {
        /**
         * Takes an Android visibility constant such as View.VISIBLE or View.GONE.
         */
        void setLoadingPanel(int visibility);

        void displayError();

        void setFilterAdapter(List<? extends Item> items);

        String appBuildCode();

        void setCategoryHeaderVisibility(int visibility);
    }
}
