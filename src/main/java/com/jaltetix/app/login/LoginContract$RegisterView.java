package com.jaltetix.app.login;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.User;
import com.google.gson.JsonObject;

/**
 * Registration screen; starts the Stripe session once the account exists.
 */
public interface LoginContract$RegisterView extends BaseView<LoginContract$RegisterPresenter> {
    boolean isActive();

    void completeRegister();

    void displayErrorField(int messageId);

    void closeSoftKeyboard();

    void displayErrorMessage(JsonObject error, int code);

    void displaySnackBarMessage(int messageId);

    void setPreferences(User user);

    void setLoading(boolean isLoading);

    void initStripeSession();

    String appBuildCode();
}
