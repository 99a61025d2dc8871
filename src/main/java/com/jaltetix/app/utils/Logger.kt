/*
 * Forwards debug, info and error lines to android.util.Log under the caller's tag; the overload
 * that takes a Throwable also logs its stack trace.
 */
package com.jaltetix.app.utils

import android.util.Log

/**
 * The app's log: hands each line on to Android's Log.
 */
object Logger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(tag: String, msg: String, tr: Throwable) {
        Log.e(tag, msg, tr)
    }
}
