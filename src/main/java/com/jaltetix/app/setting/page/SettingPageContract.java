/*
 * Declares the presenter and view pairs for the payment details and personal details pages. Each
 * view receives its presenter through setPresenter and supplies appBuildCode for the requests.
 * PersonalDetailsPresenter checks isActive before it updates its view after a network call. In the
 * personal details pair, the presenter holds the loaded user and leaves storing, analytics and
 * messages to the view.
 */
package com.jaltetix.app.setting.page;

import com.google.gson.JsonObject;
import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.User;
import com.stripe.android.model.PaymentMethodCreateParams;

public interface SettingPageContract {
    /**
     * Presenter for payment details, holding the save, payment and checkout-origin flags.
     */
    interface PaymentDetailsPresenter {
        void setCanSave(boolean canSave);

        boolean canSave();

        void getUserData(String refCode);

        void setPayment(boolean isPayment);

        boolean isPayment();

        void setUser(User user);

        boolean isFromCheckout();

        void setFromCheckout(boolean fromCheckout);

        /**
         * Takes Stripe card parameters, which are handed to the view's saveCard.
         */
        void validateData(PaymentMethodCreateParams paymentMethodCreateParams);
    }

    /**
     * View for payment details, switching between current-card and new-card layouts.
     */
    interface PaymentDetailsView extends BaseView<PaymentDetailsPresenter> {
        void setLoading(boolean isLoading);

        void resetUserData();

        void saveCard(PaymentMethodCreateParams pmParams);

        /**
         * Both layout setters take Android visibility constants.
         */
        void setCurrentCardLayoutVisibility(int visibility);

        void setNewCardLayoutVisibility(int visibility);

        void displayLoginErrorPopup();

        void displayGenericErrorPopup();

        boolean isActive();

        String appBuildCode();
    }

    /**
     * Presenter for personal details, holding the user and the date-of-birth value.
     */
    interface PersonalDetailsPresenter {

        /**
         * Gender is passed as an int code and the date of birth as a string.
         */
        void setUserData(String firstName, String lastName, String email, String phone, int gender, String dob);

        /**
         * Loads the user from the server; the answer becomes the value of getUser and is passed to
         * saveUserData.
         */
        void getUserData();

        void resetPassword(String confirmEmail);

        boolean isConfirmSelected();

        /**
         * The value is merged into the user only when setUserData runs next.
         */
        void setDobValue(String dobValue);

        void setUser(User user);

        User getUser();
    }

    /**
     * View for personal details with separate hooks for analytics, stored data and preferences.
     */
    interface PersonalDetailsView extends BaseView<PersonalDetailsPresenter> {
        void setLoading(boolean showBtn);

        void updateUserAnalytics(User updateButtonData);

        void saveUserData(User responseData);

        void saveUserPreference(User updateUserpref);

        /**
         * Takes a string resource id, not message text.
         */
        void displaySnackbarMessage(int resetPasswordText);

        /**
         * PersonalDetailsPresenter shows this only when loading fails and no user is held yet.
         */
        void displayErrorMessage();

        /**
         * Takes the server error body parsed as Gson JSON.
         */
        void displaySnackbarError(JsonObject errorBody);

        /**
         * Shown for 401 and 403 answers.
         */
        void displayLoginErrorPopup();

        boolean isActive();

        String appBuildCode();
    }
}
