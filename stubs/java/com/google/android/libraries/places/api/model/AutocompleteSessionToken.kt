// Stand-in for the Places SDK's AutocompleteSessionToken: the token the app makes for a search session (the stand-in bills no sessions, so it holds nothing).
package com.google.android.libraries.places.api.model

class AutocompleteSessionToken private constructor() {
    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken()
    }
}
