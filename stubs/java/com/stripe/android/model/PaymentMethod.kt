// Stand-in for Stripe's PaymentMethod: the id and card details the app shows.
package com.stripe.android.model

class PaymentMethod internal constructor(
    @JvmField val id: String?,
    @JvmField val card: Card?
) {
    /** The kind of payment method the app asks a customer for: only cards here. */
    enum class Type {
        Card
    }

    class Card internal constructor(
        @JvmField val brand: CardBrand,
        @JvmField val last4: String?
    )
}
