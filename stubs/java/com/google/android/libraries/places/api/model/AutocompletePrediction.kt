// Stand-in for the Places SDK's AutocompletePrediction: a matching place's id, its name and its country (the app asks for them unstyled).
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle

class AutocompletePrediction internal constructor(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String
) {
    /**
     * The stub ignores matchStyle, while the SDK spans the matched text with it.
     */
    fun getPrimaryText(matchStyle: CharacterStyle?): SpannableString = SpannableString(primaryText)

    fun getSecondaryText(matchStyle: CharacterStyle?): SpannableString = SpannableString(secondaryText)
}
