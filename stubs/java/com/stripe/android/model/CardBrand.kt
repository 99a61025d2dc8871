// Stand-in for Stripe's CardBrand: the brand a card number's prefix names, with its display name and CVC length.
package com.stripe.android.model

enum class CardBrand(val displayName: String, private val prefix: Regex, internal val cvcLength: Int) {
    AmericanExpress("American Express", Regex("^3[47]"), 4),
    Discover("Discover", Regex("^(6011|64[4-9]|65)"), 3),
    JCB("JCB", Regex("^35"), 3),
    DinersClub("Diners Club", Regex("^3[0689]"), 3),
    Visa("Visa", Regex("^4"), 3),
    MasterCard("Mastercard", Regex("^(5[1-5]|2[2-7])"), 3),
    UnionPay("UnionPay", Regex("^62"), 3),
    Unknown("Unknown", Regex("^$"), 3);

    internal companion object {
        fun fromCardNumber(number: String): CardBrand =
            values().firstOrNull { it != Unknown && it.prefix.containsMatchIn(number) } ?: Unknown
    }
}
