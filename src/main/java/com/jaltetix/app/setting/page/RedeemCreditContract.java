/*
 * Declares the credit-code screen. The presenter takes a code and redeems it, and the view shows
 * the outcome in a dialog, toggles the loading state, records whether credit was added and passes
 * a redeemed Credit on for tracking.
 */
package com.jaltetix.app.setting.page;

import com.jaltetix.app.BaseView;
import com.jaltetix.app.model.Credit;

public interface RedeemCreditContract {
    /**
     * Presenter that redeems a credit code.
     */
    interface RedeemCreditPresenter {
        void getCredit(String code);
    }

    /**
     * View for credit redemption; a successful code is passed to trackCredit.
     */
    interface RedeemCreditView extends BaseView<RedeemCreditPresenter> {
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
}
