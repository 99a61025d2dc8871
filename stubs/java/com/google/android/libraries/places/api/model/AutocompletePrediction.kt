// Stand-in for the Places SDK's AutocompletePrediction: a matching place's id, its name and its country, the typed part styled when a style is given.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle

class AutocompletePrediction internal constructor(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String,
    private val matchStart: Int,
    private val matchLength: Int
) {
    fun getPrimaryText(matchStyle: CharacterStyle?): SpannableString {
        val text = SpannableString(primaryText)
        if (matchStyle != null && matchLength > 0) {
            text.setSpan(CharacterStyle.wrap(matchStyle), matchStart, matchStart + matchLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    fun getSecondaryText(matchStyle: CharacterStyle?): SpannableString = SpannableString(secondaryText)
}
