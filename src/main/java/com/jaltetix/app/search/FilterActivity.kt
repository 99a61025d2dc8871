/*
 * Shows the filter screen by placing FilterFragment into fragment_holder under the tag "filter".
 * It also gives the status bar a transparent background and sets up the toolbar with a close icon
 * and title. Both the close icon and the back button go to cancel, which sets RESULT_CANCELED,
 * finishes the activity and plays the fade transition.
 */
package com.jaltetix.app.search

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hosts FilterFragment. The fragment reads the current filter from this activity's intent (the
 * caller's extras) and sets the RESULT_OK result itself; leaving any other way returns
 * RESULT_CANCELED. The callers open it with a fade, so it closes with one too.
 */
class FilterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        // Runs after setContentView, since it looks up views from the layout.
        init()

        // A fragment restored after recreation is reused instead of stacking a second one.
        var filterFragment = supportFragmentManager.findFragmentByTag("filter")
        if (filterFragment == null) {
            filterFragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                FilterFragment::class.java.name
            )
        }
        val fragmentHolder = findViewById<FrameLayout>(R.id.fragment_holder)
        // The "filter" tag is what the lookup above uses to find the fragment again.
        supportFragmentManager.beginTransaction()
            .replace(fragmentHolder.id, filterFragment, "filter")
            .commit()

        // Enabled from the start and tied to this activity's lifecycle, so every back press goes
        // to cancel instead of the default finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                cancel()
            }
        })
    }

    private fun init() {
        findViewById<CoordinatorLayout>(R.id.coordinatorLayout).setStatusBarBackgroundColor(
            UIUtils.getColor(this, android.R.color.transparent, null)
        )
        // Without an action bar toolbar, the icon, listener and title are skipped; the status bar
        // colour is already set by then.
        val toolbar = actionBarToolbar ?: return
        toolbar.setNavigationIcon(R.drawable.ic_close_black)
        toolbar.setNavigationOnClickListener { cancel() }
        // Set after onCreate returns, so the action bar's own title setup does not overwrite it.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar.setTitle(R.string.menu_filter)
                toolbar.setTitleTextColor(
                    UIUtils.getColor(this@FilterActivity, R.color.theme_primary_text_color, null)
                )
            }
        }
    }

    private fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
        // Called right after finish so the fade replaces the default closing animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
