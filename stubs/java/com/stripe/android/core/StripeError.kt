// Stand-in for Stripe's StripeError: only the type the app's listeners name; the stand-in reports its errors by code and message and gives no StripeError (null).
package com.stripe.android.core

class StripeError
