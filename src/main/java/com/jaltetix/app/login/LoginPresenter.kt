/*
 * Runs the network side of email/password login and Facebook login, and reports each outcome to
 * the LoginContract.LoginView it is given. For email login, loginWithFixr posts the credentials,
 * setUserData reads "auth_token" from the reply, and getUserData fetches the user with that token.
 * For Facebook login, registerFacebook posts the access token, setFacebookUserLogin reads the
 * returned token, and getFacebookUserData fetches the user. A fetched user is saved with its token
 * through setPreferences, then initStripeSession and completeLogin follow. The email path checks
 * isActive() before every view update in a callback, while the Facebook path does so only on its
 * success branches.
 */
package com.jaltetix.app.login

import com.jaltetix.app.R
import com.jaltetix.app.model.User
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class LoginPresenter(private val mLoginView: LoginContract.LoginView, currentType: String) : LoginContract.LoginPresenter {
    /**
     * Starts as "splash" and is replaced by currentType in init; getType() returns whatever is
     * held at the time of the call.
     */
    private var type: String = "splash"
    override fun getType() = type


    /**
     * setPresenter(this) runs before type is assigned, so a getType() call made from inside
     * setPresenter returns "splash" rather than currentType.
     */
    init {
        mLoginView.setPresenter(this)
        type = currentType
    }

    /**
     * Second step of Facebook login, reached from setFacebookUserLogin. Only a null token is
     * rejected here, whereas getUserData also rejects an empty one. setFacebookLoading(false) is
     * called on every outcome. A successful fetch always completes with true and does not read the
     * profile's hub flag the way getUserResponseSuccess does.
     */
    public fun getFacebookUserData(authToken: String?) {
        if (authToken != null) {
            RestClient.getRestClient().getUser(mLoginView.appBuildCode(), "Token $authToken")
                .enqueue(object : Callback<User> {
                    override fun onResponse(call: Call<User>, response: Response<User>) {
                        mLoginView.setFacebookLoading(false)
                        if (response.isSuccessful) {
                            if (mLoginView.isActive()) {
                                // body()!! throws if a successful response carries no body.
                                mLoginView.setPreferences(response.body()!!, authToken)
                                mLoginView.initStripeSession()
                                mLoginView.displayErrorMessage(null, R.string.message_login_success)
                                mLoginView.completeLogin(true)
                            }

                        } else {
                            mLoginView.displayErrorMessage(null, R.string.message_sign_up_failed)
                        }
                    }

                    override fun onFailure(call: Call<User>, t: Throwable) {
                        mLoginView.setFacebookLoading(false)
                        mLoginView.displayErrorMessage(null, R.string.message_error)
                    }
                })
        } else {
            mLoginView.setFacebookLoading(false)
            mLoginView.displayErrorMessage(null, R.string.message_cant_login_facebook)
        }
    }

    /**
     * Fetches the user for a token from email login, sent in the header as "Token <value>". A null
     * or empty token skips the request, and if the view is active it calls setLoading(true) and
     * shows the can't-login snackbar.
     */
    override fun getUserData(authToken: String?) {
        if (authToken != null && authToken != "") {
            RestClient.getRestClient().getUser(mLoginView.appBuildCode(), "Token $authToken")
                .enqueue(object : Callback<User> {
                    override fun onResponse(call: Call<User>, response: Response<User>) {
                        if (mLoginView.isActive()) {
                            getUserResponseSuccess(response, authToken)
                        }
                    }

                    override fun onFailure(call: Call<User>, t: Throwable) {
                        if (mLoginView.isActive()) {
                            getUserResponseFailure()
                        }
                    }
                })
        } else {
            if (mLoginView.isActive()) {
                mLoginView.setLoading(true)
                mLoginView.displaySnackBarMessage(R.string.message_cant_login)
            }
        }
    }

    public fun getUserResponseFailure() {
        mLoginView.setLoading(true)
        mLoginView.displayErrorMessage(null, R.string.message_error)
    }

    /**
     * Only reached for an active view. setLoading(true) runs first, so both branches get it. On a
     * non-2xx reply, the JSON error body extracted by Utils.getJsonObjectFromResponse goes to
     * displayErrorMessage together with the fallback string.
     */
    public fun getUserResponseSuccess(response: Response<User>, authToken: String) {
        mLoginView.setLoading(true)
        if (response.isSuccessful) {
            val user = response.body()
            mLoginView.setPreferences(user!!, authToken)
            mLoginView.initStripeSession()
            mLoginView.closeSoftKeyboard()
            mLoginView.displayErrorMessage(null, R.string.message_login_success)
            // With no profile, login still completes and reports no selected hub.
            mLoginView.completeLogin(user.userProfile?.hasSelectedHub ?: false)
        } else {
            mLoginView.displayErrorMessage(
                Utils.getJsonObjectFromResponse(response),
                R.string.message_cant_login
            )
        }
    }

    /**
     * Validates before any request. An empty email reports field 0 and an empty password reports
     * field 1, checked in that order, so only the first problem is shown. Otherwise
     * setLoading(false) is called before the request, and `object`, when given, is sent serialized
     * as a JSON string.
     */
    override fun loginWithFixr(email: String, password: String, `object`: JsonObject?) {
        if (email == "") {
            mLoginView.displayErrorField(0)
        } else if (password == "") {
            mLoginView.displayErrorField(1)
        } else {
            mLoginView.closeSoftKeyboard()
            mLoginView.setLoading(false)
            val body = HashMap<String, String>()
            body["email"] = email
            body["password"] = password
            RestClient.getRestClient()
                .login(mLoginView.appBuildCode(), `object`?.toString(), body)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (mLoginView.isActive()) {
                            setLoginResponseSuccess(response)
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        if (mLoginView.isActive()) {
                            setLoginResponseFailure()
                        }
                    }
                })
        }
    }

    /**
     * First step of Facebook login, which exchanges the access token for an app token. A
     * successful body is passed to setFacebookUserLogin, which feeds getFacebookUserData. An error
     * reply or a failed call calls setFacebookLoading(false) and shows a message, with or without
     * an active view.
     */
    override fun registerFacebook(accessToken: String, `object`: JsonObject?) {
        val body = HashMap<String, String>()
        body["access_token"] = accessToken
        RestClient.getRestClient()
            .registerFacebook(mLoginView.appBuildCode(), `object`?.toString(), body)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        if (mLoginView.isActive()) {
                            setFacebookUserLogin(response.body())
                        }
                    } else {
                        mLoginView.setFacebookLoading(false)
                        mLoginView.displayErrorMessage(
                            Utils.getJsonObjectFromResponse(response),
                            R.string.message_sign_up_failed
                        )
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    mLoginView.setFacebookLoading(false)
                    mLoginView.displayErrorMessage(null, R.string.message_error)
                }
            })
    }

    /**
     * A missing "auth_token" key or an explicit JSON null leaves the token null, which leads to
     * the "can't login" path.
     */
    public fun setFacebookUserLogin(`object`: JsonObject?) {

        if (`object` != null) {
            var authToken: String? = null
            if (`object`["auth_token"]?.isJsonNull == false) {
                authToken = `object`["auth_token"].asString
            }
            getFacebookUserData(authToken)
        } else {
            mLoginView.setFacebookLoading(false)
            mLoginView.displayErrorMessage(null, R.string.message_cant_login_facebook)
        }
    }

    public fun setLoginResponseFailure() {
        mLoginView.setLoading(true)
        mLoginView.displayErrorMessage(null, R.string.message_error)
    }

    /**
     * Handles the login reply for an active view. The success branch does not call setLoading
     * here. That call comes later, from getUserResponseSuccess or getUserResponseFailure, or from
     * setUserData or getUserData when no usable token is found.
     */
    public fun setLoginResponseSuccess(response: Response<JsonObject>) {
        if (response.isSuccessful) {
            setUserData(response.body())
        } else {
            mLoginView.setLoading(true)
            mLoginView.displayErrorMessage(
                Utils.getJsonObjectFromResponse(response),
                R.string.message_cant_login
            )
        }
    }

    /**
     * A null body, or one without the "auth_token" key, shows the can't-login snackbar. For
     * example, {"auth_token":"abc"} leads to a getUser request with the header "Token abc".
     */
    public fun setUserData(`object`: JsonObject?) {
        if (`object` != null && `object`.has("auth_token")) {
            getUserData(`object`["auth_token"].asString)
        } else {
            if (mLoginView.isActive()) {
                mLoginView.setLoading(true)
                mLoginView.displaySnackBarMessage(R.string.message_cant_login)
            }
        }
    }

}
