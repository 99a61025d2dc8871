/*
 * Supplies Stripe with customer ephemeral keys. When Stripe asks for one, it posts the requested
 * API version to the backend with the user's token, hands the returned JSON to Stripe, and reports
 * the outcome to a ProgressListener on Retrofit's callback.
 */
package com.jaltetix.app.network

import com.google.gson.JsonObject
import com.stripe.android.EphemeralKeyProvider
import com.stripe.android.EphemeralKeyUpdateListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomerEphemeralKeyProvider(private val restAPI: RestAPI, private val appBuild: String, authToken: String, private val listener:ProgressListener) : EphemeralKeyProvider {

    /**
     * The prefix is added once here, so every request sends the header value as Token followed by
     * the raw token.
     */
    private val authToken = "Token $authToken"

    override fun createEphemeralKey(apiVersion: String, keyUpdateListener: EphemeralKeyUpdateListener) {
        val params = HashMap<String, String>()
        params["stripe_version"] = apiVersion
        val call = restAPI.getEphemeralKey(appBuild,authToken,params)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    // Stripe gets the whole response object turned back into a JSON string, not
                    // one field of it.
                    val key = "${response.body()}"
                    keyUpdateListener.onKeyUpdate(key)
                    listener.onStringResponse(key,true)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // On a network failure only the progress listener hears of it, with the
                // exception's message and false.
                listener.onStringResponse(t.message,false)
            }
        })
    }

    interface ProgressListener {
        fun onStringResponse(userDetails: String?, success: Boolean)
    }
}
