/*
 * Hosts one web page fragment under a toolbar, choosing the URL, toolbar title and fragment from
 * how the activity was started. onCreate reads either the launch intent's data URI or its extras.
 * init then wires the views, and showFragment looks up or creates the fragment and commits it into
 * the holder. The fragment reads webViewUrl back from this activity and passes in its WebView
 * through setWebView, which the back-press callback uses for in-page history. The page code in
 * currentViewPage only decides the toolbar title, or hides the toolbar.
 */
package com.jaltetix.app.setting

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebViewActivity : BaseActivity() {

    /**
     * Intent extra keys read in onCreate; PUSH is the page code given when the activity is opened
     * with a data URI.
     */
    companion object {
        const val EXTRA_WEB_VIEW_URL = "webview_url"
        const val EXTRA_WEB_VIEW_PAGE = "webViewPage"
        const val EXTRA_FRAGMENT_TAG = "tag"
        const val PUSH = 7
    }

    /**
     * Set only in onCreate and read by WebViewFragment while it builds its view, so it must be
     * assigned before the fragment transaction runs.
     */
    internal var webViewUrl: String? = null
        private set
    /**
     * Null until the fragment calls setWebView; while null, back press simply finishes.
     */
    private var webView: WebView? = null

    /**
     * Page code read by initToolbarName; 0 sets an empty title and unmatched values leave the
     * toolbar as it is.
     */
    private var currentViewPage = 0
    private var toolbar: Toolbar? = null

    private var fragmentHolder: FrameLayout? = null

    private var currentFragmentTag: String? = null

    /**
     * Reuses a fragment already registered under the tag. Only "web_page" creates a new
     * WebViewFragment when none is found; any other unmatched tag returns null, which makes
     * showFragment finish. It also refreshes the toolbar title as a side step.
     */
    private fun getFragmentByTag(tag: String): Fragment? {
        val fragmentManager = supportFragmentManager
        var fragment = fragmentManager.findFragmentByTag(tag)
        when (tag) {
            "web_page" -> when (fragment) {
                null -> fragment =
                    fragmentManager.fragmentFactory.instantiate(classLoader, WebViewFragment::class.java.name)
            }
        }
        initToolbarName()
        return fragment
    }

    private fun hideToolbar() {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar?.visibility = View.GONE
            }
        }
    }

    private fun init() {
        fragmentHolder = findViewById(R.id.fragment_holder)
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        coordinatorLayout.setStatusBarBackgroundColor(
            UIUtils.getColor(
                this@WebViewActivity,
                android.R.color.transparent,
                null
            )
        )
        toolbar = actionBarToolbar
        // The !! assumes the inherited actionBarToolbar is found in the inflated layout; the back
        // arrow closes the activity rather than walking WebView history.
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_black)
        toolbar!!.setNavigationOnClickListener { finish() }

    }


    private fun initToolbarName() {
        // Example: extras with page 2 give the FAQ header; 9 and 10 share the ticket plan title;
        // 12 hides the toolbar instead of titling it.
        when (currentViewPage) {
            0 -> {
                setToolbarTitle("")
            }
            1 -> {
                setToolbarTitle(getString(R.string.header_terms_condition))
            }
            2 -> {
                setToolbarTitle(getString(R.string.header_faq))

            }
            3 -> {
                setToolbarTitle(getString(R.string.header_privacypolicy))

            }
            4 -> {
                setToolbarTitle(getString(R.string.header_crpolicy))

            }
            5 -> {
                setToolbarTitle(getString(R.string.header_contact_us))

            }
            6 -> {
                setToolbarTitle(getString(R.string.header_rep))

            }
            PUSH -> {
                setToolbarTitle(getString(R.string.app_name))

            }
            8 -> {
                setToolbarTitle(getString(R.string.header_organiser))
            }
            9, 10 -> {
                setToolbarTitle(getString(R.string.header_ticketplan))
            }
            12 -> {
                hideToolbar()
            }
            else -> {

            }
        }

    }


    private fun setToolbarTitle(title: String) {
        // The title change is posted to the main dispatcher, so it lands after the current
        // main-thread work rather than at once.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar?.title = title
                toolbar?.setTitleTextColor(
                    UIUtils.getColor(
                        this@WebViewActivity, R.color.theme_primary_text_color, null
                    )
                )
            }
        }
    }


    private fun showFragment(tag: String) {
        // The tag is recorded before the lookup so onSaveInstanceState stores it even if no
        // fragment is found.
        currentFragmentTag = tag
        val fragment = getFragmentByTag(tag)
        if (fragment != null) {
            // replace swaps out whatever the holder shows; the tag lets getFragmentByTag find this
            // fragment again.
            supportFragmentManager.beginTransaction().replace(fragmentHolder!!.id, fragment, tag).commit()
        }else{
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        var fragmentTag = ""
        val uri = intent.data
        // A data URI takes priority over extras: its string becomes the URL, the page becomes PUSH
        // (app name title) and the web page fragment is used.
        if (uri != null) {
            webViewUrl = uri.toString()
            currentViewPage = PUSH
            fragmentTag = "web_page"
        } else if (bundle != null) {
            // Missing extras fall back to an empty URL, page 0 and an empty tag; an empty tag
            // creates no fragment, so showFragment finishes unless one is already registered under
            // it.
            webViewUrl = bundle.getString(EXTRA_WEB_VIEW_URL, "")
            currentViewPage = bundle.getInt(EXTRA_WEB_VIEW_PAGE, 0)
            fragmentTag = bundle.getString(EXTRA_FRAGMENT_TAG, "")
        } else {
            finish()
        }
        setContentView(R.layout.activity_webview)
        overridePendingTransition(0, 0)

        init()

        // On recreation the fragment manager restores the fragment itself, so only the saved tag
        // and page are read back and no new transaction is made; the page defaults to 1 when
        // absent.
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString("currentFragmentTag", "")
            currentViewPage = savedInstanceState.getInt(EXTRA_WEB_VIEW_PAGE, 1)
        } else {
            showFragment(fragmentTag)
        }

        // Back first steps through the WebView's history and finishes only when there is none or
        // no WebView was registered.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                webView?.let {
                    if (it.canGoBack()) {
                        it.goBack()
                    } else {
                        finish()
                    }
                } ?: finish()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("currentFragmentTag", currentFragmentTag)
        super.onSaveInstanceState(outState)
    }

    /**
     * Called by WebViewFragment during its view setup.
     */
    fun setWebView(webView: WebView) {
        this.webView = webView
    }
}
