package com.jaltetix.app.setting.page;

import com.jaltetix.app.BaseView;
import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * View for payment details, switching between current-card and new-card layouts.
 */
public interface SettingPageContract$PaymentDetailsView extends BaseView<SettingPageContract$PaymentDetailsPresenter> {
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
