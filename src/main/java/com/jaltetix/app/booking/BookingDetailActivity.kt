/*
 * Hosts a single booking's detail screen: reads the booking reference, loyalty settings and hash
 * from the launch intent, loads the matching ticket from local storage, then shows the tagged
 * fragment and, unless opted out, an ad banner. For the "ticket" tag, getFragmentByTag builds a
 * BookingDetailPresenter around the fragment, which wires itself to the fragment as its view. The
 * fragment drives setToolbarColor to switch the toolbar between two looks, and can replace the
 * held ticket through the two setters. init must run after the binding is inflated, since it pads
 * and styles the toolbar and header.
 */
package com.jaltetix.app.booking

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.databinding.ActivityBookingBinding
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.utils.UIUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import fenteza.magil.webloyalty.com.wlsbannerlib.ShowBannerFragment

class BookingDetailActivity : BaseActivity() {

    /**
     * Banner hash from the intent; the banner is only created when this is non-null.
     */
    private var hashId: String? = null
    /**
     * Defaults to true, so a missing extra means no banner is shown.
     */
    private var loyaltyOptOut = true
    private lateinit var binding: ActivityBookingBinding
    private var bookingReferenceId = ""
    /**
     * Readable by the fragment; changed only through the setters below.
     */
    var userTicket: UserTicket? = null
        private set
    private var toolbarShadow: View? = null
    /**
     * Last tag passed to getFragmentByTag; onBackPressed uses it to decide whether back is
     * honoured.
     */
    private var currentFragmentTag: String? = null
    var toolbar: Toolbar? = null
    /**
     * Tracks the current toolbar look, 0 or 1, so repeated calls with the same value do nothing;
     * it starts at 0, matching the shadow hidden in getFragmentByTag.
     */
    private var toolbarColor: Int = 0

    private fun init() {
        // Top padding equal to the status bar height keeps the toolbar below it.
        binding.headerbar.setPadding(0, UIUtils.getStatusBarHeight(baseContext), 0, 0)
        toolbar = actionBarToolbar
        toolbar!!.run {
            setNavigationIcon(R.drawable.ic_arrow_back_black)
            if (navigationIcon != null) {
                navigationIcon?.mutate()?.colorFilter = PorterDuffColorFilter(
                    UIUtils.getColor(resources, R.color.white, null), PorterDuff.Mode.SRC_IN
                )
            }
        }
        // The title is cleared and tinted in setToolbarName, and the back arrow closes the screen.
        toolbar!!.run {
            setNavigationOnClickListener { finish() }
            setToolbarName()
        }
    }

    /**
     * The title is set to empty, so only the colour for later titles takes effect.
     */
    private fun setToolbarName() {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar?.run {
                    setTitle("")
                    setTitleTextColor(
                        UIUtils.getColor(
                            this@BookingDetailActivity, R.color.theme_primary_text_color, null
                        )
                    )
                }
            }
        }
    }

    /**
     * Only 0 and 1 are handled; any other value is ignored. Each branch sets the toolbar and
     * header backgrounds to the same transition drawable.
     */
    fun setToolbarColor(num: Int) {
        when (num) {
            0 -> {
                // For 0, startTransition(0) jumps straight to the second layer, then
                // reverseTransition(100) animates back to the first over 100 ms; the icon turns
                // white and the shadow is hidden.
                if (toolbarColor != 0) {
                    toolbar?.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (toolbar?.background as TransitionDrawable).startTransition(0)
                    (toolbar?.background as TransitionDrawable).reverseTransition(100)

                    binding.headerbar.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (binding.headerbar.background as TransitionDrawable).startTransition(0)
                    (binding.headerbar.background as TransitionDrawable).reverseTransition(100)
                    if (toolbar?.navigationIcon != null) {
                        toolbar?.navigationIcon?.mutate()?.colorFilter =
                            PorterDuffColorFilter(
                                UIUtils.getColor(resources, R.color.white, null),
                                PorterDuff.Mode.SRC_IN
                            )
                    }
                    toolbarShadow!!.visibility = View.GONE
                    toolbarColor = 0
                }
            }
            // For 1, the transition runs forward to the second layer over 100 ms, the icon turns
            // black and the shadow is shown.
            1 -> {
                if (toolbarColor != 1) {
                    toolbar?.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (toolbar?.background as TransitionDrawable).startTransition(100)

                    binding.headerbar.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (binding.headerbar.background as TransitionDrawable).startTransition(100)

                    if (toolbar?.navigationIcon != null) {
                        toolbar?.navigationIcon?.mutate()?.colorFilter =
                            PorterDuffColorFilter(
                                UIUtils.getColor(resources, android.R.color.black, null),
                                PorterDuff.Mode.SRC_IN
                            )
                    }
                    toolbarShadow!!.visibility = View.VISIBLE
                    toolbarColor = 1
                }
            }
        }
    }

    /**
     * Called with the intent extras; a missing bundle or key gives an empty tag, no fragment is
     * found, and the activity finishes.
     */
    private fun showFragment(savedInstanceState: Bundle?) {
        var fragmentTag: String = ""
        savedInstanceState?.run {
            fragmentTag = getString("ticketFragmentTag", "")
        }
        val fragment: Fragment? =
            getFragmentByTag(fragmentTag)
        if (fragment != null) {
            // The whole extras bundle becomes the fragment's arguments; a fragment whose state is
            // already saved throws IllegalStateException here, which is logged and skipped.
            try {
                fragment.arguments = savedInstanceState
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentHolder.id, fragment, fragmentTag).commit()
        } else {
            finish()
        }
    }

    /**
     * Records the tag first, so onBackPressed reflects it even when no fragment comes back.
     */
    private fun getFragmentByTag(tag: String): Fragment? {
        currentFragmentTag = tag
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        // Only "ticket" creates a fragment when none exists; any other tag returns just what the
        // fragment manager already holds.
        if (tag == "ticket") {
            if (fragment == null) {
                fragment = supportFragmentManager.fragmentFactory.instantiate(
                    classLoader, BookingDetailFragment::class.java.name
                )
            }
            // The presenter's init block registers itself on the fragment, so the result need not
            // be kept.
            BookingDetailPresenter(fragment as BookingDetailFragment)
            // Starts hidden to match toolbarColor 0.
            toolbarShadow = findViewById(R.id.toolbar_shadow)
            toolbarShadow!!.visibility = View.GONE
        }
        return fragment
    }

    /**
     * Back is passed to the default handling only while the "ticket" fragment is current; with any
     * other tag it is ignored.
     */
    override fun onBackPressed() {
        when (currentFragmentTag) {
            "ticket" -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE blocks screenshots and display on non-secure screens.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        binding = ActivityBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without extras the activity finishes, yet the steps below still run with userTicket left
        // null.
        val extras: Bundle? = intent.extras
        if (extras == null) {
            finish()
        } else {
            bookingReferenceId = extras.getString("ticketReference", "")!!
            loyaltyOptOut = extras.getBoolean("loyaltyOptOut", true)
            hashId = extras.getString("loyaltyHash", null)
            userTicket =
                TicketHelper(this).getUserTicket(bookingReferenceId)
        }
        // Zero resources turn off the enter animation.
        overridePendingTransition(0, 0)
        init()
        showFragment(extras)
        // On a first launch with a hash, a new banner is added; on recreation the banner restored
        // by the fragment manager only gets its container reattached.
        if (!loyaltyOptOut) {
            if (savedInstanceState == null && hashId != null) {
                val showBanner: ShowBannerFragment = ShowBannerFragment.newInstance(
                    hashId!!, ""
                )
                showBanner.setLoggingEnabled(true)
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                transaction.add(android.R.id.content, showBanner, "banner_fragment")
                // Added to the back stack, so a back press can pop the banner.
                transaction.addToBackStack("ShowBannerFragment")
                transaction.commit()
                showBanner.setContainerView(binding.adContainer)
            } else {
                // After recreation the existing banner is found by the tag it was added under; if
                // there is none, as on a first launch with no hash, both calls are skipped.
                val showBanner: ShowBannerFragment? = supportFragmentManager.findFragmentByTag(
                    "banner_fragment"
                ) as ShowBannerFragment?
                showBanner?.setContainerView(binding.adContainer)
                showBanner?.setAutoRemove(true)
            }
        }
    }

    /**
     * Takes a non-null ticket, unlike setUserTicket, which also accepts null to clear it.
     */
    fun setCurrentUserTicket(userTicket: UserTicket) {
        this.userTicket = userTicket
    }

    fun setUserTicket(userTicket: UserTicket?) {
        this.userTicket = userTicket
    }
}
