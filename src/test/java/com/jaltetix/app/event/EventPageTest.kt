/*
 * Drives the event page through Robolectric against the local test server held in server. Each
 * test reaches EventDetailsActivity in one of two ways: from the home list, by tapping a row and
 * taking the started screen with next(), or directly with openEvent(id). It then waits for texts,
 * taps views and checks the server's side through status() or serverData(). Tests that act as a
 * user call signIn before any page opens, so the page's requests carry that user's token. The
 * logged-out test signs in only between the two results it feeds back to the page.
 */
package com.jaltetix.app.event

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.jaltetix.app.R
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.event.detail.description.ExtendedDescriptionActivity
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.utils.FixrPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** The event page: what it shows, its bottom panel, the waiting list and sharing. */
class EventPageTest : EventJobBase() {

    /**
     * Waits until the bottom panel R.id.button_layout is VISIBLE, so the panel's texts are read
     * only once it shows. The unknown-event test shows the panel staying GONE on an error, so that
     * test does not call this.
     */
    private fun loaded(page: Activity) =
        idleUntil("the event's panel") { page.findViewById<View>(R.id.button_layout).visibility == View.VISIBLE }

    @Test
    fun homeRowOpensTheEventPageWithVenueMapAndFullDescription() {
        val home = startHome()
        waitFor(home, "Warehouse Sessions: Deep House All Night")
        tap(home, "Warehouse Sessions: Deep House All Night")
        val page = next(home, "event page")
        assertTrue(page is EventDetailsActivity)
        waitFor(
            page, "Warehouse Sessions: Deep House All Night", "The Warehouse", "12 Dock Street\nLondon E1 6AA",
            "18+ with photo id", "The Warehouse Club", "More events by The Warehouse Club", "From £13.50", "Buy tickets"
        )
        // related events: the venue's and the category's next events
        waitFor(page, "Brass & Bass Live", "Night Owls: Table Night")
        // the map panel: a pin on the venue
        var map: GoogleMap? = null
        // getMapAsync hands over the GoogleMap in a callback, so it is caught in map and the test
        // idles until it is set instead of reading it at once.
        page.findViewById<MapView>(R.id.mapview).getMapAsync { map = it }
        idleUntil("the map") { map != null }
        // single() fails on zero or several markers, so this also proves there is exactly one pin;
        // each coordinate is compared within 1e-6 degrees.
        val pin = map!!.markers.single().position
        assertEquals(51.5246, pin.latitude, 1e-6)
        assertEquals(-0.0781, pin.longitude, 1e-6)

        tap(page, "Read more")
        val full = next(page, "full description")
        assertTrue(full is ExtendedDescriptionActivity)
        // Matched as part of a text rather than as a whole view text.
        assertTrue(texts(full).any { it.contains("Cloakroom and water are free.") })
        (full as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(full.isFinishing)
    }

    @Test
    fun bottomPanelFollowsTheEventsTicketsAndDates() {
        val free = openEvent(104).also { loaded(it) }
        waitFor(free, "Free", "Buy tickets")

        val soldOut = openEvent(106).also { loaded(it) }
        waitFor(soldOut, "Sold out", "From £43.00", "Join waiting list", "Buy tickets")

        val past = openEvent(190).also { loaded(it) }
        waitFor(past, "This event has finished")
        // texts() is checked by whole strings, so this proves no view reads exactly "Buy tickets".
        assertFalse(texts(past).contains("Buy tickets"))

        // timed entry with no slots on sale yet
        val notYet = openEvent(108).also { loaded(it) }
        waitFor(notYet, "Tickets are not available yet")
        assertFalse(texts(notYet).contains("Buy tickets"))
    }

    @Test
    fun unknownEventShowsTheErrorAndRetries() {
        val page = openEvent(999)
        waitFor(page, "Something went wrong. Please try again.")
        assertEquals(View.GONE, page.findViewById<View>(R.id.button_layout).visibility)
        // Tapping the error view retries: right after the click the loading view is shown, and the
        // same error returns because the server still has no event 999.
        page.findViewById<View>(R.id.no_content).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.loading_content).visibility)
        waitFor(page, "Something went wrong. Please try again.")
    }

    @Test
    fun shareSendsTheEventsLink() {
        val page = openEvent(101).also { loaded(it) }
        // The share item starts a chooser wrapping an ACTION_SEND intent, whose text is the
        // event's path under the server's base URL.
        shadowOf(page).clickMenuItem(R.id.menu_share)
        val chooser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val link = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals(server.baseUrl() + "event/warehouse-sessions-101", link)
    }

    @Test
    fun waitingListJoinAndLeaveFollowTheServer() {
        signIn(ALICE)
        val home = startHome()
        waitFor(home, "Summer Festival Weekender")
        tap(home, "Summer Festival Weekender")
        val page = next(home, "event page")
        waitFor(page, "Join waiting list")
        tap(page, "Join waiting list")
        // Joining first shows a dialog that must be agreed to; only after that does the label turn
        // to Leave.
        tapDialog("Agree")
        waitFor(page, "Leave waiting list")
        // status() gives the HTTP status of Alice's entry on event 106's list: 200 while she is on
        // it, 404 once she has left.
        assertEquals(200, status("events/106/waiting-list", ALICE))

        // opened again, the page asks the server
        val again = openEvent(106)
        waitFor(again, "Leave waiting list")
        tap(again, "Leave waiting list")
        waitFor(again, "Join waiting list")
        assertEquals(404, status("events/106/waiting-list", ALICE))
    }

    @Test
    fun leavingTheWaitingListThatFailsShowsTheErrorAndKeepsTheUserOnIt() {
        signIn(ALICE)
        @Suppress("UNCHECKED_CAST")
        val lists = serverData("waitingLists") as MutableMap<Int, MutableSet<Int>>
        // Seeding Alice's id opens the page already on the list, without the join dialog.
        lists[106] = linkedSetOf(FixrPref.userId)
        val page = openEvent(106)
        waitFor(page, "Leave waiting list")

        // the server refuses the removal (the user had left on another phone)
        lists.getValue(106).clear()
        tap(page, "Leave waiting list")
        tapDialog("Close")
        // After the refused removal and its error dialog the label must still read Leave, so the
        // page does not assume the removal worked.
        waitFor(page, "Leave waiting list")

        // the phone is offline: each tap tries to leave again, none asks to join
        System.setProperty("app.api.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        tap(page, "Leave waiting list")
        tapDialog("Close")
        tap(page, "Leave waiting list")
        tapDialog("Close")
        // Two failed taps in a row must both keep Leave; a label switched to Join after the first
        // failure would fail here.
        waitFor(page, "Leave waiting list")
    }

    @Test
    fun loggedOutWaitingListAsksToLogInThenJoins() {
        val page = openEvent(106)
        waitFor(page, "Join waiting list")
        tap(page, "Join waiting list")
        val login = shadowOf(page).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("event_description", login.getStringExtra("activity"))

        // backing out of the log-in joins nothing
        shadowOf(page).receiveResult(login, Activity.RESULT_CANCELED, null)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(404, status("events/106/waiting-list", BEN))

        // the user logs in: the page joins the list it was asked to
        signIn(BEN)
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null)
        waitFor(page, "Leave waiting list")
        assertEquals(200, status("events/106/waiting-list", BEN))
    }
}
