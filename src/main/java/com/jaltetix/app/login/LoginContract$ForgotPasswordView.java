package com.jaltetix.app.login;

import com.jaltetix.app.BaseView;
import com.google.gson.JsonObject;

/**
 * Forgot-password screen; errors arrive as a parsed JSON body with their HTTP code.
 */
public interface LoginContract$ForgotPasswordView extends BaseView<LoginContract$ForgotPasswordPresenter> {
    boolean isActive();

    void setLoading(boolean isLoading);

    void displayErrorField();

    void displaySuccessfulReset();

    void closeSoftKeyboard();

    void displayErrorMessage(JsonObject error, int code);

    String appBuildCode();
}
