/*
 * Static helpers for layout and resources: summing a view's top offset up its parent chain,
 * looking up the status bar height by resource name, and resolving theme-aware colors.
 */
package com.jaltetix.app.utils

import android.content.Context
import android.content.res.Resources
import android.view.View

object UIUtils {

    /**
     * Adds each top until the parent is the root view: a top of 10 inside a parent at 40 whose
     * parent is root gives 50.
     */
    fun getRelativeTop(myView: View): Int {
        return if (myView.parent === myView.rootView) myView.top else myView.top + getRelativeTop(
            myView.parent as View
        )
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // getIdentifier returns 0 when no such resource exists, leaving result at 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getColor(resources: Resources, id: Int, theme: Resources.Theme?): Int {
        return resources.getColor(id, theme)
    }

    fun getColor(context: Context, id: Int, theme: Resources.Theme?): Int {
        return context.resources.getColor(id, theme)
    }
}
