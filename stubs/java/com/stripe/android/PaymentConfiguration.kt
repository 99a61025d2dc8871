// Stand-in for Stripe's PaymentConfiguration: the publishable key, kept in memory and in the app's preferences as the SDK does.
package com.stripe.android

import android.content.Context

class PaymentConfiguration private constructor(val publishableKey: String) {

    companion object {
        private const val PREFS = "PaymentConfiguration"
        private const val KEY = "key"
        private var instance: PaymentConfiguration? = null

        @JvmStatic
        fun init(context: Context, publishableKey: String) {
            // Takes no connected account id; Stripe's init also accepts one.
            instance = PaymentConfiguration(publishableKey)
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, publishableKey).apply()
        }

        @JvmStatic
        fun getInstance(context: Context): PaymentConfiguration {
            instance?.let { return it }
            val stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
                ?: throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
            return PaymentConfiguration(stored).also { instance = it }
        }
    }
}
