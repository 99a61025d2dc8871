/*
 * Hosts the guest list invite acceptance screen: onCreate sets the layout with no transition
 * animation and then makes the status bar background transparent. Braze in-app messages are
 * registered on resume and unregistered on pause, so only this activity displays them while it is
 * in the foreground.
 */
package com.jaltetix.app.booking.guestlist

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils

class AcceptGuestlistInviteActivity : BaseActivity() {


    // Makes the status bar background transparent
    private fun init() {
        findViewById<CoordinatorLayout>(R.id.coordinatorLayout).also { layout ->
            layout.setStatusBarBackgroundColor(
                UIUtils.getColor(resources, android.R.color.transparent, null)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accept_guestlist)
        overridePendingTransition(0, 0)

        // Must follow setContentView, since init looks up coordinatorLayout in the inflated
        // layout.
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
