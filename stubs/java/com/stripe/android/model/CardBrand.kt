// Stand-in for Stripe's CardBrand: the brand name the card list shows. The stand-in reads no brand from a card number (it has no brand rules), so every card it makes carries its one entry, Unknown.
package com.stripe.android.model

enum class CardBrand(val displayName: String) {
    Unknown("Unknown")
}
