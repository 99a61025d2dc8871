/*
 * Declares the presenter and view of the followed-organisers screen. The presenter reads the
 * favourites helper from the view, adds every loaded organiser to it and calls back into the view
 * only while isActive is true.
 */
package com.jaltetix.app.setting.page;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.FavouritePromoterHelper;
import com.jaltetix.app.model.Promoter;
import com.jaltetix.app.model.User;

import java.util.List;

public interface FollowingContract {
    /**
     * Presenter for followed organisers, paged by index.
     */
    interface FollowingPresenter {
        void getFollowingOrganiser(int pageIndex);

        /**
         * The presenter sends this user as an update and stores the server's answer, without
         * reporting back to the view.
         */
        void setNotifications(User user);
    }

    /**
     * View for followed organisers; the helper it returns is shared with the presenter.
     */
    interface FollowingView extends BaseView<FollowingPresenter> {
        void setLoading(boolean showBtn);

        void displayError();

        void displayCurrentList(List<Promoter> currentList);

        boolean isActive();

        FavouritePromoterHelper getFavPromoterHelper();

        String appBuildCode();
    }
}
