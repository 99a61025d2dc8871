package com.jaltetix.app.setting.page;

/**
 * Presenter that redeems a credit code.
 */
public interface RedeemCreditContract$RedeemCreditPresenter {
    void getCredit(String code);
}
