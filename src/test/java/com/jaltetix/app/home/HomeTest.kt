/*
 * Drives the home screen through its bottom tabs, toolbar menu, place row and location permission.
 * Screens started for a result are opened by hand. The test peeks at the intent home started,
 * opens that activity and pauses home while the other screen works. It then hands that screen's
 * result code and data back to home and resumes it. Home-list rows are found by view-holder type,
 * and their texts are read again on each poll because the list can rebind them.
 */
package com.jaltetix.app.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.JobTest
import com.jaltetix.app.R
import com.jaltetix.app.adapter.HomeItemArrayAdapter.ViewHolderBrowse
import com.jaltetix.app.adapter.HomeItemArrayAdapter.ViewHolderPopular
import com.jaltetix.app.booking.list.EventListBookingFragment
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.map.MapVenueFragment
import com.jaltetix.app.search.SearchFragment
import com.jaltetix.app.search.SearchPlaceActivity
import com.jaltetix.app.setting.SettingListActivity
import com.jaltetix.app.utils.FixrPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** Home's own jobs: the bottom tabs, the toolbar menu, the "your location" row and the device's position. */
class HomeTest : JobTest() {

    /** Lets the phone's clock run while waiting (delayed posts, debounces). */
    private fun waitUntil(what: String, done: () -> Boolean) = idleUntil(what) {
        // Each try moves the main looper's clock on 100 ms before checking the condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    private inline fun <reified T : RecyclerView.ViewHolder> row(home: Activity): T {
        val list = home.findViewById<RecyclerView>(R.id.home_list)
        var holder: T? = null
        idleUntil("the ${T::class.simpleName} row") {
            val n = list.adapter!!.itemCount
            // Only bound positions have a view holder, and the first bound holder of type T is
            // taken; if none is bound yet, the list jumps to its last position so that later rows
            // are bound for the next try.
            holder = (0 until n).map { list.findViewHolderForAdapterPosition(it) }.firstOrNull { it is T } as T?
            if (holder == null) list.scrollToPosition(n - 1)
            holder != null
        }
        return holder!!
    }

    /**
     * The active fragment must be of the class and visible; a hidden instance does not count.
     */
    private fun shows(home: MainActivity, cls: Class<*>) = cls.isInstance(home.active) && home.active.isVisible

    private val locationPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /** The free tab of the browse row, as the user opens it. */
    private fun freeTab(home: Activity): List<String> {
        // Tab index 3 is selected, and the holder is looked up again for every read that follows.
        row<ViewHolderBrowse>(home).tabView.getTabAt(3)!!.select()
        // the home list may have moved the row out of sight meanwhile: the user scrolls back to it
        idleUntil("free events") { "Stand-up Showcase" in texts(row<ViewHolderBrowse>(home).itemView) }
        return texts(row<ViewHolderBrowse>(home).itemView)
    }

    @Test
    fun bottomNavigationSwitchesTabsAndBookingsAsksForALogInFirst() {
        // open() returns a controller, which the test later uses to pause and resume home.
        val ctl = open(launch(), "home")
        val home = ctl.get() as MainActivity
        home.findViewById<View>(R.id.page_2).performClick()
        idleUntil("map tab") { shows(home, MapVenueFragment::class.java) }
        home.findViewById<View>(R.id.page_3).performClick()
        idleUntil("search tab") { shows(home, SearchFragment::class.java) }
        home.findViewById<View>(R.id.page_1).performClick()
        idleUntil("home tab") { shows(home, MainFragment::class.java) }

        // bookings while logged out: the login screen, then the bookings tab
        home.findViewById<View>(R.id.page_4).performClick()
        // Peeked, not taken, so open() can still start the log-in screen; the intent is kept so
        // the result can be addressed to it.
        val loginIntent = shadowOf(home).peekNextStartedActivityForResult().intent
        val login = open(home, "login").get()
        assertTrue(login is LoginActivity)
        // The log-in screen is told it came from bookings.
        assertEquals("booking", login.intent.getStringExtra("activity"))
        // Home is paused while the log-in screen is in front, as on a device.
        ctl.pause()
        login.findViewById<EditText>(R.id.edit_email).setText("alice@example.com")
        login.findViewById<EditText>(R.id.edit_password).setText("Password1")
        login.findViewById<View>(R.id.button_login).performClick()
        // The clock is moved on while waiting for the log-in screen to finish.
        waitUntil("logged in") { login.isFinishing }
        // The log-in screen's own result code and data are handed to home against the peeked
        // intent.
        shadowOf(home).receiveResult(loginIntent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        ctl.resume()
        // After the result, home switches to the bookings fragment, and the bottom bar must mark
        // page_4 as selected.
        idleUntil("bookings tab") { shows(home, EventListBookingFragment::class.java) }
        assertEquals(R.id.page_4, home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        // The bookings are read from the active fragment's view once Alice's data has arrived.
        idleUntil("Alice's bookings") { "Warehouse Sessions: Deep House All Night" in texts(home.active.requireView()) }
    }

    @Test
    fun homeMenuOpensSettingsAndSignIn() {
        val home = startHome()
        home.findViewById<View>(R.id.menu_settings).performClick()
        val settings = next(home, "settings")
        assertTrue(settings is SettingListActivity)
        idleUntil("the settings list") { str(R.string.header_general) in texts(settings) }
        home.findViewById<View>(R.id.menu_sign_in).performClick()
        val login = next(home, "login")
        assertTrue(login is LoginActivity)
        // Sign-in tells the log-in screen it came from the profile, not from bookings.
        assertEquals("profile", login.intent.getStringExtra("activity"))
    }

    /**
     * The tall screen qualifier lets more of the home list be laid out at once.
     */
    @Test
    @Config(qualifiers = "w360dp-h1400dp-xhdpi")
    fun yourLocationRowReloadsTheRowsForThePickedCity() {
        val ctl = open(launch(), "home")
        val home = ctl.get()
        // The browse holder is kept for the whole test, and the later waits read its texts after
        // the city changes.
        val browse = row<ViewHolderBrowse>(home)
        idleUntil("this week, everywhere") {
            texts(browse.itemView).containsAll(listOf("Warehouse Sessions: Deep House All Night", "Stand-up Showcase"))
        }
        home.findViewById<View>(R.id.layout_current_place).performClick()
        val pickerIntent = shadowOf(home).peekNextStartedActivityForResult().intent
        val picker = open(home, "the place picker").get()
        assertTrue(picker is SearchPlaceActivity)
        ctl.pause()
        // The query is only typed, not submitted; the clock-moving wait lets a delayed suggestion
        // list fill.
        picker.findViewById<SearchView>(R.id.search_view).setQuery("Manch", false)
        waitUntil("Manchester offered") { "Manchester" in texts(picker) }
        // The first suggestion is picked by clicking its row.
        picker.findViewById<RecyclerView>(R.id.search_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil("the picker closes") { picker.isFinishing }
        shadowOf(home).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        ctl.resume()

        // The place row's label reads the picked city as soon as home resumes with the result.
        assertEquals("Manchester", home.findViewById<android.widget.TextView>(R.id.text_current_place).text.toString())
        // The stored latitude follows the picked city, within 0.01 of 53.48.
        assertEquals(53.48f, FixrPref.latitude, 0.01f)
        // Near Manchester the browse row keeps one event and drops the other.
        idleUntil("this week near Manchester") {
            "Stand-up Showcase" in texts(browse.itemView) && "Warehouse Sessions: Deep House All Night" !in texts(browse.itemView)
        }
        val popular = row<ViewHolderPopular>(home)
        idleUntil("popular near Manchester") { "Stand-up Showcase" in texts(popular.itemView) }
        assertFalse("Summer Festival Weekender" in texts(popular.itemView))
    }

    @Test
    fun grantedLocationIsStoredAndSentWithTheListCallsAndDeniedClearsIt() {
        val app = BaseApplication.instance
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The network provider is turned on and given a fix before home starts, so a position is
        // ready when home asks for it.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 53.4794; longitude = -2.2453; time = System.currentTimeMillis()
        })
        val home = startHome()
        // On start, home must ask for both coarse and fine location.
        assertTrue(shadowOf(home).lastRequestedPermission.requestedPermissions.toList().containsAll(locationPermissions.toList()))
        // The permissions are granted, and home is then given the result directly.
        shadowOf(app).grantPermissions(*locationPermissions)
        home.onRequestPermissionsResult(100, locationPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // The position is stored in the background; a latitude of 0 counts as none stored.
        idleUntil("the position stored") { FixrPref.latitude != 0f }
        assertEquals(53.4794f, FixrPref.latitude, 0.001f)
        assertEquals(-2.2453f, FixrPref.longitude, 0.001f)
        // With the position stored, the free tab lacks this event, so the list calls use the
        // position.
        assertFalse("Freshers Welcome Party" in freeTab(home))

        // the user takes the permission back: on the next start it is denied, and the position goes
        shadowOf(app).denyPermissions(*locationPermissions)
        // On the next start the permissions are denied.
        val again = startHome()
        again.onRequestPermissionsResult(100, locationPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // The stored latitude and longitude are back to 0 at once, checked without waiting, and
        // the free tab then shows the event again.
        assertEquals(0f, FixrPref.latitude)
        assertEquals(0f, FixrPref.longitude)
        assertTrue("Freshers Welcome Party" in freeTab(again))
    }
}
