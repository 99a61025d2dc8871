package com.jaltetix.app.setting.page

/**
 * Scrolls the main content to its top
 */
private fun PersonalDetailsFragment.scrollToTop() {
    // Uses the view's own top offset within its parent as the target, not zero.
    binding.mainContent.smoothScrollTo(0, binding.mainContent.top)
}
