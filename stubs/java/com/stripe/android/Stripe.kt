// Stand-in for Stripe's client: creates card payment methods locally from the card form's params (no network, no payment ever).
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import java.util.UUID

class Stripe(context: Context, publishableKey: String) {

    init {
        require(publishableKey.isNotBlank()) { "Invalid Publishable Key: You must use a valid Stripe API key to make a Stripe API request." }
        require(!publishableKey.startsWith("sk_")) { "Invalid Publishable Key: You are using a secret key instead of a publishable one." }
    }

    fun createPaymentMethod(
        paymentMethodCreateParams: PaymentMethodCreateParams,
        idempotencyKey: String?,
        stripeAccountId: String?,
        callback: ApiResultCallback<PaymentMethod>
    ) {
        val card = paymentMethodCreateParams.card
        val error = card.validationError()
        Handler(Looper.getMainLooper()).post {
            if (error != null) {
                callback.onError(IllegalArgumentException(error))
            } else {
                val id = "pm_" + UUID.randomUUID().toString().replace("-", "").take(24)
                val paymentMethod = PaymentMethod(id, PaymentMethod.Type.Card, PaymentMethod.Card(card.brand, card.number.takeLast(4)))
                StripeStore.created[id] = paymentMethod
                callback.onSuccess(paymentMethod)
            }
        }
    }
}

/** The stand-in's in-memory Stripe account: payment methods created, and those attached to each customer. */
internal object StripeStore {
    val created = HashMap<String, PaymentMethod>()
    val customers = HashMap<String, MutableList<PaymentMethod>>()
}
