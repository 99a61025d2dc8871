/*
 * Shows a web form in a WebView and watches where it navigates to see when the form is finished.
 * onCreate reads the extras, sets up the views and WebViewClient through init, then loads the
 * address, adding the login token when the user is logged in. The client passes each navigation to
 * handleUri. On the first complete=true, handleUri updates TicketHelper, clears cookies and cache
 * through cleanup, and finishes. The completed flag is the only state these paths share. Every
 * other exit goes through cancel.
 */
package com.jaltetix.app.booking

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.databinding.ActivityAdditionalQuestionBinding
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The additional-questions form of one booking, opened from the booking page with the form's
 * address ("ticket_url") and the booking's reference ("reference"). The form is a web page, shown
 * as in ticketshop.AdditionalQuestionActivity: it is done when the page navigates to an address
 * with complete=true. Then the booking's questions are marked answered in the local store, so the
 * booking page stops offering them, and the result is RESULT_OK. Back or close gives
 * RESULT_CANCELED.
 */
class BookingAdditionalQuestionActivity : BaseActivity() {
    private lateinit var binding: ActivityAdditionalQuestionBinding
    private var reference: String? = null
    /**
     * Set once on the first completing address. After that, handleUri returns at once, so a second
     * redirect with complete=true cannot update the store or call finish again.
     */
    private var completed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAdditionalQuestionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val ticketUrl = intent.extras?.getString("ticket_url")
        reference = intent.extras?.getString("reference")
        // init must run before loadUrl below, because it installs the WebViewClient that watches
        // for completion. A page loaded without it would navigate with no one checking.
        init()

        // Without a form address there is nothing to show.
        if (ticketUrl == null) {
            cancel()
            return
        }
        // The form is answered as the logged-in user, whose token goes with the address, as the
        // reservation list does for its forms.
        val url = if (FixrPref.isLoggedIn) {
            // appendQueryParameter keeps the existing parameters and adds the token after them.
            // For example, an address ending in ?id=5 becomes one ending in ?id=5&token= followed
            // by the encoded token.
            Uri.parse(ticketUrl).buildUpon()
                .appendQueryParameter("token", FixrPref.authToken)
                .build().toString()
        } else {
            ticketUrl
        }
        // The bar stays visible until onPageFinished hides it.
        binding.progressBar.visibility = View.VISIBLE
        binding.webView.loadUrl(url)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                cancel()
            }
        })
    }

    private fun init() {
        val progressBarColor = PorterDuffColorFilter(UIUtils.getColor(resources, R.color.theme_primary, null), PorterDuff.Mode.SRC_IN)
        binding.progressBar.indeterminateDrawable.colorFilter = progressBarColor
        binding.coordinatorLayout.setStatusBarBackgroundColor(UIUtils.getColor(this, android.R.color.transparent, null))
        // One form only: no step counter and no ticket type line.
        binding.layoutProgress.visibility = View.GONE
        binding.ticketTypeName.visibility = View.GONE

        val toolbar = actionBarToolbar
        toolbar?.setNavigationIcon(R.drawable.ic_close_black)
        toolbar?.setNavigationOnClickListener { cancel() }
        // Launched on the main dispatcher, the block runs after onCreate has returned rather than
        // at once.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar?.setTitle(R.string.header_addition_question)
                toolbar?.setTitleTextColor(UIUtils.getColor(this@BookingAdditionalQuestionActivity, R.color.theme_primary_text_color, null))
            }
        }

        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // WebView callbacks can arrive after finish(), so views are only touched while the
                // activity is still alive.
                if (!isDestroyed)
                    binding.progressBar.visibility = View.GONE
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (!isDestroyed) {
                    handleUri(request.url)
                }
                // The superclass returns false, so the WebView still loads the address, including
                // the completing one, even while handleUri is finishing the screen.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    /**
     * The form is done when a navigated address carries complete=true; any other address leaves
     * it open.
     */
    private fun handleUri(uri: Uri?) {
        if (completed || uri == null) {
            return
        }
        // The match is exact and case-sensitive: complete=true finishes, while complete=TRUE or
        // complete=1 leave the form open. Only the first complete value is read.
        if (uri.getQueryParameter("complete") == "true") {
            completed = true
            // Without a reference nothing is marked in the store, yet the result below is still
            // RESULT_OK.
            reference?.let { TicketHelper(this).updateUserQuestionComplete(it, true) }
            cleanup()
            // setResult comes before finish so the result goes back with the closing activity.
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * Cookies and cache are cleared so the next form does not start with this form's session
     * state.
     */
    private fun cleanup() {
        CookieManager.getInstance().removeAllCookies(null)
        // removeAllCookies with a null callback does not wait for the removal, so flush is called
        // to write the cookie store to storage.
        CookieManager.getInstance().flush()
        binding.webView.clearCache(true)
        binding.webView.removeAllViews()
    }

    private fun cancel() {
        binding.webView.clearCache(true)
        binding.webView.removeAllViews()
        // Every exit through cancel returns RESULT_CANCELED, whether or not the page was ever
        // loaded.
        setResult(Activity.RESULT_CANCELED)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
