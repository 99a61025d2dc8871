package com.jaltetix.app.setting.page;

import com.jaltetix.app.model.User;

/**
 * Presenter for followed organisers, paged by index.
 */
public interface FollowingContract$FollowingPresenter {
    void getFollowingOrganiser(int pageIndex);

    void setNotifications(User user);
}
