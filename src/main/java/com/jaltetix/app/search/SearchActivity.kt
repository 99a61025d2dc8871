/*
 * Hosts the search screen and shows its coordinator layout with a circular reveal, unless it was
 * launched with the search action; in that case the layout is simply made visible. onCreate
 * inflates the layout, turns off the default window transition and calls init. init sets up the
 * toolbar and picks between the two paths. The reveal waits for a layout pass so the view has a
 * size. onResume and onPause register and unregister the in-app message manager for this activity.
 */
package com.jaltetix.app.search

import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

class SearchActivity : BaseActivity() {
    private var coordinatorLayout: CoordinatorLayout? = null

    private fun init() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout)
        coordinatorLayout!!.setStatusBarBackgroundColor(UIUtils.getColor(this, android.R.color.transparent, null))
        val toolbar = actionBarToolbar!!
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        toolbar.setNavigationOnClickListener { finish() }
        CoroutineScope(Dispatchers.Main).launch { withContext(Dispatchers.Main) { toolbar.title = "" } }
        val searchIntent = intent
        if (searchIntent != null && "com.google.android.gms.actions.SEARCH_ACTION" == searchIntent.action) {
            coordinatorLayout!!.visibility = View.VISIBLE
        } else {
            setCoordinatorLayout()
        }
    }

    // Waits for the first layout pass so the reveal animation knows the view's size
    private fun setCoordinatorLayout() {
        coordinatorLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Removing the listener first makes the reveal run only once, because global
                // layout fires again on every later layout pass.
                coordinatorLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                show(coordinatorLayout!!)
            }
        })
    }

    private fun show(viewRoot: View) {
        // The reveal centre sits 30 px left of the right edge and 60 px above the top, so a view
        // with right 1080 and top 0 reveals from (1050, -60).
        val cx = viewRoot.right - 30
        val cy = viewRoot.top - 60
        // The longer side sets the radius, so a 1080×1920 view grows to a 1920 px circle.
        val finalRadius = max(viewRoot.width, viewRoot.height).toFloat()

        // create the animator for this view (the start radius is zero)
        val circularReveal = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0f, finalRadius)
        circularReveal.duration = 500L

        // make the view visible and start the animation
        viewRoot.visibility = View.VISIBLE
        circularReveal.start()
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.activity_search)
        overridePendingTransition(0, 0)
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
