/*
 * Shows the details screen for one event, with its price label, a book button and a waiting-list
 * button. In onCreate it reads either a deep-link URI or intent extras to give the presenter its
 * tracking ref, ref and deferred-link flag, and it stores the ref per event id through
 * EventRefHelper. The presenter then drives the screen through the contract callbacks
 * setBookButtonView, setLoading, setWaitingListStyle and setErrorMessage, while this activity
 * turns clicks into presenter calls or into launches of the web-view and login screens. The
 * toolbar switches between a transparent and an opaque look through setToolbarColor, which
 * remembers the applied state in toolbarColor. activityPresenter, mResources, toolbar and
 * toolbarShadow are dereferenced with !!, so onCreate must have run before any other method.
 */
package com.jaltetix.app.event.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar

import com.afollestad.materialdialogs.MaterialDialog
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.R
import com.jaltetix.app.database.EventRefHelper
import com.jaltetix.app.databinding.ActivityEventDescriptionBinding
import com.jaltetix.app.event.detail.EventDetailsContract.ViewPanel
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.ticketshop.TicketShopWebViewActivity
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.stripe.android.PaymentConfiguration

import java.text.NumberFormat
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the click listener for the book and waiting-list buttons and as the contract's view, so
 * the presenter can call back into it.
 */
class EventDetailsActivity : BaseActivity(), View.OnClickListener, EventDetailsContract.EventDetailsActivityView {
    private lateinit var binding: ActivityEventDescriptionBinding
    private var menu: Menu? = null
    /**
     * Last look applied by setToolbarColor. It starts at 0, so a first call with 0 returns at once
     * and changes nothing.
     */
    private var toolbarColor = 0
    var headersY = 0
    /**
     * Captured in onCreate and read with !! by the icon-tinting code, which therefore fails if it
     * runs earlier.
     */
    var mResources: Resources? = null

    var eventScrollView: ScrollView? = null
    /**
     * Assigned only through setPresenter. Most methods use it with !!, so it must be set during
     * onCreate before anything reads it.
     */
    var activityPresenter: EventDetailsContract.EventDetailsActivityPresenter? = null
        private set
    var toolbar: Toolbar? = null
    private var toolbarShadow: View? = null

    /**
     * Registered while the fields are set up, because registerForActivityResult has to be called
     * before the activity is started. After a login returns RESULT_OK and the user is logged in,
     * it joins the waiting list directly, without the confirmation dialog that onClick shows.
     */
    private val startLandingResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                if (FixrPref.isLoggedIn) {
                    activityPresenter!!.addToWaitingList()
                }
            }
        }

    /**
     * Builds a new helper on every read, so nothing is cached between the calls that set and get
     * refs.
     */
    val eventRefHelper: EventRefHelper
        get() = EventRefHelper(this)

    /**
     * Opens the ticket web view with a URL built from the utils_ticket_shop format string,
     * FixrPref.apiType and the event id, and passes the ref stored for that id. It throws if the
     * presenter's event is still null.
     */
    private fun displayWebViewForUnifyPayment() {
        val intent = Intent(this, TicketShopWebViewActivity::class.java)
        intent.putExtra("tag", "web_page")
        intent.putExtra(
            "webview_url",
            String.format(
                Locale.getDefault(),
                getString(R.string.utils_ticket_shop),
                FixrPref.apiType,
                activityPresenter!!.event!!.id.toString()
            )
        )
        intent.putExtra("webViewPage", 12)
        val eventRefHelper = this.eventRefHelper
        intent.putExtra("webViewRef", eventRefHelper.getEventRef(activityPresenter!!.event!!.id))
        startActivity(intent)
    }

    /**
     * Starts LoginActivity through startLandingResult so that the result comes back to the
     * launcher callback above, which can then join the waiting list.
     */
    private fun goToLandingPage() {
        val landingPage = Intent(baseContext, LoginActivity::class.java)
        landingPage.putExtra("tag", "login")
        landingPage.putExtra("activity", "event_description")
        startLandingResult.launch(landingPage)
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(this)
    }

    override fun setPresenter(presenter: EventDetailsContract.EventDetailsActivityPresenter) {
        activityPresenter = presenter
    }

    /**
     * Fills the price label from the event's cheapest ticket type. A price of exactly 0.0 shows
     * the free text. Any other price uses the currency symbol and a default-locale number with at
     * least two decimals, so 12.5 becomes "12.50" in an English locale and "12,50" in a German
     * one. With no event or no cheapest type, the label is hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun setCheapestTicket() {
        if (activityPresenter!!.event != null && activityPresenter!!.event!!.cheapestTicketType != null) {
            val eventTicket = activityPresenter!!.event!!.cheapestTicketType!!
            val ticketPrice = eventTicket.effectivePrice
            if (ticketPrice == 0.0) {
                binding.textViewFromPrice.text = getString(R.string.text_price_from_free)
            } else {
                // A non-zero price with a null currency throws here.
                val currency = activityPresenter!!.event!!.cheapestTicketType!!.currency!!
                val currencySymbol = Utils.getCurrencySymbol(currency)

                val formatter = NumberFormat.getNumberInstance().apply {
                    this.minimumFractionDigits = 2
                }
                binding.textViewFromPrice.text = String.format(
                    Locale.ENGLISH, getString(R.string.text_price_from),
                    currencySymbol, formatter.format(ticketPrice)
                )
            }
        } else {
            binding.textViewFromPrice.visibility = View.GONE
        }
    }

    /**
     * Same steps as setCheapestTicket, but it reads groupCheapestTicketType and writes to the same
     * price label.
     */
    @SuppressLint("SetTextI18n")
    private fun setGroupCheapestTicket() {
        if (activityPresenter!!.event != null && activityPresenter!!.event!!.groupCheapestTicketType != null) {
            val groupTicket = activityPresenter!!.event!!.groupCheapestTicketType!!
            val ticketPrice = groupTicket.effectivePrice
            if (ticketPrice == 0.0) {
                binding.textViewFromPrice.text = getString(R.string.text_price_from_free)
            } else {
                val currency = activityPresenter!!.event!!.groupCheapestTicketType!!.currency!!
                val currencySymbol = Utils.getCurrencySymbol(currency)

                val formatter = NumberFormat.getNumberInstance().apply {
                    this.minimumFractionDigits = 2
                }
                binding.textViewFromPrice.text = String.format(
                    Locale.ENGLISH, getString(R.string.text_price_from),
                    currencySymbol, formatter.format(ticketPrice)
                )
            }
        } else {
            binding.textViewFromPrice.visibility = View.GONE
        }
    }

    /**
     * EventBus subscriber that shows or hides the whole button bar. With the default thread mode
     * it runs on the thread that posts the event, and it touches views, so the event has to be
     * posted from the main thread.
     */
    @Subscribe
    fun handle(setEventBuyButtonVisibilityEvent: BusStop.SetEventBuyButtonVisibilityEvent) {
        binding.buttonLayout.visibility =
            (if (setEventBuyButtonVisibilityEvent.isVisible) View.VISIBLE else View.GONE)
    }

    /**
     * The book button always goes to the web view. The waiting-list button depends on state: a
     * logged-in user already on the list leaves it at once, a logged-in user not on the list first
     * sees a confirmation dialog, and a logged-out user is sent to login.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_book -> {
                this.displayWebViewForUnifyPayment()
            }
            R.id.button_waiting_list -> {
                if (FixrPref.isLoggedIn) {
                    if (activityPresenter!!.isWaitingList) {
                        activityPresenter!!.removeFromWaitingList()
                    } else {
                        val materialDialog = MaterialDialog(this)
                        with(materialDialog) {
                            title(R.string.header_join_waiting_list)
                            message(R.string.message_waitlist)
                            positiveButton(R.string.button_agree) {
                                activityPresenter!!.addToWaitingList()
                            }
                            negativeButton(R.string.button_cancel)
                            show()
                        }
                    }
                } else {
                    goToLandingPage()
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setWindowDecor()

        binding = ActivityEventDescriptionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.mResources = resources
        // The result is discarded and activityPresenter is dereferenced right after. So this
        // constructor call has to lead to setPresenter, the only place that assigns the field.
        EventDetailsActivityPresenter(this)

        this.toolbar = actionBarToolbar

        // When the screen was opened from a deferred link, it opens MainActivity before finishing,
        // so closing does not leave the user outside the app.
        toolbar!!.setNavigationOnClickListener {
            if (activityPresenter!!.isDeferrerLink) {
                val landing = Intent(baseContext, MainActivity::class.java)
                startActivity(landing)
                finish()
            } else {
                finish()
            }
        }

        // A new random id on every onCreate, so a recreated activity, for example after rotation,
        // gets a different one.
        activityPresenter!!.setUniqueId(UUID.randomUUID().toString())

        // PaymentConfiguration is initialised only when a key has been stored. An empty stored key
        // skips the setup.
        if (FixrPref.stripeKey != "") {
            PaymentConfiguration.init(
                this@EventDetailsActivity,
                FixrPref.stripeKey
            )
        }
        // An empty title selects the back-arrow icon, which the tint below then colours.
        setToolbarTitle("")

        // Dispatchers.Main posts this block instead of running it inline. It therefore runs after
        // onCreate returns and after the block setToolbarTitle posted just before it, so the arrow
        // icon is already in place when it is tinted white.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                if (toolbar!!.navigationIcon != null) {
                    val background = toolbar!!.navigationIcon
                    val color = UIUtils.getColor(
                        mResources!!,
                        android.R.color.white, null
                    )
                    val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                    // mutate() gives this icon its own state, so the tint does not spread to other
                    // drawables loaded from the same resource.
                    background?.mutate()?.colorFilter = colorFilter
                }
            }
        }

        toolbarShadow = findViewById(R.id.toolbar_shadow)

        binding.buttonBook.setOnClickListener(this@EventDetailsActivity)
        binding.buttonWaitingList.setOnClickListener(this@EventDetailsActivity)

        // Tints the loading spinner white to match the header.
        val progressColor = UIUtils.getColor(resources, R.color.white, null)
        binding.progressBarLoading.indeterminateDrawable.colorFilter =
            PorterDuffColorFilter(progressColor, PorterDuff.Mode.SRC_IN)

        // A deep-link URI takes priority. Intent extras are read only when the intent carries no
        // data URI.
        val extras = intent.extras
        val appLinkIntent = intent
        val appLinkData = appLinkIntent.data
        if (appLinkData != null) {
            // Matches "event" anywhere in the whole URI string, not only in the path. The tracking
            // ref is set only when the URI has at least one path segment.
            if (appLinkData.toString().contains("event")) {
                if (appLinkData.pathSegments.size != 0) {
                    activityPresenter!!.setTrackingRef("Deeplink Event Detail Page")
                }

                // The ref is passed to the presenter even when it is null or empty, but it is
                // stored per event only when it is non-empty.
                val ref = appLinkData.getQueryParameter("ref")
                activityPresenter!!.setRef(ref)
                if (!((ref == null) || (ref == ""))) {
                    // The last path segment of the deep link is the event id
                    val id: Int? = appLinkData.pathSegments.lastOrNull()?.toIntOrNull()
                    if (id != null) {
                        eventRefHelper.setEventRef(id, ref)
                    }
                }
            }
        } else if (extras != null) {
            // Without these extras, the tracker defaults to an empty string and the deferred-link
            // flag to false.
            activityPresenter!!.setTrackingRef(extras.getString("tracker", ""))
            activityPresenter!!.setDeferrerLink(extras.getBoolean("isDeferrerLink", false))

            val ref = extras.getString("query_param")
            // getInt returns 0 when "id" is missing, so a query_param without an id is stored
            // under id 0.
            val id = extras.getInt("id")
            if (ref != null) {
                activityPresenter!!.setRef(ref)
                eventRefHelper.setEventRef(id, ref)
            }
        }

        // Mirrors the toolbar navigation. On a deferred link it starts MainActivity first, and in
        // every case it finishes this screen.
        onBackPressedDispatcher.addCallback(
            this@EventDetailsActivity,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (activityPresenter!!.isDeferrerLink) {
                        startActivity(
                            Intent(
                                baseContext, MainActivity::class.java
                            )
                        )
                    }
                    finish()
                }
            })
    }

    /**
     * Keeps the menu so setToolbarColor can re-tint the share icon later. The icon starts white to
     * match the initial transparent toolbar, and a share item without an icon throws at the !!.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_event_description, menu)
        this.menu = menu
        val shareItem = menu.findItem(R.id.menu_share)
        var background = shareItem.icon
        var color = UIUtils.getColor(mResources!!, android.R.color.white, null)
        var colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        background!!.mutate().colorFilter = colorFilter
        shareItem.icon = background
        return true
    }

    /**
     * When new extras arrive, it starts a fresh copy of this screen without animation and finishes
     * the current one. Only "id" and "tracker" are copied, so query_param and isDeferrerLink do
     * not carry over. An intent without extras is stored, but the screen stays unchanged.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.extras != null) {
            val intentEvent = Intent(this, EventDetailsActivity::class.java)
            intentEvent.putExtra("id", intent.extras!!.getInt("id"))
            intentEvent.putExtra("tracker", intent.extras!!.getString("tracker"))
            startActivity(intentEvent)
            overridePendingTransition(0, 0)
            finish()
        }
    }

    /**
     * Only the share item is handled, and only once the event has loaded.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.menu_share) {
            val event = activityPresenter!!.event
            if (event != null) {
                val eventID = event.id.toString()
                val sendIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
                // Uses the event's own shareUrl when it is non-empty. Otherwise it formats the
                // utils_share_message resource with the event id.
                val url: String = if (!((event.shareUrl == null) || (event.shareUrl == ""))) {
                    event.shareUrl!!
                } else {
                    String.format(
                        Locale.ENGLISH,
                        getString(R.string.utils_share_message),
                        eventID
                    )
                }
                val sendIntent1 = Intent()
                sendIntent1.action = Intent.ACTION_SEND
                sendIntent1.putExtra(Intent.EXTRA_TEXT, url)
                sendIntent1.type = "text/plain"
                // Opens the system chooser with no title and then records the share as a screen
                // view.
                startActivity(Intent.createChooser(sendIntent1, null))
                BaseApplication.instance.trackScreenName("Event Details Share")
            }
        }
        return true
    }

    /**
     * Paired with onResume, so in-app messages are registered only while this screen is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }

    override fun onResume() {
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }

    /**
     * Every branch sets the visibility of the same six views, so the result does not depend on the
     * previous panel. setCheapestTicket and setGroupCheapestTicket run after the price label is
     * made visible, so they can still hide it when there is no ticket type. Branches that do not
     * set button backgrounds or the finished text keep whatever earlier calls applied.
     */
    fun setBookButtonView(viewPanelType: ViewPanel) {
        when (viewPanelType) {
            ViewPanel.VIEW_TICKETS_ONLY -> {
                with(binding) {
                    textViewTicketNotAvailable.visibility = View.GONE
                    textViewFromPrice.visibility = View.VISIBLE
                    setCheapestTicket()
                    buttonWaitingList.visibility = View.GONE
                    buttonSeparator.visibility = View.GONE
                    buttonBook.visibility = View.VISIBLE
                    textViewEventFinished.visibility = View.GONE
                    buttonBook.setBackgroundResource(R.drawable.btn_ripple_theme_default_rounded)
                    buttonBook.setTextColor(UIUtils.getColor(this@EventDetailsActivity, R.color.white, null))
                }
            }
            ViewPanel.WAITING_LIST_ONLY -> {
                with(binding) {
                    textViewTicketNotAvailable.visibility = View.VISIBLE
                    textViewFromPrice.visibility = View.GONE
                    buttonWaitingList.visibility = View.VISIBLE
                    buttonSeparator.visibility = View.GONE
                    buttonBook.visibility = View.GONE
                    textViewEventFinished.visibility = View.GONE
                    buttonWaitingList.setBackgroundResource(R.drawable.btn_ripple_theme_default_rounded)
                    buttonWaitingList.setTextColor(UIUtils.getColor(this@EventDetailsActivity, R.color.white, null))
                }
            }
            ViewPanel.WAITING_LIST_WITH_VIEW_TICKETS_WITH_TICKETS -> {
                with(binding) {
                    textViewTicketNotAvailable.visibility = View.VISIBLE
                    textViewFromPrice.visibility = View.VISIBLE
                    setCheapestTicket()
                    buttonWaitingList.visibility = View.VISIBLE
                    buttonSeparator.visibility = View.VISIBLE
                    buttonBook.visibility = View.VISIBLE
                    textViewEventFinished.visibility = View.GONE
                }
            }
            ViewPanel.WAITING_LIST_WITH_VIEW_TICKETS_WITH_NO_TICKETS -> {
                with(binding) {
                    textViewTicketNotAvailable.visibility = View.VISIBLE
                    textViewFromPrice.visibility = View.GONE
                    buttonWaitingList.visibility = View.VISIBLE
                    buttonSeparator.visibility = View.VISIBLE
                    buttonBook.visibility = View.VISIBLE
                    textViewEventFinished.visibility = View.GONE
                }
            }
            ViewPanel.EVENT_FINISHED -> {
                with(binding) {
                    textViewTicketNotAvailable.visibility = View.GONE
                    textViewFromPrice.visibility = View.GONE
                    buttonWaitingList.visibility = View.GONE
                    buttonSeparator.visibility = View.GONE
                    buttonBook.visibility = View.GONE
                    textViewEventFinished.visibility = View.VISIBLE
                }
            }
            // Reuses the event-finished label to show the sold-out text.
            ViewPanel.GROUP_SOLD_OUT -> {
                with(binding) {
                    textViewTicketNotAvailable.visibility = View.GONE
                    textViewFromPrice.visibility = View.GONE
                    buttonWaitingList.visibility = View.GONE
                    buttonSeparator.visibility = View.GONE
                    buttonBook.visibility = View.GONE
                    textViewEventFinished.setText(R.string.text_ticket_sold_out)
                    textViewEventFinished.visibility = View.VISIBLE
                }
            }
            ViewPanel.VIEW_GROUP_TICKETS_ONLY -> {
                with(binding) {
                    textViewTicketNotAvailable.visibility = View.GONE
                    textViewFromPrice.visibility = View.VISIBLE
                    setGroupCheapestTicket()
                    buttonWaitingList.visibility = View.GONE
                    buttonSeparator.visibility = View.GONE
                    buttonBook.visibility = View.VISIBLE
                    textViewEventFinished.visibility = View.GONE
                    buttonBook.setBackgroundResource(R.drawable.btn_ripple_theme_default_rounded)
                    buttonBook.setTextColor(UIUtils.getColor(this@EventDetailsActivity, R.color.white, null))
                }
            }
            // Also reuses the event-finished label, here with the not-yet-available text.
            ViewPanel.VIEW_GROUP_NO_TICKETS_ONLY -> {
                with(binding) {
                    textViewTicketNotAvailable.visibility = View.GONE
                    textViewFromPrice.visibility = View.GONE
                    buttonWaitingList.visibility = View.GONE
                    buttonSeparator.visibility = View.GONE
                    buttonBook.visibility = View.GONE
                    textViewEventFinished.setText(R.string.text_ticket_no_yet_available)
                    textViewEventFinished.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed, because a dialog cannot be shown
     * on a window that is going away. A non-null message wins over the string resource id. The
     * dialog can be closed only through its button.
     */
    override fun setErrorMessage(id: Int, message: String?) {
        if (isFinishing || isDestroyed) return
        val text = message ?: this.getString(id)
        val materialDialog = MaterialDialog(this)
        with(materialDialog) {
            this.title(R.string.header_error)
            this.message(text = text)
            this.cancelable(false)
            this.cancelOnTouchOutside(false)
            this.positiveButton(R.string.button_close)
            this.show()
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE stops the window from receiving any touch while loading. Ending the load
     * always makes the waiting-list button visible, whatever setBookButtonView chose before.
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            // Block touches while loading
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            binding.buttonWaitingList.visibility = View.GONE
            binding.progressLayoutLoading.visibility = View.VISIBLE
        } else {
            binding.buttonWaitingList.visibility = View.VISIBLE
            binding.progressLayoutLoading.visibility = View.GONE
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * On the list, the button shows the dark background and the leave text. Otherwise it shows the
     * default background and the join text.
     */
    override fun setWaitingListStyle(isWaitingList: Boolean) {
        if (isWaitingList) {
            binding.buttonWaitingList.setBackgroundResource(R.drawable.btn_ripple_dark_theme_default_rounded)
            binding.buttonWaitingList.setTextColor(UIUtils.getColor(this, R.color.white, null))
            binding.buttonWaitingList.setText(R.string.button_leave_waiting_list)
        } else {
            binding.buttonWaitingList.setBackgroundResource(R.drawable.btn_ripple_theme_default_rounded)
            binding.buttonWaitingList.setTextColor(UIUtils.getColor(this, R.color.white, null))
            binding.buttonWaitingList.setText(R.string.button_join_waiting_list)
        }
    }

    /**
     * A non-empty title gets the close icon and an empty title gets the back arrow. The change is
     * posted to the main thread, so it takes effect after the current main-thread work ends.
     */
    private fun setToolbarTitle(title: String) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar!!.title = title
                if (title != "") {
                    toolbar!!.setNavigationIcon(R.drawable.ic_close_black)
                } else {
                    toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_black)
                }
            }
        }
    }

    /**
     * Lets the layout draw under the status bar and makes the bar itself transparent, so the
     * header image shows through until setToolbarColor switches to the opaque look.
     */
    private fun setWindowDecor() {
        window.decorView.run {
            systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = UIUtils.getColor(resources, R.color.status_bar_transparent, null)
        }
    }

    fun setToolbarColor(color: Int) {
        // Note: currently we use only two type of toolbar color, 1 (opaque) and 0 (transparent)
        // Skip if the toolbar already has this color
        if (toolbarColor == color) {
            return
        }
        // Only 1 and 0 are handled. Any other value changes nothing and leaves toolbarColor as it
        // was.
        when (color) {
            1 -> {
                window.apply {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = UIUtils.getColor(resources, R.color.status_bar_grey, null)
                }

                // Setting the resource gives a fresh TransitionDrawable at its first layer, and
                // the 100 ms transition then fades it to the opaque layer.
                binding.headerbar.setBackgroundResource(R.drawable.toolbar_event_color_transition)
                (binding.headerbar.background as TransitionDrawable).startTransition(100)

                if (toolbar!!.navigationIcon != null) {
                    var background = toolbar!!.navigationIcon
                    val color = UIUtils.getColor(
                        mResources!!,
                        R.color.theme_primary_text_color, null
                    )
                    val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                    background = background?.mutate()
                    background?.colorFilter = colorFilter
                }

                // The menu may not be created yet. In that case only the navigation icon is
                // re-tinted, and the share icon keeps its white tint from onCreateOptionsMenu.
                if (menu != null) {
                    val shareItem = menu!!.findItem(R.id.menu_share)
                    var background = shareItem.icon
                    val color = UIUtils.getColor(
                        mResources!!,
                        R.color.theme_primary_text_color, null
                    )
                    val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                    background!!.mutate().colorFilter = colorFilter
                    shareItem.icon = background
                }

                // Shows the shadow and records state 1, so repeated calls with 1 return early.
                toolbarShadow!!.visibility = View.VISIBLE
                toolbarColor = 1
            }
            0 -> {
                window.apply {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = UIUtils.getColor(resources, R.color.status_bar_transparent, null)
                }
                // A fresh drawable starts at its first layer, so startTransition(0) jumps to the
                // opaque layer at once and reverseTransition(100) fades back to transparent.
                binding.headerbar.setBackgroundResource(R.drawable.toolbar_event_color_transition)
                (binding.headerbar.background as TransitionDrawable).startTransition(0)
                (binding.headerbar.background as TransitionDrawable).reverseTransition(100)

                if (toolbar!!.navigationIcon != null) {
                    var background = toolbar!!.navigationIcon
                    val color = UIUtils.getColor(
                        mResources!!,
                        android.R.color.white, null
                    )
                    val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                    background = background?.mutate()
                    background?.colorFilter = colorFilter
                }

                if (menu != null) {
                    val shareItem = menu!!.findItem(R.id.menu_share)
                    var background = shareItem.icon
                    val color = UIUtils.getColor(
                        mResources!!, android.R.color.white, null
                    )
                    val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

                    background!!.mutate().colorFilter = colorFilter
                    shareItem.icon = background
                }

                // Hides the shadow and records state 0 to match the transparent look.
                toolbarShadow!!.visibility = View.GONE
                toolbarColor = 0
            }
        }
    }
}
