// Stand-in for Stripe's CardMultilineWidget: a card form (number, MM/YY expiry, CVC, optional postal code) that checks its fields and builds the card params from them.
package com.stripe.android.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.stripe.android.model.CardBrand
import com.stripe.android.model.PaymentMethodCreateParams

class CardMultilineWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val cardNumber = field("Card number", InputType.TYPE_CLASS_NUMBER)
    private val expiry = field("MM/YY", InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE)
    private val cvc = field("CVC", InputType.TYPE_CLASS_NUMBER)
    private val postalCode = field("Postal code", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)

    init {
        orientation = VERTICAL
    }

    private fun field(hint: String, type: Int): EditText = EditText(context).also {
        it.hint = hint
        it.contentDescription = hint
        it.inputType = type
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    private val number get() = cardNumber.text.toString().filter { it.isDigit() }

    /** Month and four-digit year from "MM/YY", "MMYY" or "MM/YYYY", or null. */
    private val expiryDate: Pair<Int, Int>?
        get() {
            val digits = expiry.text.toString().filter { it.isDigit() }
            if (digits.length != 4 && digits.length != 6) return null
            val month = digits.substring(0, 2).toInt()
            val year = digits.substring(2).toInt().let { if (digits.length == 4) 2000 + it else it }
            return month to year
        }

    fun setShouldShowPostalCode(shouldShowPostalCode: Boolean) {
        postalCode.visibility = if (shouldShowPostalCode) View.VISIBLE else View.GONE
    }

    /** Checks number, expiry and CVC, marking each wrong field; the postal code is optional, as in the SDK's default. */
    fun validateAllFields(): Boolean {
        val numberOk = PaymentMethodCreateParams.isValidNumber(number)
        val date = expiryDate
        val expiryOk = date != null && PaymentMethodCreateParams.isValidExpiry(date.first, date.second)
        val cvcOk = PaymentMethodCreateParams.isValidCvc(cvc.text.toString(), CardBrand.fromCardNumber(number))
        cardNumber.error = if (numberOk) null else "Your card's number is invalid."
        expiry.error = if (expiryOk) null else "Your card's expiration date is invalid."
        cvc.error = if (cvcOk) null else "Your card's security code is invalid."
        return numberOk && expiryOk && cvcOk
    }

    /** The card params from the fields, or null while any field is invalid. */
    val paymentMethodCreateParams: PaymentMethodCreateParams?
        get() {
            val date = expiryDate ?: return null
            val card = PaymentMethodCreateParams.Card(number, date.first, date.second, cvc.text.toString())
            if (card.validationError() != null) return null
            val postal = postalCode.text.toString().takeIf { postalCode.visibility == View.VISIBLE && it.isNotBlank() }
            return PaymentMethodCreateParams(card, postal)
        }
}
