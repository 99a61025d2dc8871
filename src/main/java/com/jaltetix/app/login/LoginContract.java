/*
 * Declares the presenter and view pairs for password reset, login and registration. Each view
 * extends BaseView typed on its presenter and exposes isActive and appBuildCode. Errors reach the
 * view as a parsed JsonObject plus HTTP code through displayErrorMessage, and setLoading toggles
 * the busy state. The login and registration views both store the user with setPreferences and
 * start the Stripe session through initStripeSession.
 */
package com.jaltetix.app.login;

import com.google.gson.JsonObject;
import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.User;

public interface LoginContract {
    /**
     * Presenter for requesting a password reset for a username.
     */
    interface ForgotPasswordPresenter {
        void resetPassword(String username);
    }

    /**
     * Forgot-password screen; errors arrive as a parsed JSON body with their HTTP code.
     */
    interface ForgotPasswordView extends BaseView<ForgotPasswordPresenter> {
        boolean isActive();

        void setLoading(boolean isLoading);

        /**
         * Takes no message id, unlike the displayErrorField of the login and registration views.
         */
        void displayErrorField();

        void displaySuccessfulReset();

        void closeSoftKeyboard();

        void displayErrorMessage(JsonObject error, int code);

        String appBuildCode();
    }

    /**
     * Login presenter covering Facebook and email/password sign-in; the JsonObject travels with each
     * request.
     */
    interface LoginPresenter {
        void registerFacebook(String fixrToken, JsonObject jsonObject);

        void loginWithFixr(String email, String password, JsonObject jsonObject);

        void getUserData(String query);

        /**
         * Returns a type string; registration also passes a type argument alongside its fields.
         */
        String getType();
    }

    /**
     * Login screen; setPreferences stores the user with their token once login succeeds.
     */
    interface LoginView extends BaseView<LoginPresenter> {
        void setLoading(boolean isLoading);

        /**
         * Kept apart from setLoading, so the two loading states can be shown independently.
         */
        void setFacebookLoading(boolean isLoading);

        void setPreferences(User userData, String token);

        void completeLogin(boolean isSuccess);

        void displayErrorField(int messageId);

        /**
         * Takes an int message id rather than text, as displayErrorField does.
         */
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

    /**
     * Registration presenter; nationality is an int code, while acceptance of the terms is a boxed
     * Boolean and may be null.
     */
    interface RegisterPresenter {
        /**
         * Every field arrives as a separate argument; gender and birthday are plain strings, and
         * offers is a primitive boolean.
         */
        void registerWithFixr(String firstName, String lastName, String email, String phoneNumber,
                              String password, String gender, String birthday, int
                              nationality, Boolean termsAndConditions, String type, boolean offers,
                              JsonObject jsonObject);
    }

    /**
     * Registration screen; starts the Stripe session once the account exists.
     */
    interface RegisterView extends BaseView<RegisterPresenter> {
        boolean isActive();

        void completeRegister();

        void displayErrorField(int messageId);

        void closeSoftKeyboard();

        void displayErrorMessage(JsonObject error, int code);

        void displaySnackBarMessage(int messageId);

        /**
         * Takes only the user, with no token argument, unlike LoginView.setPreferences.
         */
        void setPreferences(User user);

        void setLoading(boolean isLoading);

        void initStripeSession();

        String appBuildCode();
    }
}
