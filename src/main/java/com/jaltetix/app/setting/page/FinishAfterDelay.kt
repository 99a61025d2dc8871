package com.jaltetix.app.setting.page

import android.app.Activity
import kotlinx.coroutines.delay

private suspend fun PersonalDetailsFragment.finishAfterDelay() {
    // Half a second passes before the activity closes.
    delay(500L)
    try {
        // The fragment may already be detached after the delay, in which case nothing is finished.
        if (activity != null) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
