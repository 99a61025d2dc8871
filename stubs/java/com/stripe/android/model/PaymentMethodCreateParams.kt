// Stand-in for Stripe's PaymentMethodCreateParams: the card the app's form collected, with the checks Stripe makes on it.
package com.stripe.android.model

import java.util.Calendar

class PaymentMethodCreateParams internal constructor(internal val card: Card, internal val postalCode: String?) {

    internal class Card(val number: String, val expiryMonth: Int, val expiryYear: Int, val cvc: String) {
        val brand: CardBrand get() = CardBrand.fromCardNumber(number)

        /** The message Stripe would answer for this card, or null when the card is acceptable. */
        fun validationError(): String? = when {
            !isValidNumber(number) -> "Your card number is incorrect."
            !isValidExpiry(expiryMonth, expiryYear) -> "Your card's expiration date is invalid."
            !isValidCvc(cvc, brand) -> "Your card's security code is invalid."
            else -> null
        }
    }

    internal companion object {
        /** 12 to 19 digits passing the Luhn check. */
        fun isValidNumber(number: String): Boolean {
            if (number.length !in 12..19 || !number.all { it.isDigit() }) return false
            var sum = 0
            number.reversed().forEachIndexed { i, c ->
                var d = c - '0'
                if (i % 2 == 1) {
                    d *= 2
                    if (d > 9) d -= 9
                }
                sum += d
            }
            return sum % 10 == 0
        }

        /** A month 1-12 of this month or later. */
        fun isValidExpiry(month: Int, year: Int): Boolean {
            if (month !in 1..12) return false
            val now = Calendar.getInstance()
            val thisYear = now.get(Calendar.YEAR)
            val thisMonth = now.get(Calendar.MONTH) + 1
            return year > thisYear || (year == thisYear && month >= thisMonth)
        }

        fun isValidCvc(cvc: String, brand: CardBrand): Boolean =
            cvc.all { it.isDigit() } && (cvc.length == brand.cvcLength || (brand == CardBrand.Unknown && cvc.length in 3..4))
    }
}
