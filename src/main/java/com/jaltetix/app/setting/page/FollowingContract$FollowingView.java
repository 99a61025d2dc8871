package com.jaltetix.app.setting.page;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.FavouritePromoterHelper;
import com.jaltetix.app.model.Promoter;

import java.util.List;

/**
 * View for followed organisers; the helper it returns is shared with the presenter.
 */
public interface FollowingContract$FollowingView extends BaseView<FollowingContract$FollowingPresenter> {
    void setLoading(boolean showBtn);

    void displayError();

    void displayCurrentList(List<Promoter> currentList);

    boolean isActive();

    FavouritePromoterHelper getFavPromoterHelper();

    String appBuildCode();
}
