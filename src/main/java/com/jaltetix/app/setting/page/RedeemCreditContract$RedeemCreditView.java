package com.jaltetix.app.setting.page;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Credit;

/**
 * View for credit redemption; a successful code is passed to trackCredit.
 */
public interface RedeemCreditContract$RedeemCreditView extends BaseView<RedeemCreditContract$RedeemCreditPresenter> {
    void displayDialogMessage(boolean isSuccess, String title, String message, String buttonText);

    /**
     * Lets the presenter change the code field, for example to clear it.
     */
    void setCodeEditText(String s);

    void setLoading(boolean b);

    void setHasNewCredit(boolean b);

    String appBuildCode();

    boolean isActive();

    void trackCredit(Credit credit);
}
