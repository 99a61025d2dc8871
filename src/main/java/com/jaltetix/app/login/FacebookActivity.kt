/*
 * Runs a Facebook login in a short-lived activity and reports the outcome to its caller through
 * setResult. RESULT_OK carries the access token; code 2 carries the token plus "Cancel" when
 * requested permissions were denied; RESULT_CANCELED follows a cancel; and code 3 carries the
 * exception text after an error. onCreate creates the callback manager first, then refreshes any
 * existing token, or logs out if the refresh fails, before login. onActivityResult passes results
 * to the callback manager so the registered callback fires.
 */
package com.jaltetix.app.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookActivity : Activity() {

    /**
     * Set in onCreate before login runs; both login and onActivityResult dereference it with !!.
     */
    private var callbackManager: CallbackManager? = null

    private fun login() {

        // The callback is registered before the login request so the result routed through
        // callbackManager reaches it.
        LoginManager.getInstance().registerCallback(callbackManager!!,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        AccessToken.setCurrentAccessToken(loginResult.accessToken)
                        // A denied permission still yields a token, which is returned along with
                        // the marker.
                        if (loginResult.recentlyDeniedPermissions.isEmpty()) {
                            val resultIntent = Intent()
                            resultIntent.putExtra("access_token", loginResult.accessToken.token)
                            setResult(Activity.RESULT_OK, resultIntent)
                            finish()
                        } else {
                            val resultIntent = Intent()
                            resultIntent.putExtra("access_token", loginResult.accessToken.token)
                            resultIntent.putExtra("facebook_exception", "Cancel")
                            // some requested permissions were denied
                            setResult(2, resultIntent)
                            finish()
                        }
                    }

                    override fun onCancel() {
                        // The extra is added to the intent that launched this activity, and that
                        // intent is sent back as the result.
                        intent.putExtra("facebook_exception", "Cancel")
                        setResult(Activity.RESULT_CANCELED, intent)
                        finish()
                    }

                    override fun onError(exception: FacebookException) {
                        // Logs out to drop the failed session; any exception is printed and
                        // ignored so a result is still set.
                        try {
                            LoginManager.getInstance().logOut()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        intent.putExtra("facebook_exception", exception.toString())
                        // login failed with an error
                        setResult(3, intent)
                        finish()
                    }
                })
        // Requests these three read permissions; the outcome returns through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email", "user_friends"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passing the result to the callback manager lets the SDK call onSuccess, onCancel or
        // onError.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        callbackManager = CallbackManager.Factory.create()
        // With an existing token, a refresh is tried first; both outcomes end in login.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.refreshCurrentAccessTokenAsync(object : AccessToken.AccessTokenRefreshCallback {
                override fun OnTokenRefreshed(accessToken: AccessToken) {
                    AccessToken.setCurrentAccessToken(accessToken)
                    login()
                }

                override fun OnTokenRefreshFailed(exception: FacebookException?) {
                    // A failed refresh logs out so that login starts from a fresh session.
                    LoginManager.getInstance().logOut()
                    login()
                }
            })
        } else {
            login()
        }
    }

    companion object
}
