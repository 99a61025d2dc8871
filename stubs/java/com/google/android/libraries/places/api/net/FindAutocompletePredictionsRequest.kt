// Stand-in for the Places SDK's FindAutocompletePredictionsRequest: the typed text and the bias box (the type filter and session token the app sets change nothing here: the list holds only cities, and no session is billed).
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter

class FindAutocompletePredictionsRequest private constructor(
    val query: String?,
    val locationBias: RectangularBounds?
) {
    class Builder internal constructor() {
        private var query: String? = null
        private var locationBias: RectangularBounds? = null

        fun setQuery(query: String?) = apply { this.query = query }
        fun setLocationBias(bounds: RectangularBounds?) = apply { locationBias = bounds }
        fun setTypeFilter(filter: TypeFilter?) = this
        fun setSessionToken(token: AutocompleteSessionToken?) = this
        fun build() = FindAutocompletePredictionsRequest(query, locationBias)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
