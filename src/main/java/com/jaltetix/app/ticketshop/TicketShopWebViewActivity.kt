/*
 * Hosts the ticket shop web page and the login screens in two stacked containers, showing one at a
 * time by switching their visibility. onCreate reads the URL, page number and reference link from
 * the intent extras, then finds the containers. On a fresh start it puts the web page fragment in
 * place; on a restore it only reads back the saved fragment tag. The back callback walks back
 * through the login screens before closing the activity. The WebView and checkout payload are set
 * from outside through setters; the payload and URL are used to reload the page after login, and
 * the WebView is released in onDestroy.
 */
package com.jaltetix.app.ticketshop

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.login.ForgotPasswordFragment
import com.jaltetix.app.login.LoginFragment
import com.jaltetix.app.login.RegisterFragment
import com.jaltetix.app.model.WebCheckout
import com.jaltetix.app.utils.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketShopWebViewActivity : BaseActivity() {

    companion object {
        const val KEY_WEBVIEW_PAGE = "webViewPage"
        const val KEY_WEBVIEW_REF = "webViewRef"
        const val VALUE_WEBVIEW_PAGE = 1
    }

    private var currentViewPage: Int = 0
    var currentFragmentTag: String? = null
        private set
    internal var currentRefLink: String? = null
        private set
    private var webView: WebView? = null
    private var currentWebViewPayload: WebCheckout? = null
    internal var webViewUrl: String? = null
        private set
    private var fragmentHolder: FrameLayout? = null
    private var fragmentHolderLogin: FrameLayout? = null

    /**
     * Returns the fragment already registered under the tag, or makes a new one through the
     * fragment factory for the four known tags. An unknown tag only looks up an existing fragment,
     * so it can give null, which the show methods handle by finishing the activity.
     */
    internal fun getFragmentByTag(tag: String): Fragment? {
        return when (tag) {
            "web_page" ->
                supportFragmentManager.findFragmentByTag(tag) ?: supportFragmentManager.fragmentFactory
                    .instantiate(classLoader, TicketShopWebViewFragment::class.java.name)

            "login" ->
                supportFragmentManager.findFragmentByTag(tag) ?: supportFragmentManager.fragmentFactory
                    .instantiate(classLoader, LoginFragment::class.java.name)

            "sign_up" ->
                supportFragmentManager.findFragmentByTag(tag) ?: supportFragmentManager.fragmentFactory
                    .instantiate(classLoader, RegisterFragment::class.java.name)

            "forgot_password" ->
                supportFragmentManager.findFragmentByTag(tag) ?: supportFragmentManager.fragmentFactory
                    .instantiate(classLoader, ForgotPasswordFragment::class.java.name)

            else -> {
                supportFragmentManager.findFragmentByTag(tag)
            }
        }
    }

    /**
     * Must run after setContentView, because the show and transition methods later dereference
     * both holders with !!.
     */
    private fun init() {

        fragmentHolder = findViewById(R.id.fragment_holder)
        fragmentHolderLogin = findViewById(R.id.fragment_holder_login)
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        coordinatorLayout.setStatusBarBackgroundColor(
            UIUtils.getColor(
                this,
                android.R.color.transparent,
                null
            )
        )
    }

    private fun showFragmentWebView() {
        // The tag is stored before the transaction so that onSaveInstanceState can record which
        // screen is current.
        currentFragmentTag = "web_page"
        val fragment = getFragmentByTag(currentFragmentTag!!)
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(fragmentHolder!!.id, fragment, currentFragmentTag)
                .commit()
        } else {
            finish()
        }
    }

    /**
     * Swaps only the content of the login holder; making that holder visible is left to
     * showTransitionBetweenFragmentViews(false).
     */
    fun showFragmentLogin(tag: String) {
        currentFragmentTag = tag
        val fragment = getFragmentByTag(tag)
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(fragmentHolderLogin!!.id, fragment, tag)
                .commit()
        } else {
            finish()
        }
    }

    /**
     * Keeps exactly one holder visible: true shows the web page, and false shows the login
     * screens.
     */
    fun showTransitionBetweenFragmentViews(isHideLogin: Boolean) {
        if (isHideLogin) {
            fragmentHolder!!.visibility = View.VISIBLE
            fragmentHolderLogin!!.visibility = View.GONE
        } else {
            fragmentHolderLogin!!.visibility = View.VISIBLE
            fragmentHolder!!.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticketshop_webview)
        // Passing 0 for both animations makes the activity appear with no transition.
        overridePendingTransition(0, 0)

        // With no extras at all the activity closes; finish() only schedules that, so the setup
        // below still runs.
        intent.extras?.apply {
            // A missing URL becomes an empty string rather than null.
            webViewUrl = getString("webview_url", "")
            currentViewPage = getInt(KEY_WEBVIEW_PAGE, 0)
            currentRefLink = getString(KEY_WEBVIEW_REF)
        } ?: run {
            finish()
        }

        init()

        // On a restore the FragmentManager brings back its own fragments, so no new transaction is
        // made. The page falls back to VALUE_WEBVIEW_PAGE (1) when the bundle lacks it.
        savedInstanceState?.let {
            currentFragmentTag = it.getString("currentFragmentTag", "")
            currentViewPage = it.getInt(KEY_WEBVIEW_PAGE, VALUE_WEBVIEW_PAGE)
        } ?: showFragmentWebView()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            @SuppressLint("WrongConstant")

            override fun handleOnBackPressed() {
                // With the login holder shown, back closes it (from sign-up or forgot-password it
                // steps back to login first); otherwise back leaves the shop.
                if (fragmentHolderLogin!!.visibility == View.VISIBLE) {
                    currentFragmentTag.apply {
                        // A tag of "login" or null takes the else branch. That branch hides the
                        // login holder but leaves the tag unchanged.
                        if ((this == "forgot_password") || (this == "sign_up")) {
                            showFragmentLogin("login")
                        } else {
                            showTransitionBetweenFragmentViews(true)
                        }
                    }
                } else {
                    finish()
                }
            }
        })
    }

    override fun onDestroy() {
        // The JavaScript bridge named "AndroidInterface" is removed before the WebView is
        // destroyed. This only happens if setWebView was called earlier.
        webView?.let {
            it.removeJavascriptInterface("AndroidInterface")
            it.destroy()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the fragment tag is written here; the page number is not saved.
        outState.putString("currentFragmentTag", currentFragmentTag)
        super.onSaveInstanceState(outState)
    }

    /**
     * Needs webViewUrl and a payload that has a cart. With a null URL, payload or inner payload,
     * the !! throws. The cart is passed on as its string form.
     */
    fun reloadWebviewAfterLogin() {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                (getFragmentByTag("web_page") as TicketShopWebViewFragment?)?.setWebViewUrl(
                    webViewUrl!!,
                    currentRefLink, "${currentWebViewPayload!!.payload!!.cart}"
                )
            }
        }
    }

    /**
     * The stored reference is used only by onDestroy for cleanup.
     */
    fun setWebView(webView: WebView) {
        this.webView = webView
    }

    /**
     * This must be set before reloadWebviewAfterLogin runs.
     */
    fun setWebViewPayload(payload: WebCheckout?) {
        currentWebViewPayload = payload
    }

}
