package com.jaltetix.app.login;

/**
 * Presenter for requesting a password reset for a username.
 */
public interface LoginContract$ForgotPasswordPresenter {
    void resetPassword(String username);
}
