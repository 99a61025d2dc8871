/*
 * Checks the entered email, sends the reset request and reports the result back to the view. The
 * constructor registers itself with the view. resetPassword either flags an empty field or closes
 * the keyboard, shows loading and enqueues an asynchronous Retrofit call carrying the build code
 * and the email. Both callbacks check isActive first, and every result path turns loading off
 * before showing success or an error.
 */
package com.jaltetix.app.login

import com.jaltetix.app.R
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordPresenter(private val mForgotPasswordView: LoginContract.ForgotPasswordView) :
    LoginContract.ForgotPasswordPresenter {

    init {
        mForgotPasswordView.setPresenter(this)
    }

    override fun resetPassword(email: String) {

        // Only an exactly empty string is rejected here. An address of spaces, such as "  ", is
        // still sent.
        if (email == ""){
            mForgotPasswordView.displayErrorField()
        }else {
            mForgotPasswordView.closeSoftKeyboard()
            mForgotPasswordView.setLoading(true)

            // The request body is a map holding a single "email" entry.
            val userDetailHashMap = HashMap<String, String>()
            userDetailHashMap["email"] = email

            RestClient.getRestClient()
                .resetPassword(mForgotPasswordView.appBuildCode(), userDetailHashMap).enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        // If the fragment is no longer added, the result is dropped and
                        // setLoading(false) is never called on it.
                        if (mForgotPasswordView.isActive()) {
                            setForgetPasswordResponseSuccess(response)
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        if (mForgotPasswordView.isActive()) {
                            setForgetPasswordResponseFailure()
                        }
                    }
                })
        }
    }

    fun setForgetPasswordResponseFailure() {
        mForgotPasswordView.setLoading(false)
        mForgotPasswordView.displayErrorMessage(null,R.string.message_generic_error)
    }

    fun setForgetPasswordResponseSuccess(response: Response<JsonObject>) {
        // isSuccessful means an HTTP 2xx status. A 4xx or 5xx reply goes to the else branch, where
        // its body is parsed and passed with the generic fallback message.
        if (response.isSuccessful) {
            mForgotPasswordView.setLoading(false)
            mForgotPasswordView.displaySuccessfulReset()
        }
        else {
            mForgotPasswordView.setLoading(false)
            mForgotPasswordView.displayErrorMessage(Utils.getJsonObjectFromResponse(response),R.string.message_generic_error)
        }
    }
}
