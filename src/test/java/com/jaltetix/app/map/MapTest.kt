/*
 * Exercises the map tab. It covers the camera on the device's fix, venue pins for the chosen date,
 * the bottom list and its paging, a pin's own venue list, and the messages shown when location is
 * refused or the server is down. mapTab prepares the phone first, either granting permissions with
 * a simulated GPS fix or refusing the request made at start, and then switches tabs. Camera moves
 * and the map's wait after them are timed, so settle() moves the main looper on 1.5 s after each
 * move. map() gets the GoogleMap through its fragment, so markers can be read and clicked, each
 * tagged with its VenueMap.
 */
package com.jaltetix.app.map

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.JsonObject
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.JobTest
import com.jaltetix.app.R
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.model.VenueMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MapTest : JobTest() {

    @Test
    fun mapShowsVenuePinsAroundTheDeviceAndAPinOpensItsEvents() {
        val home = mapTab(atDevice = true)
        val map = map(home)
        home.findViewById<View>(R.id.floating_button_location).performClick()
        settle()
        // The camera centres on the fix simulated in mapTab, within 1e-4 degrees.
        assertEquals(51.512, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(-0.08, map.cameraPosition.target.longitude, 1e-4)
        // nothing on today's date
        idleUntil("empty day") { texts(home).contains("No events on this date") }
        assertTrue(texts(home).contains("Try another date or move the map."))

        home.findViewById<View>(R.id.radio_map_date_3).performClick() // today + 2
        idleUntil("events of the day") { texts(home).contains("Warehouse Sessions: Deep House All Night") }
        // Markers carry their VenueMap as the tag, so pins are checked by venue name. Exactly one
        // venue has events that day.
        assertEquals(listOf("The Warehouse"), map.markers.map { (it.tag as VenueMap).name })

        home.findViewById<View>(R.id.radio_map_date_6).performClick() // today + 5
        idleUntil("events of the other day") { texts(home).contains("Brass & Bass Live") }
        assertFalse(texts(home).contains("Warehouse Sessions: Deep House All Night"))
        assertEquals(listOf("Riverside Hall"), map.markers.map { (it.tag as VenueMap).name })

        // single() fails if the day shows more than one pin.
        map.clickMarker(map.markers.single())
        idleUntil("venue card") { home.findViewById<View>(R.id.layout_venue_header).visibility == View.VISIBLE }
        val sheet = texts(home.findViewById(R.id.layout_bottom_sheet))
        // 0.6 miles is the distance from the simulated fix to Riverside Hall, as the card shows
        // it.
        assertTrue(sheet.containsAll(listOf("Riverside Hall", "0.6 miles", "Brass & Bass Live")))
    }

    @Test
    fun mapListPagesAgainAfterTheCameraMovedAndAPinsListPagesThroughItsVenue() {
        copies(101, 30)
        @Suppress("UNCHECKED_CAST")
        val events = serverData("events") as MutableMap<Int, JsonObject>
        // The copies use ids 101000 + i. Moving copies 26 to 30 to venue 12 takes five rows out of
        // The Warehouse's list, so the test expects 31 rows for the day and 26 for that venue's
        // pin.
        for (i in 26..30) events.getValue(101000 + i).addProperty("venue", 12)
        val home = mapTab(atDevice = true)
        val list = home.findViewById<RecyclerView>(R.id.map_events_list)
        home.findViewById<View>(R.id.floating_button_location).performClick()
        settle()
        home.findViewById<View>(R.id.radio_map_date_3).performClick()
        // A page holds 20 rows. The first page is awaited before scrolling, so pageToEnd starts
        // from it.
        idleUntil("first page") { list.adapter!!.itemCount == 20 }
        assertEquals(31, pageToEnd(list))

        // the camera moves (back to the device): the list is loaded anew, and pages again, once
        home.findViewById<View>(R.id.floating_button_location).performClick()
        settle()
        idleUntil("first page again") { list.adapter!!.itemCount == 20 }
        // 31 again, rather than the old 31 plus a fresh 20, so the new load replaced the list
        // instead of adding to it.
        assertEquals(31, pageToEnd(list))
        assertTrue(texts(home).contains("Warehouse Sessions: Deep House All Night #25"))

        // a pin's list pages through that venue's events only
        val map = map(home)
        map.clickMarker(map.markers.first { (it.tag as VenueMap).name == "The Warehouse" })
        idleUntil("the venue's first page") {
            home.findViewById<View>(R.id.layout_venue_header).visibility == View.VISIBLE && list.adapter!!.itemCount == 20
        }
        // 26 rows: the Warehouse event and its copies, minus the five moved to venue 12.
        assertEquals(26, pageToEnd(list))
        assertTrue(texts(home).contains("Warehouse Sessions: Deep House All Night #25"))
    }

    @Test
    fun mapWithoutLocationAsksForItAndShowsItsMessages() {
        val home = mapTab(atDevice = false)
        home.findViewById<View>(R.id.floating_button_location).performClick()
        // lastRequestedPermission is the request the button made, and the test answers it itself.
        val asked = shadowOf(home).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        deny(home, asked.requestCode, asked.requestedPermissions)
        idleUntil("permission message") { texts(home).contains("Allow location access to see events near you on the map.") }

        // With the server stopped, picking another date ends in the location message.
        server.stop()
        home.findViewById<View>(R.id.radio_map_date_2).performClick()
        idleUntil("location message") { texts(home).contains("We couldn't find your location.") }
        assertTrue(texts(home).contains("Try moving the map to another area."))
    }

    // ---------------------------------------------------------------- the phone and the person

    /** Cold start (with location allowed and a GPS fix in London if [atDevice], else refused), then the map tab. */
    private fun mapTab(atDevice: Boolean): MainActivity {
        val app = BaseApplication.instance
        if (atDevice) {
            // Both fine and coarse location are granted before the fix is simulated and before the
            // app starts.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 51.512
                longitude = -0.08
                time = System.currentTimeMillis()
            })
        }
        val home = startHome() as MainActivity
        if (!atDevice) {
            // The start asks for location. The request is answered with a refusal before the tab
            // is opened.
            val asked = shadowOf(home).lastRequestedPermission
            deny(home, asked.requestCode, asked.requestedPermissions)
        }
        home.findViewById<View>(R.id.page_2).performClick()
        settle()
        return home
    }

    private fun deny(a: Activity, code: Int, permissions: Array<String>) {
        // Calls the activity's callback directly with one PERMISSION_DENIED per permission, as the
        // system does after a refusal.
        a.onRequestPermissionsResult(code, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Scrolls to the end of the list until the next page is in; the rows then. */
    private fun pageToEnd(list: RecyclerView): Int {
        // Scrolls to the last row to reach the next page, then waits until the list holds more
        // than 20 rows and its last row has view type 0. It scrolls again to bind the new rows and
        // returns the count. With 20 rows and then 11 more, it returns 31.
        val adapter = list.adapter!!
        list.scrollToPosition(adapter.itemCount - 1)
        idleUntil("next page") { adapter.itemCount > 20 && adapter.getItemViewType(adapter.itemCount - 1) == 0 }
        list.scrollToPosition(adapter.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        return adapter.itemCount
    }

    /** Lets a camera move end and the map's one-second wait after it pass. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    /**
     * getMapAsync delivers through the main looper, so the idle is needed before map is read. The
     * !! throws if the map never arrived.
     */
    private fun map(home: MainActivity): GoogleMap {
        var map: GoogleMap? = null
        (home.fragmentMap.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }
}
