/*
 * Singleton Function0 that forwards invoke to a lambda with an empty body; calling it has no
 * effect.
 */
package com.stripe.android.link.ui

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsLinkAppBarKt6_2 : Function0<Unit> {
    val lambda: Function0<Unit> =
        {
        }

    override fun invoke() {
        lambda()
    }
}
