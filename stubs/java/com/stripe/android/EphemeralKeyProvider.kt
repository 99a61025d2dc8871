// Stand-in for Stripe's EphemeralKeyProvider: the app implements it to fetch a customer key from its server.
package com.stripe.android

fun interface EphemeralKeyProvider {
    fun createEphemeralKey(apiVersion: String, keyUpdateListener: EphemeralKeyUpdateListener)
}
