/*
 * Hosts one fragment screen chosen by a tag ("event_list", "venue" or "promoter"). The tag comes
 * either from intent extras or from a deep-link URI that onCreate rewrites into extras. onCreate
 * then picks an extended or plain layout by tag, wires the views in init and attaches the fragment
 * through getFragmentByTag, which also pairs the fragment with a presenter. Afterwards, fragments
 * drive the chrome by calling setToolBarTitle and setToolbarColor. A bus event can also set the
 * title, but only when no page name was passed; the tag, pageName and toolbarColor fields are the
 * state these callbacks share.
 */
package com.jaltetix.app.event.list

import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.UIUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe

class EventHolderActivity : BaseActivity() {

    /**
     * Records which of the two styles setToolbarColor last applied: 0, which it starts at, or 1. A
     * call with the current value does nothing.
     */
    private var toolbarColor: Int = 0
    private lateinit var fragmentHolder: FrameLayout
    lateinit var toolbar: Toolbar

    private lateinit var headerBar: LinearLayout
    private lateinit var toolbarShadow: View
    private lateinit var mResources: Resources

    /**
     * Set only from the resultPageName extra on a launch without URI data. While it stays empty,
     * onEvent may overwrite the toolbar title.
     */
    var pageName: String = ""
        private set
    /**
     * When true, back navigation opens MainActivity instead of finishing this screen.
     */
    private var isDeferrerLink = false
    /**
     * Read once in onCreate. init and setToolBarTitle give "venue" and "promoter" the extended
     * styling and a blank title.
     */
    var tag: String? = ""


    /**
     * Reuses a fragment already registered under the tag, such as one the fragment manager
     * restored after recreation, and otherwise instantiates the matching class through the
     * fragment factory. Each known tag also builds its presenter around the fragment. Any other
     * tag skips both steps, so the result is whatever the manager already holds, and null makes
     * showFragment finish.
     */
    private fun getFragmentByTag(tag: String): Fragment? {
        var fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(
                tag,
            )
        when (tag) {
            "event_list" -> {
                if (fragment == null) {
                    fragment =
                        supportFragmentManager.fragmentFactory.instantiate(
                            classLoader,
                            EventListFragment::class.java.name,
                        )
                }
                // The cast requires that a fragment found under this tag is of the matching class;
                // the same holds for the other two branches.
                EventListPresenter(fragment as EventListFragment)
            }
            "venue" -> {
                if (fragment == null) {
                    fragment =
                        supportFragmentManager.fragmentFactory.instantiate(
                            classLoader,
                            VenueEventListFragment::class.java.name,
                        )
                }
                VenueEventListPresenter(fragment as VenueEventListFragment)
            }
            "promoter" -> {
                if (fragment == null) {
                    fragment =
                        supportFragmentManager.fragmentFactory.instantiate(
                            classLoader,
                            OrganiserEventListFragment::class.java.name,
                        )
                }
                OrganiserEventListPresenter(fragment as OrganiserEventListFragment)
            }
        }

        return fragment
    }

    /**
     * Must run after setContentView, because every lookup targets the layout chosen for the tag.
     * It must also run after tag and mResources are set, since setLayoutExtended reads them.
     */
    private fun init() {
        fragmentHolder = findViewById(R.id.fragment_holder)

        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        coordinatorLayout.setStatusBarBackgroundColor(
            UIUtils.getColor(this@EventHolderActivity, android.R.color.transparent, null),
        )

        // The !! throws if actionBarToolbar is null. The up arrow only finishes this screen and
        // does not go through the back callback.
        toolbar = actionBarToolbar!!
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        toolbar.setNavigationOnClickListener { finish() }

        headerBar = findViewById(R.id.headerbar)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        if (tag == "venue") {
            setLayoutExtended()
        } else if (tag == "promoter") {
            setLayoutExtended()
        }
    }

    /**
     * Tints the up arrow white and pads the header by the status bar height. mutate keeps the tint
     * from reaching other users of the same drawable.
     */
    private fun setLayoutExtended() {
        // Set Extended layout
        if (toolbar.navigationIcon != null) {
            val upArrow = toolbar.navigationIcon
            val mColor = UIUtils.getColor(mResources, android.R.color.white, null)
            val mColorFilter = PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN)
            upArrow?.mutate()?.colorFilter = mColorFilter
        }
        headerBar.setPadding(0, UIUtils.getStatusBarHeight(baseContext), 0, 0)
        toolbarShadow.visibility = View.GONE
    }

    /**
     * A missing bundle or key yields "", which getFragmentByTag cannot resolve unless a fragment
     * is already held under it, so the activity finishes. replace registers the fragment under its
     * tag, which lets a later getFragmentByTag call find it.
     */
    private fun showFragment(bundle: Bundle?) {
        val fragmentTag = bundle?.getString("resultFragmentTag", "") ?:""
        val fragment: Fragment? = getFragmentByTag(fragmentTag)
        if (fragment != null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(fragmentHolder.id, fragment, fragmentTag).commit()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        var extras = this.intent.extras
        val data = intent.data
        mResources = resources
        // Example: a URI whose path ends in /venue/42 has last segment "42", so it becomes tag
        // "venue" with resultElementId 42 and the venue tracker name.
        if (data != null) {
            // The checks run in this order, so a link whose text contains both "venue" and
            // "promoter" is handled as a venue. A venue or promoter link whose last path segment
            // is not numeric falls through to the later checks.
            if (data.toString().contains("venue") && data.pathSegments.size != 0 &&
                data.pathSegments.last().toIntOrNull() != null
            ) {
                val venueId = data.pathSegments[data.pathSegments.size - 1].toInt()
                intent.putExtra(
                    "resultFragmentTag",
                    "venue",
                )
                intent.putExtra("resultElementId", venueId)
                intent.putExtra("tracker", "Deeplink Venue Detail Page")
                // The bundle read earlier was copied before these puts, so it is read again to
                // include the new keys.
                extras = intent.extras
            } else if (
                data.toString().contains("promoter") && data.pathSegments.size != 0 &&
                data.pathSegments.last().toIntOrNull() != null
            ) {
                val promoterId = data.pathSegments[data.pathSegments.size - 1].toInt()
                intent.putExtra(
                    "resultFragmentTag",
                    "promoter",
                )
                intent.putExtra("resultElementId", promoterId)
                intent.putExtra("tracker", "Deeplink Promoter Detail Page")
                // Forwards the "ref" query parameter; it is null when the URI has none.
                intent.putExtra("query_param", data.getQueryParameter("ref"))
                extras = intent.extras
            } else if (
                data.toString().contains("organiser") && data.pathSegments.size != 0
            ) {
                val value = data.pathSegments[data.pathSegments.size - 1]
                intent.putExtra(
                    "resultFragmentTag",
                    "promoter",
                )
                intent.putExtra("query_param", data.getQueryParameter("ref"))
                if (value.toIntOrNull() != null) {
                    intent.putExtra("resultElementId", value.toInt())
                } else {
                    intent.putExtra("resultElementName", value)
                }
                intent.putExtra("tracker", "Deeplink Promoter Detail Page")
                extras = intent.extras
            } else {
                // finish only schedules closing. The code below still runs with the unchanged
                // extras, so the tag is usually empty and showFragment finishes again.
                finish()
            }
        } else if (extras != null) {
            // A launch with extras only keeps whatever tag the caller put under resultFragmentTag.
            pageName = extras.getString("resultPageName", "")
            isDeferrerLink = extras.getBoolean("isDeferrerLink", false)
        } else {
            finish()
        }

        // Falls back to "" when there are no extras, which selects the plain layout.
        tag = extras?.getString("resultFragmentTag", "") ?: ""
        if (tag == "venue") {
            setContentView(R.layout.activity_result_extended)
        } else if (tag == "promoter") {
            setContentView(R.layout.activity_result_extended)
        } else {
            setContentView(R.layout.activity_result)
        }

        // init sets fragmentHolder, whose id showFragment needs, so this order must stay.
        init()

        // Finally show fragment
        showFragment(extras)

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isDeferrerLink) {
                    val intent = Intent(baseContext, MainActivity::class.java)
                    startActivity(intent)
                } else {
                    finish()
                }
            }

        })
    }

    /**
     * Receives title updates from the event bus and applies them only while pageName is empty. The
     * update is posted to the main dispatcher so the toolbar is changed on the UI thread.
     */
    @Subscribe
    fun onEvent(event: BusStop.UpdateToolbarTitleEvent) {

        if (TextUtils.isEmpty(pageName)) {
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.Main) {
                    if (toolbar != null) {
                        toolbar.title = event.title
                    }
                }
            }

        }
    }

    /**
     * Does not reuse this instance. It copies four extras into a fresh intent for this class,
     * starts it and finishes itself. The incoming intent must carry extras or the !! throws, and a
     * missing resultElementId becomes 0 through getInt.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val mIntent = Intent(this, EventHolderActivity::class.java)
        mIntent.putExtra("resultPageName", intent.extras!!.getString("resultPageName"))
        mIntent.putExtra("resultFragmentTag", intent.extras!!.getString("resultFragmentTag"))
        mIntent.putExtra("resultElementId", intent.extras!!.getInt("resultElementId"))
        mIntent.putExtra("resultElementCategoryEndPoint", intent.extras!!.getString("resultElementCategoryEndPoint"))
        startActivity(mIntent)
        finish()
    }

    // InApp Braze
    override fun onPause() {
        // Braze in-app messages attach in onResume and detach here, so they show only while this
        // activity is in the foreground.
        super.onPause()
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }

    override fun onResume() {
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }

    /**
     * Venue and promoter screens always get a blank title, and other tags show the given title.
     * The title and subtitle colors are applied in every case.
     */
    fun setToolBarTitle(title: String) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                if (toolbar != null) {
                    if (tag == "venue") {
                        toolbar.title = ""
                    } else if (tag == "promoter") {
                        toolbar.title = ""
                    } else {
                        if (pageName != null) {
                            toolbar.title = title
                        } else {
                            toolbar.title = ""
                        }
                    }

                    toolbar.setTitleTextColor(
                        UIUtils.getColor(
                            this@EventHolderActivity,
                            R.color.theme_primary_text_color, null,
                        ),
                    )
                    toolbar.setSubtitleTextColor(
                        UIUtils.getColor(
                            this@EventHolderActivity,
                            R.color.theme_primary_text_color, null,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Only 0 and 1 are handled; other values leave everything unchanged. Example: with
     * toolbarColor 0, a call with 1 fades both bars forward, and a later call with 1 again does
     * nothing.
     */
    fun setToolbarColor(color: Int) {
        if (toolbarColor != color) {
            when (color) {
                0 -> {
                    // Setting the resource again gives a fresh drawable. startTransition(0) jumps
                    // straight to its second layer, then reverseTransition(100) fades back to the
                    // first over 100 ms, so style 0 always ends on the first layer.
                    toolbar.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (toolbar.background as TransitionDrawable).startTransition(0)
                    (toolbar.background as TransitionDrawable).reverseTransition(100)

                    // The header gets the same transition so it changes in step with the toolbar.
                    headerBar.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (headerBar.background as TransitionDrawable).startTransition(0)
                    (headerBar.background as TransitionDrawable).reverseTransition(100)

                    if (toolbar.navigationIcon != null) {
                        val upArrow = toolbar.navigationIcon
                        val mColor = UIUtils.getColor(mResources, android.R.color.white, null)
                        val mColorFilter =
                            PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN)
                        upArrow?.mutate()?.colorFilter = mColorFilter
                    }
                    toolbarShadow.visibility = View.GONE

                    toolbarColor = 0
                }
                1 -> {
                    // Style 1 fades from the first layer to the second over 100 ms, then tints the
                    // arrow black and shows the shadow, the reverse of style 0.
                    toolbar.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (toolbar.background as TransitionDrawable).startTransition(100)

                    headerBar.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (headerBar.background as TransitionDrawable).startTransition(100)

                    if (toolbar.navigationIcon != null) {
                        val upArrow = toolbar.navigationIcon
                        val mColor = UIUtils.getColor(mResources, android.R.color.black, null)
                        val mColorFilter =
                            PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN)
                        upArrow?.mutate()?.colorFilter = mColorFilter
                    }
                    toolbarShadow.visibility = View.VISIBLE

                    toolbarColor = 1
                }
            }
        }
    }

}
