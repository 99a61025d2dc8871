package com.jaltetix.app.setting.page;

import com.jaltetix.app.model.User;

/**
 * Presenter for personal details, holding the user and the date-of-birth value.
 */
public interface SettingPageContract$PersonalDetailsPresenter {

    /**
     * Gender is passed as an int code and the date of birth as a string.
     */
    void setUserData(String firstName, String lastName, String email, String phone, int gender, String dob);

    void getUserData();

    void resetPassword(String confirmEmail);

    boolean isConfirmSelected();

    void setDobValue(String dobValue);

    void setUser(User user);

    User getUser();
}
