// Stand-in for Stripe's PaymentMethod: the id, type and card details the app shows.
package com.stripe.android.model

class PaymentMethod internal constructor(
    @JvmField val id: String?,
    @JvmField val type: Type?,
    @JvmField val card: Card?
) {
    enum class Type(val code: String) {
        Card("card")
    }

    class Card internal constructor(
        @JvmField val brand: CardBrand,
        @JvmField val last4: String?
    )
}
