// Stand-in for Stripe's CardMultilineWidget: a card form (number, expiry, CVC, optional postal code) that gives the card params once number, expiry and CVC are filled; it makes none of Stripe's card checks.
package com.stripe.android.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.stripe.android.model.PaymentMethodCreateParams

class CardMultilineWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Only this field reaches the created params; Stripe's params also carry the expiry, CVC and
     * postal code.
     */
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

    fun setShouldShowPostalCode(shouldShowPostalCode: Boolean) {
        postalCode.visibility = if (shouldShowPostalCode) View.VISIBLE else View.GONE
    }

    /** True when number, expiry and CVC are filled; the postal code may stay empty. */
    fun validateAllFields(): Boolean = listOf(cardNumber, expiry, cvc).all { it.text.isNotBlank() }

    /** The card params from the fields, or null while number, expiry or CVC is empty. */
    val paymentMethodCreateParams: PaymentMethodCreateParams?
        get() = if (validateAllFields()) PaymentMethodCreateParams(cardNumber.text.filter { it.isDigit() }.toString()) else null
}
