/*
 * Sits in every real API client as an OkHttp interceptor: it lets the request proceed, logs the
 * status with its round-trip time, and returns the response untouched. A 401 or 403 also wipes the
 * stored session through logout, so any call rejected for authorization signs the user out
 * locally.
 */
package com.jaltetix.app.network

import com.jaltetix.app.BaseApplication
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Logger
import com.stripe.android.CustomerSession
import io.sentry.Sentry
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import java.io.IOException

class RestErrorHandler : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response != null) {
            val methodAsCapital = response.request.method
            // Round-trip time in milliseconds; for example, a request sent at 1000 and received at
            // 1250 gives 250ms in the log line.
            val responseTime = response.receivedResponseAtMillis - response.sentRequestAtMillis
            when (response.code) {
                400 -> {
                    Logger.i("HTTP $methodAsCapital", response.request.url.toString() + " 400 Bad Request (" + responseTime + "ms)")
                }
                401 -> {
                    Logger.i("HTTP $methodAsCapital", response.request.url.toString() + " 401 Unauthorized (" + responseTime + "ms)")
                    logout()

                }
                403 -> {
                    Logger.i("HTTP $methodAsCapital", response.request.url.toString() + " 403 Forbidden (" + responseTime + "ms)")
                    logout()
                }
                404 -> {
                    Logger.i("HTTP $methodAsCapital", response.request.url.toString() + " 404 Not Found (" + responseTime + "ms)")
                }
                408 -> {
                    Logger.i("HTTP $methodAsCapital", response.request.url.toString() + " 408 Request Timeout (" + responseTime + "ms)")
                }
                409 -> {
                    Logger.i("HTTP $methodAsCapital", response.request.url.toString() + " 409 Conflict (" + responseTime + "ms)")
                }
                // Any code not matched by a branch above falls to else and is logged with its bare
                // number.
                500, 503 -> {
                    //Do not log server side errors
                }
                else -> Logger.i("HTTP $methodAsCapital", response.request.url.toString() + " " + response.code + " (" + responseTime + "ms)")
            }
        }

        return response
    }

    /**
     * Runs on the thread executing the call. It clears the stored user, token, id and credit list,
     * ends the Stripe customer session and calls registerFCMInBackground. The isLoggedIn check
     * means the LoginStateEvent is posted and the Sentry user cleared only by the first rejected
     * call after login.
     */
    private fun logout() {
        FixrPref.setUserJson("")
        FixrPref.setAuthToken("")
        FixrPref.setUserId(0)
        FixrPref.setCreditList("")
        FixrPref.setHasLoginStateChanged(true)
        CustomerSession.endCustomerSession()
        BaseApplication.instance.stripePayments = null
        BaseApplication.instance.registerFCMInBackground()
        if (FixrPref.isLoggedIn) {
            FixrPref.setIsLoggedIn(false)
            EventBus.getDefault().post(BusStop.LoginStateEvent())
            Sentry.setUser(null)
        }
    }
}
