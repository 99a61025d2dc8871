/*
 * Singleton taking a composable ColumnScope content block and discarding it, because invoke only
 * forwards to an empty lambda.
 */
package com.stripe.android.link.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsLinkAppBarKt2_3 : Function1<@Composable ColumnScope.() -> Unit, Unit> {
    val lambda: Function1<@Composable ColumnScope.() -> Unit, Unit> =
        { it: @Composable ColumnScope.() -> Unit ->
        }

    override fun invoke(content: @Composable ColumnScope.() -> Unit) {
        // The block is handed over but never run.
        lambda(content)
    }
}
