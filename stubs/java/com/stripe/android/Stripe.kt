// Stand-in for Stripe's client: creates card payment methods locally from the card form's params (no network, no checks, no payment ever); a card carries the last four digits of its number and the stand-in's one brand, Unknown.
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.CardBrand
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import java.util.UUID

class Stripe(context: Context, publishableKey: String) {

    fun createPaymentMethod(
        paymentMethodCreateParams: PaymentMethodCreateParams,
        idempotencyKey: String?,
        stripeAccountId: String?,
        callback: ApiResultCallback<PaymentMethod>
    ) {
        // The idempotency key is ignored, so a repeated call makes another method; Stripe would
        // return the first result again.
        val id = "pm_" + UUID.randomUUID().toString().replace("-", "").take(24)
        val paymentMethod = PaymentMethod(id, PaymentMethod.Card(CardBrand.Unknown, paymentMethodCreateParams.cardNumber.takeLast(4)))
        StripeStore.created[id] = paymentMethod
        Handler(Looper.getMainLooper()).post { callback.onSuccess(paymentMethod) }
    }
}

/** The stand-in's in-memory Stripe account: payment methods created, and those attached to each customer. */
internal object StripeStore {
    val created = HashMap<String, PaymentMethod>()
    val customers = HashMap<String, MutableList<PaymentMethod>>()
}
