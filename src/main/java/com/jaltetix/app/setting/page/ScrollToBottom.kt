package com.jaltetix.app.setting.page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Scrolls the main content to its bottom on the main thread
 */
private suspend fun PersonalDetailsFragment.scrollToBottom() {
    // Hops to the main thread so callers on a background dispatcher can scroll the view safely.
    withContext(Dispatchers.Main) {
        binding.mainContent.smoothScrollTo(0, binding.mainContent.bottom)
    }
}
