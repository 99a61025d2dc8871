/*
 * Hosts the ticket shop inside a WebView and turns messages posted by the shop page into native
 * navigation. init configures the WebView, injects a message listener once per load and registers
 * WebJavaScriptObject as the bridge, then setWebViewUrl loads the page with identity headers and
 * UTM parameters. Bridge calls are dropped unless the current page shares the origin of the URL
 * the app loaded; accepted ones are routed by type to the OnActionListener methods below. Those
 * methods move their UI work to the main thread and hand data to the presenter or the host
 * activity, which must be a TicketShopWebViewActivity.
 */
package com.jaltetix.app.ticketshop

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.booking.list.BookingListForAReservationActivity
import com.jaltetix.app.database.UTMHelper
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.User
import com.jaltetix.app.model.WebCheckout
import com.jaltetix.app.setting.WebViewActivity
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Logger
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the presenter's view, the bridge's OnActionListener and the WebView's owner, so page
 * events, presenter results and activity navigation all meet here.
 */
class TicketShopWebViewFragment : BaseFragment(), TicketShopContract.TicketShopWebViewFragmentView, OnActionListener {
    private var ticketShopWebViewFragmentPresenter: TicketShopContract.TicketShopWebViewFragmentPresenter? = null
    private var webView: WebView? = null
    private var isAlreadyInitialized = false
    private var progressBar: ProgressBar? = null
    /**
     * Written on the main thread when a load starts, but isTrustedPage is read on the JavaScript
     * bridge thread, so both are volatile to keep that read current.
     */
    @Volatile private var allowedOrigin: String? = null
    @Volatile private var isTrustedPage = false

    private fun originOf(url: String?): String? {
        val uri = Uri.parse(url ?: return null)
        return "${uri.scheme}://${uri.host}:${uri.port}"
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init(rootView: View) {
        // Needs the inflated layout, so it runs from onCreateView; the host activity is given the
        // same WebView instance.
        this.webView = rootView.findViewById(R.id.webView)
        (activity as TicketShopWebViewActivity).setWebView(this.webView!!)
        progressBar = rootView.findViewById(R.id.progressBar)
        val color = UIUtils.getColor(requireActivity(), R.color.theme_primary, null)
        val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        progressBar!!.indeterminateDrawable.colorFilter = colorFilter
        // The start URL and the rep tracking code both come from the host activity; the code
        // becomes a request header.
        val refLink = (activity as TicketShopWebViewActivity).webViewUrl
        val repTrackingCode = (activity as TicketShopWebViewActivity).currentRefLink
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        this.webView!!.settings.javaScriptEnabled = true
        this.webView!!.settings.domStorageEnabled = true
        this.webView!!.settings.allowContentAccess = true
        this.webView!!.settings.allowFileAccess = true
        this.webView!!.settings.loadsImagesAutomatically = true
        this.webView!!.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Every page start re-checks trust, so navigating to another origin makes the
                // bridge ignore that page's messages until a page from the loaded origin starts
                // again.
                isTrustedPage = allowedOrigin != null && originOf(url) == allowedOrigin
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // The listener is injected only on the first finished page after setWebViewUrl
                // resets the flag, so later page finishes in the same load skip it.
                if (!isAlreadyInitialized) {
                    // Forward the page's "fixr" messages to the native bridge
                    val script =
                        """
                    window.addEventListener('message', function(event) {
                        if (event.origin !== window.location.origin) {
                            return;
                        }
                        if (event?.data?.type?.includes("fixr")) {
                            AndroidInterface.onMessageReceived(JSON.stringify(event.data));
                        }
                    });
                    """
                    // The script accepts only messages from the page's own origin whose type
                    // contains the marker, and forwards them as JSON to the bridge.
                    view.evaluateJavascript(script, null)
                }
                isAlreadyInitialized = true
                super.onPageFinished(view, url)
            }
        }

        this.webView!!.setWebChromeClient(object : WebChromeClient() {
            // Page console output goes to the app log with its line and source; returning true
            // marks the message as handled.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                val className = this@TicketShopWebViewFragment.javaClass.toString()
                Logger.d(className, consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId())
                return true
            }
        })

        // Third-party cookies are enabled so embedded checkout frames can keep their sessions.
        cookieManager.setAcceptThirdPartyCookies(this.webView, true)
        // Registered under the name the injected script calls, and before any loadUrl so the first
        // page can reach it.
        this.webView!!.addJavascriptInterface(WebJavaScriptObject(this), "AndroidInterface")
        // With an empty start URL nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(refLink)) {
            setWebViewUrl(refLink!!, repTrackingCode, null)
        }
    }

    override fun getTicketHelper(): TicketHelper {
        return TicketHelper(requireContext())
    }

    override fun setPresenter(presenter: TicketShopContract.TicketShopWebViewFragmentPresenter) {
        this.ticketShopWebViewFragmentPresenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_webview, container, false) as ViewGroup
        // Created before init, since init may start a load whose callbacks reach the presenter;
        // the fragment keeps it only through setPresenter.
        TicketShopWebViewFragmentPresenter(this)
        init(rootView)
        return rootView
    }

    /**
     * Extra headers go only with this top-level request, not with later navigations or
     * subresources.
     */
    fun setWebViewUrl(url: String, repTrackingCode: String?, cartState: String?) {
        val headers = HashMap<String, String>()
        // An empty token adds no auth header.
        if (FixrPref.authToken != "") {
            headers["FIXR-Auth"] = FixrPref.authToken
        }
        if (repTrackingCode != null) {
            headers["FIXR-Rep-Tracking-Code"] = repTrackingCode
        }
        if (FixrPref.isLoggedIn) {
            // The stored user JSON is parsed on every call; if it gives null, the identity headers
            // are left out.
            val user = BaseApplication.instance.gson.fromJson(
                FixrPref.userJson,
                User::class.java
            )
            if (user != null) {
                headers["FIXR-User-Id"] = user.id.toString()
                // Names are URL-encoded to keep header values ASCII; for example, a space becomes
                // "+".
                headers["FIXR-First-Name"] = URLEncoder.encode(user.firstName, "UTF-8")
                headers["FIXR-Last-Name"] = URLEncoder.encode(user.lastName, "UTF-8")
            }
        }
        headers["FIXR-Platform"] = "android"
        headers["FIXR-Platform-Version"] = "${Build.VERSION.SDK_INT} (${Build.VERSION.RELEASE})"
        headers["FIXR-App-Version"] = Utils.getAppBuildCode(activity)

        // Stored UTM pairs are added to any query the URL already has, followed by cartState when
        // one is given.
        val uriBuilder = Uri.parse(url).buildUpon()
        val utmHelper = UTMHelper(requireContext())
        val utmMap = utmHelper.utmParamsAsMap
        if (utmMap.isNotEmpty()) {
            for (entry in utmMap.entries) {
                uriBuilder.appendQueryParameter(entry.key, entry.value)
            }
        }
        if(cartState != null)
            uriBuilder.appendQueryParameter("cartState", cartState)
        // Cleared so the first page finish of this load injects the message listener again.
        isAlreadyInitialized = false
        // The shop page the app loads is trusted; each page that starts later must share its origin.
        allowedOrigin = originOf(url)
        // Set right away so the loaded page is trusted even before its onPageStarted runs.
        isTrustedPage = true
        this.progressBar?.visibility = View.VISIBLE
        this.webView!!.loadUrl("$uriBuilder", headers)
    }

    override fun openBookingView(
        bookingDetailString: String?,
        reservationFlag: Boolean,
        loyaltyOptOut: Boolean
    ) {
        // A detached fragment cannot start activities, so it only closes its activity.
        if(!isAdded)
        {
            activity?.finish()
            return
        }
        // Bridge callbacks arrive off the main thread, so the activity launch is moved to it.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                // bookingDetailString is a reservation id when reservationFlag is set and a ticket
                // reference otherwise.
                if (reservationFlag) {
                    val intent = Intent(
                        requireContext(),
                        BookingListForAReservationActivity::class.java
                    )
                    intent.putExtra("ReservationId", bookingDetailString)
                    intent.putExtra("loyaltyOptOut", loyaltyOptOut)
                    // Reads whatever hash the presenter holds at this moment, after
                    // getWebLoyaltyHash has returned one or none when opted out.
                    intent.putExtra("loyaltyHash", ticketShopWebViewFragmentPresenter!!.getCurrentHash())
                    startActivity(intent)
                    requireActivity().finish()
                } else {
                    val intent = Intent(requireContext(), BookingDetailActivity::class.java)
                    intent.putExtra("ticketFragmentName", getString(R.string.header_my_ticket))
                    intent.putExtra("ticketFragmentTag", "ticket")
                    intent.putExtra("ticketReference", bookingDetailString)
                    intent.putExtra("loyaltyOptOut", loyaltyOptOut)
                    intent.putExtra("loyaltyHash", ticketShopWebViewFragmentPresenter!!.getCurrentHash())
                    startActivity(intent)
                }
                // The shop activity closes after the booking screen starts.
                requireActivity().finish()
            }
        }
    }

    override fun onExternalLinkPressed(webCheckoutResult: WebCheckout) {
        if(!isAdded)
            return
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                // Ticket plan terms open in an outside app through a chooser; every other link
                // type opens in the in-app WebViewActivity.
                if (webCheckoutResult.payload!!.type == "ticketplan_terms") {
                    val uri = Uri.parse(webCheckoutResult.payload!!.url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    val chooser = Intent.createChooser(intent, getString(R.string.text_choose_from_below))
                    startActivity(chooser)
                } else {
                    val intent = Intent(requireActivity(), WebViewActivity::class.java)
                    intent.putExtra("tag", "web_page")
                    // Each known link type sends its own page code with the URL; unknown types get
                    // the default code.
                    when (webCheckoutResult.payload!!.type) {
                        "fixr-privacy" -> {
                            intent.putExtra("webview_url", webCheckoutResult.payload!!.url)
                            intent.putExtra("webViewPage", 3)
                        }

                        "fixr_terms" -> {
                            intent.putExtra("webview_url", webCheckoutResult.payload!!.url)
                            intent.putExtra("webViewPage", 1)
                        }

                        else -> {
                            intent.putExtra("webview_url", webCheckoutResult.payload!!.url)
                            intent.putExtra("webViewPage", 0)
                        }
                    }
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Stores the payload on the activity and switches it to the login fragment, so the checkout
     * can go on after sign-in.
     */
    override fun onSignInButtonPressed(webCheckoutResult: WebCheckout) {

        if(!isAdded)
            return

        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                (activity as TicketShopWebViewActivity).showTransitionBetweenFragmentViews(false)
                (activity as TicketShopWebViewActivity).setWebViewPayload(webCheckoutResult)
                (activity as TicketShopWebViewActivity).showFragmentLogin("login")
            }
        }
    }

    override fun onViewOrderButtonPressed(webCheckoutResult: WebCheckout) {
        if(!isAdded)
            return
        // The booking view takes the loyalty hash when it opens, so without an opt-out the
        // bookings are asked for once the hash has come back (getWebLoyaltyHash goes on to them).
        if(!webCheckoutResult.payload!!.reservation!!.loyaltyOptOut)
        {
            ticketShopWebViewFragmentPresenter!!.getWebLoyaltyHash(webCheckoutResult.payload!!.reservation!!.idempotencyKey)
        }
        else ticketShopWebViewFragmentPresenter!!.getBookingList(webCheckoutResult.payload!!.reservation!!.idempotencyKey, webCheckoutResult.payload!!.reservation!!.loyaltyOptOut)
    }

    /**
     * Sent when the page reports that checkout is ready: hides the spinner and lets the activity
     * show the WebView.
     */
    override fun onRenderingFinished() {
        if(!isAdded)
            return
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                if (activity != null) {
                    progressBar?.visibility = View.GONE
                    (activity as TicketShopWebViewActivity).showTransitionBetweenFragmentViews(true)
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed, so Close, which ends the activity, is the only way out.
     */
    override fun setErrorMessage(message: Int) {
        if(!isAdded)
            return
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                MaterialDialog(requireContext()).show {
                    title(R.string.header_expired_reservation)
                    message(message)
                    cancelable(false)
                    cancelOnTouchOutside(false)
                    positiveButton(R.string.button_close) {
                        requireActivity().finish()
                    }
                }
            }
        }
    }

    /**
     * Gives the presenter the build code that is also sent as a request header.
     */
    override fun appBuildCode(): String? {
        return Utils.getAppBuildCode(requireContext())
    }

    /**
     * Lets the page close the shop; nothing happens while the fragment is detached.
     */
    override fun onBackButtonPressed() {
        if(isAdded) {
            activity?.finish()
        }
    }

    /**
     * Its public methods are called from page JavaScript on a WebView background thread, not the
     * main thread.
     */
    class WebJavaScriptObject(private var onActionListener: OnActionListener) {
        @JavascriptInterface
        fun onMessageReceived(data: String): Boolean {
            // Messages from a page outside the loaded origin are dropped before parsing; the
            // method returns false in every case.
            if ((onActionListener as? TicketShopWebViewFragment)?.isTrustedPage == false) {
                return false
            }
            // Gson maps the JSON string to WebCheckout, whose type picks the handler below.
            val webCheckoutResult: WebCheckout = BaseApplication.instance.gson.fromJson(
                data,
                WebCheckout::class.java
            )
            if (webCheckoutResult.type != null) {
                // Types not listed here are ignored.
                when (webCheckoutResult.type) {
                    "fixr:checkout_ready" -> onActionListener.onRenderingFinished()
                    "fixr:sign_in_button_press" -> onActionListener.onSignInButtonPressed(webCheckoutResult)
                    "fixr:external_link_press" -> onActionListener.onExternalLinkPressed(webCheckoutResult)
                    "fixr:view_order_press" -> onActionListener.onViewOrderButtonPressed(webCheckoutResult)
                    "fixr:back_button_press" -> onActionListener.onBackButtonPressed()
                }
            }
            return false
        }

    }

    /**
     * Lets the presenter skip view updates once the fragment is no longer attached.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    companion object {
    }
}
