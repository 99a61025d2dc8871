/*
 * Walks the user through a list of web-hosted question pages, one per ticket type, inside a single
 * WebView, and reports to the caller whether all of them were completed. onCreate reads two
 * parallel string lists from the intent extras and loads the page at currentPosition. init
 * installs a WebViewClient whose URL interception feeds handleUri, which advances the position,
 * wipes cookies and cache, and then either loads the next page through loadData or finishes with
 * RESULT_OK. Back press and the toolbar close icon both finish with RESULT_CANCELED. Both lists
 * are read at the same index, so the name list needs at least as many entries as the URL list.
 */
package com.jaltetix.app.ticketshop

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.databinding.ActivityAdditionalQuestionBinding
import com.jaltetix.app.utils.UIUtils
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdditionalQuestionActivity : BaseActivity() {
    private lateinit var binding: ActivityAdditionalQuestionBinding
    /**
     * Shared index into both lists; it starts at 0 and is only increased by handleUri.
     */
    private var currentPosition: Int = 0
    private var additionalQuestionList: ArrayList<String> = arrayListOf()
    private var additionalQuestionTicketTypeNameList: ArrayList<String> = arrayListOf()
    var toolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAdditionalQuestionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent.extras?.let { bundle ->
            additionalQuestionList = bundle.getStringArrayList("additional_question_url")!!
            additionalQuestionTicketTypeNameList = bundle.getStringArrayList("additional_question_ticket_type_name")!!
            if (additionalQuestionList.isNotEmpty()) {
                // The maximum equals the question count while progress is set to currentPosition,
                // so the bar shows finished questions: on the second of three pages it reads 1 out
                // of 3.
                binding.linearProgress.max = additionalQuestionList.size
            }
            loadData()
        } ?: run {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // Runs whether or not extras were present, so the toolbar and WebView client are set up in
        // both cases.
        init()

        // Back closes the whole flow as cancelled instead of stepping back through WebView
        // history.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                binding.webView.clearCache(true)
                binding.webView.removeAllViews()
                setResult(Activity.RESULT_CANCELED)
                finish()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        })

    }

    /**
     * Advances only when a navigated URL carries the query parameter complete=true; any other URL
     * leaves the position unchanged. With three questions, the third completion makes
     * currentPosition 3, which reaches the size and closes with RESULT_OK. Returns whether the URL
     * was such a completion URL.
     */
    private fun handleUri(uri: Uri?): Boolean {
        uri?.let {
            val completed = it.getQueryParameter("complete")
            if (completed != null && completed == "true") {
                currentPosition++
                if (currentPosition >= additionalQuestionList.size) {
                    cleanup()
                    binding.webView.removeAllViews()
                    closeActivity()
                } else {
                    cleanup()
                    loadData()
                }
                return true
            }
        }
        return false
    }

    private fun cleanup() {
        // This removes every cookie held by the app's WebView CookieManager, not just those of the
        // question pages, and flush persists the removal before the next page loads.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        binding.webView.clearCache(true)
    }

    private fun init() {
        // SRC_IN tints the indeterminate spinner in the theme's primary colour.
        val progressBarColor = PorterDuffColorFilter(UIUtils.getColor(resources, R.color.theme_primary, null), PorterDuff.Mode.SRC_IN)
        binding.progressBar.indeterminateDrawable.colorFilter = progressBarColor
        binding.coordinatorLayout.setStatusBarBackgroundColor(UIUtils.getColor(this, android.R.color.transparent, null))
        toolbar = actionBarToolbar
        toolbar!!.setNavigationIcon(R.drawable.ic_close_black)
        toolbar!!.setNavigationOnClickListener {
            binding.webView.clearCache(true)
            binding.webView.removeAllViews()
            setResult(Activity.RESULT_CANCELED)
            finish()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        // launch on Dispatchers.Main posts the block, so the title and its colour are applied on a
        // later main-thread pass, after init has returned.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar?.setTitle(R.string.header_addition_question)
                toolbar?.setTitleTextColor(UIUtils.getColor(this@AdditionalQuestionActivity, R.color.theme_primary_text_color, null))
            }
        }

        // The WebResourceRequest overload of shouldOverrideUrlLoading exists from API 24, so older
        // devices get the String overload with the same completion handling.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // WebView callbacks can arrive after finish; the check skips view changes once
                    // the activity is destroyed.
                    if (!isDestroyed)
                        binding.progressBar.visibility = View.GONE
                    super.onPageFinished(view, url)
                }

                // A completion URL is consumed here so the WebView does not load it over the next
                // question; any other URL is left to the superclass.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    if (!isDestroyed) {
                        if (handleUri(request.url)) return true
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
        } else {
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    if (!isDestroyed)
                        binding.progressBar.visibility = View.GONE
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    if (!isDestroyed) {
                        if (handleUri(Uri.parse(url))) return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }

            }
        }

    }

    private fun loadData() {
        if (additionalQuestionList.isNotEmpty()) {
            binding.layoutProgress.visibility = View.VISIBLE
            // The label is one-based: with currentPosition 1 and three questions, the format
            // string receives 2 and 3.
            binding.textViewProgress.text = String.format(Locale.getDefault(), getString(R.string.text_additions_question_progress), (currentPosition + 1), additionalQuestionList.size)
            binding.linearProgress.progress = currentPosition
        }
        if (!isDestroyed)
            // The spinner stays visible until onPageFinished hides it.
            binding.progressBar.visibility = View.VISIBLE
        binding.ticketTypeName.text = additionalQuestionTicketTypeNameList[currentPosition]
        binding.webView.loadUrl(additionalQuestionList[currentPosition])
    }

    /**
     * This is the only path that returns RESULT_OK, reached once every question page has sent its
     * completion URL.
     */
    fun closeActivity() {
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
