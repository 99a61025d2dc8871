/*
 * Drives the payment details screen. It binds itself to its view in init and holds the user plus
 * the flags the view sets and reads. getUserData clears the view, shows loading, hides both card
 * layouts and fetches the user. getUserDataResponse stores the result as JSON in FixrPref and
 * reveals the new-card layout. validateData saves the card at once if a Stripe key is already
 * stored; otherwise it fetches one and saves in validateDataResponse. Callback results reach the
 * view only while it reports isActive.
 */
package com.jaltetix.app.setting.page

import android.view.View
import com.jaltetix.app.model.User
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.stripe.android.model.PaymentMethodCreateParams
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentDetailsPresenter(private val paymentDetailsView: SettingPageContract.PaymentDetailsView) :
    SettingPageContract.PaymentDetailsPresenter {
    private var user: User? = null
    /**
     * The presenter only stores these flags for the view; none of its own logic branches on them.
     */
    private var isFromCheckout = false
    override fun isFromCheckout() = isFromCheckout
    override fun setFromCheckout(fromCheckout: Boolean) {
        isFromCheckout = fromCheckout
    }
    private var isPayment = true
    override fun isPayment() = isPayment
    override fun setPayment(isPayment: Boolean) {
        this.isPayment = isPayment
    }
    private var canSave = true
    fun getUser(): User? {
        return user
    }

    override fun setUser(user: User?) {
        this.user = user
    }

    override fun getUserData(authToken: String) {
        // Clear text fields
        paymentDetailsView.resetUserData()

        // Start loading
        paymentDetailsView.setLoading(true)
        // Only the new-card layout is shown again on success; the current-card layout stays GONE
        // here.
        paymentDetailsView.setNewCardLayoutVisibility(View.INVISIBLE)
        paymentDetailsView.setCurrentCardLayoutVisibility(View.GONE)

        // Fetch user data
        val getUserCall: Call<User?> = RestClient.getRestClient().getUser(
            paymentDetailsView.appBuildCode(), authToken
        )
        getUserCall.enqueue(object : Callback<User?> {
            override fun onResponse(call: Call<User?>, response: Response<User?>) {
                getUserDataResponse(response)
            }

            override fun onFailure(call: Call<User?>, t: Throwable) {
                // Network failures stop loading and report an error only to an active view.
                if (paymentDetailsView.isActive) {
                    paymentDetailsView.setLoading(false)
                    paymentDetailsView.displayGenericErrorPopup()
                }
            }
        })
    }

    internal fun getUserDataResponse(response: Response<User?>) {
        if (response.isSuccessful) {
            if (paymentDetailsView.isActive) {
                paymentDetailsView.setLoading(false)
            }
            // user is overwritten even with a null body, but the stored JSON is replaced only for
            // a non-null user, so the earlier stored copy survives.
            user = response.body()

            // update user pref
            if (user != null) {
                val userJson = Gson().toJson(
                    user, User::class.java
                )
                FixrPref.setUserJson(userJson)
            }
            if (paymentDetailsView.isActive) {
                paymentDetailsView.setNewCardLayoutVisibility(View.VISIBLE)
            }
        } else {
            if (paymentDetailsView.isActive) {
                paymentDetailsView.setLoading(false)
                val code = response.code()
                // For any other error code, the generic popup appears only if a user is already
                // held from an earlier load or setUser. Otherwise loading just stops silently.
                if (code == 401 || code == 403) {
                    // unauthorized access
                    paymentDetailsView.displayLoginErrorPopup()
                } else {
                    if (user != null) {
                        paymentDetailsView.displayGenericErrorPopup()
                    }
                }
            }
        }
    }

    override fun validateData(card: PaymentMethodCreateParams) {
        paymentDetailsView.setLoading(true)

        // GET Stripe data if its not already pre-fetched
        val stripeKey = FixrPref.stripeKey
        // Any stored key other than the empty string skips the network fetch.
        if (stripeKey != "") {
            paymentDetailsView.saveCard(card)
        } else {
            // GET Stripe data
            val getUserCall: Call<JsonObject?> = RestClient.getRestClient().getStripeKey(
                paymentDetailsView.appBuildCode()
            )
            getUserCall.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    validateDataResponse(response, card)
                }

                // On a network failure, loading stops but no error is shown and the card is not
                // saved.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // Stop loading
                    if (paymentDetailsView.isActive) {
                        paymentDetailsView.setLoading(false)
                    }
                }
            })
        }
    }

    /**
     * The key is stored whenever present, even if the view is no longer active. A missing key or a
     * failed response only stops loading.
     */
    internal fun validateDataResponse(response: Response<JsonObject?>, card: PaymentMethodCreateParams) {
        if (response.isSuccessful) {
            // Get data
            val jsonObject = response.body()
            if (jsonObject != null && jsonObject.toString() != "") {
                if (jsonObject.has("stripe_publishable_key")) {
                    val stripePublishableKey =
                        jsonObject["stripe_publishable_key"].asString
                    FixrPref.setStripeKey(stripePublishableKey)
                    if (paymentDetailsView.isActive) {
                        paymentDetailsView.saveCard(card)
                        return
                    }
                }
            }
        }

        // Something went wrong
        if (paymentDetailsView.isActive) {
            paymentDetailsView.setLoading(false)
        }
    }

    override fun canSave(): Boolean {
        return canSave
    }

    override fun setCanSave(canSave: Boolean) {
        this.canSave = canSave
    }

    /**
     * This runs during construction, so the view receives the presenter before the caller gets its
     * reference.
     */
    init {
        paymentDetailsView.setPresenter(this)
    }
}
