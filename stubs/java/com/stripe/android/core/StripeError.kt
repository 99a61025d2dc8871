// Stand-in for Stripe's StripeError: the error code and message of a failed customer call.
package com.stripe.android.core

class StripeError(val code: String?, val message: String?)
