/*
 * Holds the base content URI, parsed once when the object is first used, that addresses the app's
 * content provider authority.
 */
package com.jaltetix.app.utils

import android.net.Uri

object Constants {
    val CONTENT_URI: Uri = Uri.parse("content://com.jaltetix.app.provider/")
}
