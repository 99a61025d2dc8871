/*
 * Declares the search screen's presenter and view. The presenter keeps the current query text, and
 * getSearchResult searches for it. The view shows the Item results through setSearchAdapter, sets
 * its loading panel visibility, shows displayError or displaySearchErrorView, and exposes
 * appBuildCode.
 */
package com.jaltetix.app.search;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Item;

import java.util.List;

public interface SearchContract {
    /**
     * Presenter for the search screen, holding the current query text.
     */
    interface SearchPresenter {

        void setCurrentText(String currentText);

        String getCurrentText();

        void getSearchResult();
    }

    /**
     * View side of the search screen; isActive lets callers skip updates once the view is gone.
     */
    interface SearchView extends BaseView<SearchPresenter> {
        void setLoadingPanel(int visibility);

        void displayError();

        String appBuildCode();

        /**
         * Receives the result items together with the query string that produced them.
         */
        void setSearchAdapter(List<? extends Item> items, String inputString);

        void displaySearchErrorView();

        boolean isActive();
    }
}
