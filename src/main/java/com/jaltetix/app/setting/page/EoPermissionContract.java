/*
 * Declares the two sides of the GDPR permission screen. The presenter fetches pages and deletes
 * entries. The view receives its presenter through setPresenter and shows the merged list, an
 * error or the empty state.
 */
package com.jaltetix.app.setting.page;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.GdprList;

import java.util.List;

public interface EoPermissionContract {
    /**
     * Presenter for the GDPR permission list, loading pages and deleting entries.
     */
    interface EoPermissionPresenter {
        /**
         * The list passed in holds the items already shown, so a new page can be added to it.
         */
        void getGDPR(int pageIndex, List<GdprList.GdprItem> currentList);

        void deleteGDPR(int position);
    }

    /**
     * View for the GDPR permission list, with a separate state for an empty list.
     */
    interface EoPermissionView extends BaseView<EoPermissionPresenter> {
        void setLoading(boolean showBtn);

        void displayCurrentList(List<GdprList.GdprItem> currentList);

        void displayError();

        void displayEmptyListError();

        /**
         * The presenter checks this in every network callback before it touches the view, so
         * answers that arrive after the screen has gone are dropped.
         */
        boolean isActive();

        String appBuildCode();
    }
}
