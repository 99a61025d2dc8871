/*
 * Shows the host activity's URL in a WebView, with a tinted progress spinner that hides once
 * loading completes. onCreateView inflates the layout and runs init. init registers the WebView
 * with the activity for back navigation, turns on JavaScript, storage, file access and cookies,
 * attaches clients that toggle the spinner, and loads the URL last. It must be hosted by
 * WebViewActivity, whose webViewUrl is already set.
 */
package com.jaltetix.app.setting

import android.annotation.SuppressLint
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils

class WebViewFragment : BaseFragment() {

    @SuppressLint("SetJavaScriptEnabled")
    private fun init(contentView: View) {
        val webView = contentView.findViewById<WebView>(R.id.webView)
        // The cast throws if the fragment is attached to any other activity.
        val webViewActivity = activity as WebViewActivity
        webViewActivity.setWebView(webView)

        val progressbar = contentView.findViewById<ProgressBar>(R.id.progressBar)
        val colorFilter = PorterDuffColorFilter(
            UIUtils.getColor(requireActivity(), R.color.theme_primary, null),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
        // SRC_IN recolours the spinner's opaque pixels with the theme colour, keeping its shape.
        progressbar.indeterminateDrawable.colorFilter = colorFilter

        val url = webViewActivity.webViewUrl

        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        webView.settings.loadsImagesAutomatically = true
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                // Skips touching the spinner when the fragment is no longer attached by the time
                // loading ends.
                if (activity != null) {
                    progressbar.visibility = View.GONE
                }
                super.onPageFinished(view, url)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Any progress below 100 shows the spinner again, so it reappears on each new
                // navigation inside the page.
                progressbar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }
        }
        // Unlike setAcceptCookie, which is global, this setting applies only to this WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        // isEmpty is true for null as well, so the !! is reached only with a non-empty string;
        // otherwise the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_webview, container, false) as ViewGroup
        init(contentView)
        return contentView
    }
}
