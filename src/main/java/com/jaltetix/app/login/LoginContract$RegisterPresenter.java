package com.jaltetix.app.login;

import com.google.gson.JsonObject;

/**
 * Registration presenter; nationality is an int code, while acceptance of the terms is a boxed
 * Boolean and may be null.
 */
public interface LoginContract$RegisterPresenter {
    void registerWithFixr(String firstName, String lastName, String email, String phoneNumber,
                          String password, String gender, String birthday, int
                          nationality, Boolean termsAndConditions, String type, boolean offers,
                          JsonObject jsonObject);
}
