package com.jaltetix.app.setting.page;

import com.jaltetix.app.model.User;
import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * Presenter for payment details, holding the save, payment and checkout-origin flags.
 */
public interface SettingPageContract$PaymentDetailsPresenter {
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
