/*
 * Renders HTML from the intent as styled text with tappable links, on a screen whose only control
 * is a close icon. onCreate returns at once when the extra is missing. Otherwise it styles the
 * toolbar in init, converts the HTML, and registers a back callback that uses the same
 * closeActivity as the icon.
 */
package com.jaltetix.app.event.detail.description

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils

/**
 * Shows an event's full description, passed as raw HTML in the "description" extra by the event
 * page's "read more" button. The caller opens it with a fade, so it closes with one too.
 */
class ExtendedDescriptionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extended_description)

        val description = intent.extras?.getString("description")
        // Without a description there is nothing to show.
        if (description == null) {
            finish()
            return
        }

        init()

        val descriptionText = findViewById<TextView>(R.id.textView_description)
        // FROM_HTML_MODE_LEGACY keeps the behaviour of the one-argument call, which is the only
        // form available below Android N, so both branches render the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descriptionText.text = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
        } else {
            descriptionText.text = Html.fromHtml(description)
        }
        // Links in the description open on tap.
        descriptionText.movementMethod = LinkMovementMethod.getInstance()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                closeActivity()
            }
        })
    }

    private fun init() {
        findViewById<CoordinatorLayout>(R.id.coordinatorLayout).setStatusBarBackgroundColor(
            UIUtils.getColor(this, android.R.color.transparent, null)
        )
        val toolbar = actionBarToolbar
        if (toolbar != null) {
            // Hides the action bar title so the toolbar holds just the close icon. Without a
            // toolbar there is no icon, and back is the only way out.
            supportActionBar?.setDisplayShowTitleEnabled(false)
            toolbar.setNavigationIcon(R.drawable.ic_close_black)
            toolbar.setNavigationOnClickListener { closeActivity() }
        }
    }

    private fun closeActivity() {
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
