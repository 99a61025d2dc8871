package com.jaltetix.app.login;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.User;
import com.google.gson.JsonObject;

/**
 * Login screen; setPreferences stores the user with their token once login succeeds.
 */
public interface LoginContract$LoginView extends BaseView<LoginContract$LoginPresenter> {
    void setLoading(boolean isLoading);

    void setFacebookLoading(boolean isLoading);

    void setPreferences(User userData, String token);

    void completeLogin(boolean isSuccess);

    void displayErrorField(int messageId);

    void displaySnackBarMessage(int messageId);

    void closeSoftKeyboard();

    void displayErrorMessage(JsonObject error, int code);

    /**
     * Starts the Stripe customer session after login.
     */
    void initStripeSession();

    String appBuildCode();

    boolean isActive();
}
