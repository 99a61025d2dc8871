// Stand-in for Stripe's EphemeralKeyUpdateListener: receives the raw ephemeral key JSON from the app's provider.
package com.stripe.android

interface EphemeralKeyUpdateListener {
    /**
     * Has no onKeyUpdateFailure, unlike Stripe's, so a provider can report no failed fetch.
     */
    fun onKeyUpdate(stripeResponseJson: String)
}
