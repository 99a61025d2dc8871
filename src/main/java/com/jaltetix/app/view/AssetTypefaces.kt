/*
 * Caches typefaces loaded from assets, keyed by file name, so every view that asks for the same
 * font shares one Typeface.
 */
package com.jaltetix.app.view

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces loaded from the app's assets, one instance per asset name, shared by the views in
 * this package.
 */
object AssetTypefaces {
    const val MONTSERRAT_REGULAR = "Montserrat-Regular.otf"
    const val MONTSERRAT_MEDIUM = "Montserrat-Medium.otf"
    const val MONTSERRAT_SEMI_BOLD = "Montserrat-SemiBold.otf"
    const val MONTSERRAT_BOLD = "Montserrat-Bold.otf"
    const val MONTSERRAT_ITALIC = "Montserrat-Italic.otf"
    const val ROBOTO_LIGHT = "Roboto-Light.ttf"
    const val ROBOTO_REGULAR = "Roboto-Regular.ttf"
    const val ROBOTO_MEDIUM = "Roboto-Medium.ttf"
    const val ROBOTO_BOLD = "Roboto-Bold.ttf"

    private val cache = HashMap<String, Typeface>()

    /**
     * Synchronized so two threads asking for an uncached name don't both load it; the application
     * context keeps an Activity out of the cache.
     */
    @Synchronized
    fun get(context: Context, assetName: String): Typeface =
        cache.getOrPut(assetName) { Typeface.createFromAsset(context.applicationContext.assets, assetName) }
}
