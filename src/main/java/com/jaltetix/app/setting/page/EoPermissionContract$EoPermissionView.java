package com.jaltetix.app.setting.page;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.GdprList;

import java.util.List;

/**
 * View for the GDPR permission list, with a separate state for an empty list.
 */
public interface EoPermissionContract$EoPermissionView extends BaseView<EoPermissionContract$EoPermissionPresenter> {
    void setLoading(boolean showBtn);

    void displayCurrentList(List<GdprList.GdprItem> currentList);

    void displayError();

    void displayEmptyListError();

    boolean isActive();

    String appBuildCode();
}
