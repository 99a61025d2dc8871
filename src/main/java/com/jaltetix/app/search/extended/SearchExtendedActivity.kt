/*
 * Shows one of three extended search screens (events, venues or organisers), chosen by the
 * "searchFragmentTag" intent extra, inside the fragment holder, and pairs that fragment with a new
 * presenter. onCreate reads the page name, sets up the toolbar and then attaches the fragment;
 * with no extras or an unrecognised tag the activity finishes. The toolbar title comes from the
 * "searchPageName" extra, or from an UpdateToolbarTitleEvent when that name is empty. Braze in-app
 * messages are registered only between onResume and onPause.
 */
package com.jaltetix.app.search.extended

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.BusStop.UpdateToolbarTitleEvent
import com.jaltetix.app.utils.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe

class SearchExtendedActivity : BaseActivity() {
    private var fragmentHolder: FrameLayout? = null
    var toolbar: Toolbar? = null
    var pageName: String? = null

    /**
     * Reuses a fragment the manager already holds under this tag, or creates one through the
     * fragment factory. For each of the three known tags it then builds a fresh presenter around
     * the fragment, whose constructor links itself to the view. Any other tag, including "",
     * returns only what findFragmentByTag found, with no presenter attached.
     */
    private fun getFragmentByTag(fragmentTag: String): Fragment? {
        var fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        when (fragmentTag) {
            "search_event" -> {
                fragment = fragment ?: supportFragmentManager.fragmentFactory.instantiate(
                    classLoader, SearchExtendedEventFragment::class.java.name)
                SearchExtendedEventPresenter(fragment as SearchExtendedEventFragment)
            }
            "search_venue" -> {
                fragment = fragment ?: supportFragmentManager.fragmentFactory.instantiate(
                    classLoader, SearchExtendedVenueFragment::class.java.name)
                SearchExtendedVenuePresenter(fragment as SearchExtendedVenueFragment)
            }
            "search_organiser" -> {
                fragment = fragment ?: supportFragmentManager.fragmentFactory.instantiate(
                    classLoader, SearchExtendedOrganiserFragment::class.java.name)
                SearchExtendedOrganiserPresenter(fragment as SearchExtendedOrganiserFragment)
            }
        }
        return fragment
    }

    private fun init() {
        fragmentHolder = findViewById(R.id.fragment_holder)
        val mCoordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        mCoordinatorLayout.setStatusBarBackgroundColor(
            UIUtils.getColor(
                this,
                android.R.color.transparent,
                null
            )
        )
        // actionBarToolbar comes from BaseActivity; the !! calls below throw if it is null.
        toolbar = actionBarToolbar
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_black)
        toolbar!!.setNavigationOnClickListener { v: View? -> finish() }
        // pageName has already been read from the extras in onCreate, so the title shows that
        // value; a missing extra gives a blank title.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar?.let { _toolbar ->
                    _toolbar.title = pageName
                    _toolbar.setTitleTextColor(
                        UIUtils.getColor(
                            this@SearchExtendedActivity,
                            R.color.theme_primary_text_color,
                            null
                        )
                    )
                }
            }
        }
    }

    /**
     * A null bundle or a missing tag both resolve to "", which normally finds no fragment and
     * closes the activity. Passing the tag to replace lets getFragmentByTag find the same fragment
     * again later.
     */
    private fun showFragment(bundle: Bundle?) {
        val fragmentTag = bundle?.getString("searchFragmentTag", "") ?: ""
        val fragmentActivity = getFragmentByTag(fragmentTag)
        if (fragmentActivity != null) {
            supportFragmentManager.beginTransaction()
                .replace(fragmentHolder!!.id, fragmentActivity, fragmentTag).commit()
        } else finish()
    }

    @Subscribe
    fun handle(updateToolbarTitleEvent: UpdateToolbarTitleEvent) {
        // Acts only while pageName is empty: the event's title is then shown, once the toolbar
        // exists.
        if (TextUtils.isEmpty(pageName)) {
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.Main) {
                    if (toolbar != null) toolbar!!.title = updateToolbarTitleEvent.title
                }
            }
        }
    }

    /**
     * Order matters: pageName must be set before init copies it to the toolbar, and init must set
     * fragmentHolder before showFragment reads its id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_extended)
        val bundle = intent.extras
        if (bundle != null) pageName = bundle.getString("searchPageName", "")
        else finish()
        init()
        showFragment(bundle)
    }

    /**
     * Unregisters here to mirror the registration in onResume, so messages are shown only while
     * this screen is in front.
     */
    override fun onPause() {
        super.onPause()
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }

    override fun onResume() {
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }
}
