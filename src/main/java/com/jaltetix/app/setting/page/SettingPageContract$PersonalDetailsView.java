package com.jaltetix.app.setting.page;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.User;
import com.google.gson.JsonObject;

/**
 * View for personal details with separate hooks for analytics, stored data and preferences.
 */
public interface SettingPageContract$PersonalDetailsView extends BaseView<SettingPageContract$PersonalDetailsPresenter> {
    void setLoading(boolean showBtn);

    void updateUserAnalytics(User updateButtonData);

    void saveUserData(User responseData);

    void saveUserPreference(User updateUserpref);

    /**
     * Takes a string resource id, not message text.
     */
    void displaySnackbarMessage(int resetPasswordText);

    void displayErrorMessage();

    /**
     * Takes the server error body parsed as Gson JSON.
     */
    void displaySnackbarError(JsonObject errorBody);

    void displayLoginErrorPopup();

    boolean isActive();

    String appBuildCode();
}
