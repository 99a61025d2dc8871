/*
 * Shows the accept-gift screen with no transition animation and a transparent status bar
 * background on its coordinator layout. Braze in-app messages are tied to this activity only while
 * it is resumed: it registers in onResume and unregisters in onPause.
 */
package com.jaltetix.app.booking.transfer

import android.os.Bundle

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils

class AcceptTransferBookingActivity : BaseActivity() {

    // Makes the status bar background transparent
    private fun init() {
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)!!
        coordinatorLayout.setStatusBarBackgroundColor(UIUtils.getColor(resources, android.R.color.transparent, null))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accept_gift)
        // Passing 0 for both animations shows the screen with no transition.
        overridePendingTransition(0, 0)
        // Must come after setContentView, because init looks up the coordinator layout with a
        // non-null assertion.
        init()
    }

    override fun onPause() {
        super.onPause()
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }

    override fun onResume() {
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }
}
