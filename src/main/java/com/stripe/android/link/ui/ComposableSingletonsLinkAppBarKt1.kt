/*
 * Holds one composable lambda that draws a vertical three-dot icon, described by the show_menu
 * string and tinted with the link theme's close button color.
 */
package com.stripe.android.link.ui

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.stripe.android.link.R
import com.stripe.android.link.theme.linkColors

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsLinkAppBarKt1 {
    val lambda: @Composable () -> Unit =
        {
            Icon(Icons.Default.MoreVert, stringResource(R.string.show_menu), tint = MaterialTheme.linkColors.closeButton)
        }

    @Composable
    operator fun invoke() {
        lambda()
    }
}
