/*
 * Validates the sign-up form, builds a User holding a UserProfile, posts it for email
 * registration, and hands the created user back to the RegisterView. registerWithFixr checks the
 * fields in a fixed order and stops at the first failure, which reports a snackbar message and,
 * for every check except marketing, a field index. The request is sent only when all checks pass.
 * The reply is handled only while the view is active, and setUserData saves the returned user
 * before registration is completed. The presenter is also a CoroutineScope over the context it
 * receives, which defaults to Dispatchers.Main.
 */
package com.jaltetix.app.login

import com.jaltetix.app.R
import com.jaltetix.app.model.User
import com.jaltetix.app.model.UserProfile
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

public class RegisterPresenter(
    private val mRegisterView: LoginContract.RegisterView,
    override val coroutineContext: CoroutineContext = Dispatchers.Main
) : LoginContract.RegisterPresenter, CoroutineScope {

    init {
        mRegisterView.setPresenter(this)
    }

    override fun registerWithFixr(
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        phone: String,
        countryISO: String,
        vDob: String?,
        sex: Int,
        marketing: Boolean?,
        sexOther: String?,
        reminders: Boolean,
        `object`: JsonObject?
    ) {

        var vSex = ""
        var formattedPhone = ""
        var valid = false

        // The phone is parsed before any other check, with countryISO as the default region for
        // numbers written without a "+" prefix. A parse error is only logged. It leaves
        // phoneNumber null and valid false, so it is reported later as field 9.
        if (phone != "") {
            val phoneUtil = PhoneNumberUtil.getInstance()
            var phoneNumber: Phonenumber.PhoneNumber? = null
            try {
                phoneNumber = phoneUtil.parse(phone, countryISO)
            } catch (e: NumberParseException) {
                e.printStackTrace()
            }

            if (phoneNumber != null) {
                valid = phoneUtil.isValidNumber(phoneNumber)
                if (valid) {
                    // E.164 is "+", then the country code and national number, with no spaces and
                    // no leading trunk 0. For example, a number entered as "07..." with region
                    // "GB" becomes "+447...".
                    formattedPhone = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
                }
            }
        }
        // Called on every attempt, before validation, so the keyboard closes even when a field
        // error is shown.
        mRegisterView.closeSoftKeyboard()

        if (email == "") {
            mRegisterView.displayErrorField(1)
            mRegisterView.displaySnackBarMessage(R.string.message_no_email)
        } else if (!email.matches("[a-zA-Z0-9!#\$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#\$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-zA-Z0-9](?:[a-z0-9-]*[a-z0-9])?".toRegex())) {
            mRegisterView.displayErrorField(2)
            mRegisterView.displaySnackBarMessage(R.string.message_invalid_email)
        } else if (password == "") {
            mRegisterView.displayErrorField(3)
            mRegisterView.displaySnackBarMessage(R.string.message_no_password)
        } else if (password.length <= 5) {
            mRegisterView.displayErrorField(4)
            mRegisterView.displaySnackBarMessage(R.string.message_password_too_short)
        } else if (!password.matches("^(?=.*?[a-z])((?=.*?[0-9])|(?=.*?[A-Z])|(?=.*?[!@€#£\$%^&*\\\\(\\\\)\\\\-_\\\\+=[\\\\]\\{\\\\};:'\"\\\\|\\\\,<.>/\\?`~])).{6,}\$".toRegex())) {
            mRegisterView.displayErrorField(5)
            mRegisterView.displaySnackBarMessage(R.string.message_password_wrong)
        } else if (firstName == "") {
            mRegisterView.displayErrorField(6)
            mRegisterView.displaySnackBarMessage(R.string.message_no_firstname)
        } else if (lastName == "") {
            mRegisterView.displayErrorField(7)
            mRegisterView.displaySnackBarMessage(R.string.message_no_lastname)
        } else if (phone == "") {
            mRegisterView.displayErrorField(8)
            mRegisterView.displaySnackBarMessage(R.string.message_no_phone)
        } else if (!valid) {
            mRegisterView.displayErrorField(9)
            mRegisterView.displaySnackBarMessage(R.string.message_wrong_phone)
        } else if (vDob.isNullOrEmpty()) {
            mRegisterView.displayErrorField(10)
            mRegisterView.displaySnackBarMessage(R.string.message_no_dob)
        } else if (sex == R.id.radioButton_custom && (sexOther == null || sexOther.isEmpty())) {
            mRegisterView.displayErrorField(11)
            mRegisterView.displaySnackBarMessage(R.string.message_no_custom)
        } else if (marketing == null) {
            mRegisterView.displaySnackBarMessage(R.string.message_marketing_preferences)
        } else {
            mRegisterView.setLoading(false)
            // Maps the radio button id to a one-letter code; any other id leaves vSex as "".
            when (sex) {
                R.id.radioButton_other -> {
                    vSex = "o"
                }
                R.id.radioButton_female -> {
                    vSex = "f"
                }
                R.id.radioButton_male -> {
                    vSex = "m"
                }
                R.id.radioButton_custom -> {
                    vSex = "c"
                }
            }
            var mUserProfile = UserProfile(
                formattedPhone, vDob, vSex,
                true, marketing, true, true
            )
            mUserProfile.isNotificationEnabled = reminders
            mUserProfile.hasSelectedHub = true
            // sexOther is kept only for the custom choice and set to null for every other choice,
            // so text typed before switching options is not sent.
            if (vSex == "c") {
                mUserProfile.sexOther = sexOther
            } else {
                mUserProfile.sexOther = null
            }

            val mUser = User(
                firstName, lastName,
                email, password, mUserProfile
            )

            RestClient.getRestClient().registerEmail(mRegisterView.appBuildCode(), `object`?.toString(), mUser)
                .enqueue(object : Callback<User> {
                    // Nothing is done when the view is inactive. Otherwise setLoading(true) is
                    // called before either branch shows its result.
                    override fun onResponse(call: Call<User>, response: Response<User>) {
                        if (mRegisterView.isActive()) {
                            mRegisterView.setLoading(true)
                            if (response.isSuccessful) {
                                setUserData(response.body())
                            } else {
                                mRegisterView.displayErrorMessage(
                                    Utils.getJsonObjectFromResponse(response),
                                    R.string.message_sign_up_failed
                                )
                            }
                        }
                    }

                    override fun onFailure(call: Call<User>, t: Throwable) {
                        if (mRegisterView.isActive()) {
                            mRegisterView.setLoading(true)
                            mRegisterView.displayErrorMessage(null, R.string.message_error)
                        }
                    }
                })
        }
    }

    /**
     * Saves the user through setPreferences before the success snackbar and completeRegister, and
     * calls initStripeSession last. Unlike the login flow, no separate auth token is passed along.
     * A null body, which can occur even on a successful response, reports sign-up failure.
     */
    public fun setUserData(user: User?) {
        if (user != null) {
            mRegisterView.setPreferences(user)
            mRegisterView.displaySnackBarMessage(R.string.message_sign_up_success)
            mRegisterView.completeRegister()
            mRegisterView.initStripeSession()
        } else {
            mRegisterView.displayErrorMessage(null, R.string.message_sign_up_failed)
        }
    }
}
