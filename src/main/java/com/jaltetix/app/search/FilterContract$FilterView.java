package com.jaltetix.app.search;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Item;

import java.util.List;

/**
 * View side of the filter screen, driven by a FilterContract$FilterPresenter.
 */
public interface FilterContract$FilterView extends BaseView<FilterContract$FilterPresenter> {
    /**
     * Takes an Android visibility constant such as View.VISIBLE or View.GONE.
     */
    void setLoadingPanel(int visibility);

    void displayError();

    void setFilterAdapter(List<? extends Item> items);

    String appBuildCode();

    void setCategoryHeaderVisibility(int visibility);
}
