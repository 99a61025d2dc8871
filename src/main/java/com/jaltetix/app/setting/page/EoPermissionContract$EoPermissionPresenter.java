package com.jaltetix.app.setting.page;

import com.jaltetix.app.model.GdprList;

import java.util.List;

/**
 * Presenter for the GDPR permission list, loading pages and deleting entries.
 */
public interface EoPermissionContract$EoPermissionPresenter {
    /**
     * The list passed in holds the items already shown, so a new page can be added to it.
     */
    void getGDPR(int pageIndex, List<GdprList.GdprItem> currentList);

    void deleteGDPR(int position);
}
