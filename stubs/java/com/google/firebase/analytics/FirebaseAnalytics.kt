// Stand-in for Firebase Analytics: writes the user id and each event with its parameters to the log; sends nothing.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
    }

    fun setUserId(id: String?) {
        Log.d(TAG, "user id: $id")
    }

    fun logEvent(name: String, params: Bundle?) {
        val text = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" } ?: ""
        Log.d(TAG, "event $name {$text}")
    }

    internal companion object {
        private const val TAG = "FirebaseAnalytics"
        val shared = FirebaseAnalytics()
    }
}
