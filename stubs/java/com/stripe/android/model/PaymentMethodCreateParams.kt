// Stand-in for Stripe's PaymentMethodCreateParams: the card number the app's form collected (the stand-in checks nothing about it).
package com.stripe.android.model

class PaymentMethodCreateParams internal constructor(internal val cardNumber: String)
