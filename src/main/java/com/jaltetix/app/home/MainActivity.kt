/*
 * Hosts four tab fragments in one container and switches among them with a bottom navigation bar
 * by hiding the current one and showing the chosen one, so none is recreated on a switch. On first
 * creation all four are added, with all but home hidden. After recreation, the restored instances
 * are found by type and put back into the fields. The chosen tab id lives in currentSelectedNavId,
 * is saved with the instance state and is reapplied on resume. The bookings tab needs a login
 * first.
 */
package com.jaltetix.app.home

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseLocationActivity
import com.jaltetix.app.R
import com.jaltetix.app.booking.list.EventListBookingFragment
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.map.MapVenueFragment
import com.jaltetix.app.search.SearchFragment
import com.jaltetix.app.utils.FixrPref
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : BaseLocationActivity() {
    private var fragmentHolder: FrameLayout? = null
    private lateinit var mResources: Resources

    private var navigation: BottomNavigationView? = null

    private var currentSelectedNavId = R.id.page_1

    var fragmentHome: Fragment = MainFragment()
        private set
    var fragmentMap: Fragment = MapVenueFragment()
        private set
    var fragmentSearch: Fragment = SearchFragment()
        private set
    var fragmentEventListBooking: Fragment = EventListBookingFragment()
        private set
    var active: Fragment = fragmentHome

    /**
     * Switches to bookings only when the login screen returns RESULT_OK and the user is now logged
     * in. Setting selectedItemId goes back through the page_4 branch of the listener, which then
     * passes its login check.
     */
    private val startForBookingLoginResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            if (FixrPref.isLoggedIn) {
                navigation?.selectedItemId = R.id.page_4
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        fragmentHolder = findViewById(R.id.fragment_holder)
        mResources = resources

        // An empty holder means a fresh start, so the fragments are added once here. Otherwise the
        // manager has already restored them, and adding new ones would stack duplicates in the
        // same container. Each fragment is added in its own transaction, and home is the only one
        // left visible.
        if (supportFragmentManager.findFragmentById(fragmentHolder!!.id) == null) {
            supportFragmentManager.beginTransaction().add(fragmentHolder!!.id, fragmentHome).commit()
            supportFragmentManager.beginTransaction().add(fragmentHolder!!.id, fragmentEventListBooking).hide(fragmentEventListBooking).commit()
            supportFragmentManager.beginTransaction().add(fragmentHolder!!.id, fragmentSearch).hide(fragmentSearch).commit()
            supportFragmentManager.beginTransaction().add(fragmentHolder!!.id, fragmentMap).hide(fragmentMap).commit()
        } else {
            // Reuse the fragments the fragment manager has restored
            for (frag in supportFragmentManager.fragments) {
                // Fragments are matched by type, and any other fragment type in the manager is
                // ignored.
                when (frag) {
                    is MainFragment -> {
                        fragmentHome = frag
                    }
                    is MapVenueFragment -> {
                        fragmentMap = frag
                    }
                    is SearchFragment -> {
                        fragmentSearch = frag
                    }
                    is EventListBookingFragment -> {
                        fragmentEventListBooking = frag
                    }
                }
            }
        }

        navigation = findViewById(R.id.bottom_navigation)
        // Each tab branch stores the id, hides active, shows the target and then updates active,
        // so the next switch hides the right fragment. Returning true marks the item as selected,
        // while an unknown id returns false.
        navigation?.setOnItemSelectedListener {
            when (it.itemId) {
                R.id.page_1 -> {
                    currentSelectedNavId = it.itemId
                    supportFragmentManager.beginTransaction().hide(active).show(fragmentHome).commit()
                    active = fragmentHome
                    return@setOnItemSelectedListener true
                }
                R.id.page_2 -> {
                    currentSelectedNavId = it.itemId
                    supportFragmentManager.beginTransaction().hide(active).show(fragmentMap).commit()
                    active = fragmentMap
                    return@setOnItemSelectedListener true
                }
                R.id.page_3 -> {
                    currentSelectedNavId = it.itemId
                    supportFragmentManager.beginTransaction().hide(active).show(fragmentSearch).commit()
                    active = fragmentSearch
                    return@setOnItemSelectedListener true
                }
                R.id.page_4 -> {
                    // When logged out, neither currentSelectedNavId nor the visible fragment
                    // changes; only the login screen is launched.
                    if (FixrPref.isLoggedIn) {
                        currentSelectedNavId = it.itemId
                        supportFragmentManager.beginTransaction().hide(active).show(fragmentEventListBooking).commit()
                        active = fragmentEventListBooking
                    } else {
                        val intent = Intent(this, LoginActivity::class.java)
                        intent.putExtra("tag", "login")
                        intent.putExtra("activity", "booking")
                        startForBookingLoginResult.launch(intent)
                    }
                    return@setOnItemSelectedListener true
                }
            }
            return@setOnItemSelectedListener false
        }
        // The saved id is selected here so that the listener shows the matching fragment. getInt
        // gives 0 if the key is absent.
        if (savedInstanceState != null) {
            currentSelectedNavId = savedInstanceState.getInt("selectedNavId")
            navigation?.selectedItemId = currentSelectedNavId
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so in-app messages are tied to this activity
        // only while it is resumed.
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }

    override fun onResume() {
        // Re-running the selection makes the bar match the stored id. For example, after returning
        // from login without logging in, the stored id is still the earlier tab (say page_1), so
        // the bar returns to it.
        navigation?.selectedItemId = currentSelectedNavId
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this);
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one read in onCreate.
        outState.putInt("selectedNavId", currentSelectedNavId)
        super.onSaveInstanceState(outState)
    }

    fun switchToSearch() {
        // Goes through the same listener path as a tap on the search tab.
        navigation?.selectedItemId = R.id.page_3
    }

}
