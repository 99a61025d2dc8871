package com.jaltetix.app.login;

import com.google.gson.JsonObject;

/**
 * Login presenter covering Facebook and email/password sign-in; the JsonObject travels with each
 * request.
 */
public interface LoginContract$LoginPresenter {
    void registerFacebook(String fixrToken, JsonObject jsonObject);

    void loginWithFixr(String email, String password, JsonObject jsonObject);

    void getUserData(String query);

    String getType();
}
