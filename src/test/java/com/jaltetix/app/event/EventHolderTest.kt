/*
 * Drives the organiser and venue pages as a user would, starting them either from an event page or
 * with hand-built intents carrying the extras the app sends. A follow goes through a tap, a
 * confirmation dialog when following from the event page, and a server round trip. Each follow
 * test then checks both the local favourite store and the server's GET status, where 200 means
 * held and 404 means gone. The paging tests first pad the server's event data with addCopies so a
 * list runs past its first page, then scroll to the end and count adapter rows.
 */
package com.jaltetix.app.event

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.R
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.model.FavouriteVenueHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Organiser and venue pages, following them, and the "see all" lists, page by page. */
class EventHolderTest : EventJobBase() {

    /**
     * A getter, so every use reads the current application instance.
     */
    private val app get() = BaseApplication.instance

    /** The rows of the page's event list, less a loading or error row at the end. */
    private fun rows(page: Activity) = page.findViewById<RecyclerView>(R.id.venue_events_list).adapter!!.itemCount

    /**
     * Depth-first search of the view tree for the first NestedScrollView, trying children in
     * order; null when there is none, which makes the callers' !! fail the test.
     */
    private fun scroller(v: View): NestedScrollView? = v as? NestedScrollView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { scroller(g.getChildAt(it)) } }

    /** Waits until the follow request has come back (the button is enabled again). */
    private fun answered(a: Activity) = idleUntil("the server's answer") { a.findViewById<View>(R.id.button_follow).isEnabled }

    /** The organiser page, opened with the intent the event page's organiser row builds. */
    private fun organiserIntent(id: Int, name: String) = Intent(app, EventHolderActivity::class.java)
        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        .putExtra("resultPageName", name).putExtra("resultFragmentTag", "promoter")
        .putExtra("resultElementId", id).putExtra("tracker", "Event Details Open Promoter")

    @Test
    fun organiserFollowedFromTheEventPageAndUnfollowedOnItsPage() {
        // Ben is signed in first, so tapping follow asks for confirmation instead of opening the
        // log-in screen.
        signIn(BEN)
        val page = openEvent(106)
        waitFor(page, "Night Owls", "Follow organiser")
        tap(page, "Follow organiser")
        // Following from the event page needs the dialog's confirmation; the unfollow on the
        // organiser page later needs none.
        tapDialog("Agree")
        waitFor(page, "Unfollow")
        // The label can already read "Unfollow" while the request is out, so the local store and
        // the server are checked only once the follow button is enabled again.
        answered(page)
        assertTrue(FavouritePromoterHelper.checkIfFavorite(21, app))
        // A GET of the favourite as Ben: 200 here means the server holds it, and 404 after the
        // unfollow means it is gone.
        assertEquals(200, status("api/v2/app/favourite/salesaccount/21", BEN))

        page.findViewById<View>(R.id.layout_organiser_clickable).performClick()
        // next() picks up the activity that the row's click started.
        val organiser = next(page, "organiser page")
        assertTrue(organiser is EventHolderActivity)
        waitFor(organiser, "Night Owls", "Summer Festival Weekender", "Night Owls: Table Night", "Unfollow")
        // its links: the website opens in the browser
        organiser.findViewById<View>(R.id.imageView_web).performClick()
        // The browser intent is read back from the organiser page's started activities, not
        // opened.
        assertEquals("https://night-owls.example", shadowOf(organiser).nextStartedActivity.dataString)

        tap(organiser, "Unfollow")
        waitFor(organiser, "Follow organiser")
        answered(organiser)
        assertFalse(FavouritePromoterHelper.checkIfFavorite(21, app))
        assertEquals(404, status("api/v2/app/favourite/salesaccount/21", BEN))
    }

    @Test
    fun venueFromTheEventPageAsksToLogInThenFollows() {
        // No one is signed in, so the first follow tap must open the log-in screen instead of
        // following.
        val page = openEvent(101)
        waitFor(page, "The Warehouse")
        page.findViewById<View>(R.id.layout_venue).performClick()
        val venue = next(page, "venue page")
        waitFor(venue, "The Warehouse", "Warehouse Sessions: Deep House All Night", "Night Owls: Table Night", "Follow venue")

        tap(venue, "Follow venue")
        val login = shadowOf(venue).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The test signs Ben in itself, then hands the page an OK result for the log-in intent it
        // started, as if that screen had finished.
        signIn(BEN)
        shadowOf(venue).receiveResult(login, Activity.RESULT_OK, null)

        // The follow happens only on this second tap, made after the log-in result.
        tap(venue, "Follow venue")
        waitFor(venue, "Unfollow")
        answered(venue)
        assertTrue(FavouriteVenueHelper.checkIfFavorite(11, app))
        assertEquals(200, status("api/v2/app/favourite/venue/11", BEN))
        tap(venue, "Unfollow")
        waitFor(venue, "Follow venue")
        answered(venue)
        assertFalse(FavouriteVenueHelper.checkIfFavorite(11, app))
        assertEquals(404, status("api/v2/app/favourite/venue/11", BEN))
    }

    @Test
    fun organiserAndVenuePagesLoadTheirNextPageOnScroll() {
        // Thirty copies of event 103 share its organiser and venue, so both pages have more than
        // one page of events.
        addCopies(103, 30, "Night Owls Late") // Night Owls at The Warehouse
        val organiser = start(organiserIntent(21, "Night Owls"))
        // Worked count: the first page holds 25 rows; after scrolling, 32 are expected, the 30
        // copies plus the two events each page lists anyway.
        idleUntil("the first page") { rows(organiser) == 25 }
        // Scrolling far past the end leaves the outer scroller at its bottom, the scroll that
        // should make the page load its next page.
        scroller(organiser.window.decorView)!!.scrollTo(0, 100_000)
        idleUntil("the second page, have ${rows(organiser)}") { rows(organiser) == 32 }

        val venue = start(
            Intent(app, EventHolderActivity::class.java).putExtra("resultPageName", "The Warehouse")
                .putExtra("resultFragmentTag", "venue").putExtra("resultElementId", 11)
                .putExtra("tracker", "Event Details Open Venue")
        )
        idleUntil("the first page") { rows(venue) == 25 }
        scroller(venue.window.decorView)!!.scrollTo(0, 100_000)
        idleUntil("the second page, have ${rows(venue)}") { rows(venue) == 32 }
    }

    @Test
    fun seeAllFromAHomeRowLoadsItsNextPageOnScroll() {
        // Twenty-five copies of event 104, all with popularity 1, so the popular list runs past
        // its first page.
        addCopies(104, 25, "Open Mic")
        val home = startHome()
        waitFor(home, "Popular")
        // The "Popular" header's parent is taken as the whole row, so the see-all control found
        // belongs to this row and not another.
        val row = find(home.window.decorView, "Popular")!!.parent as ViewGroup
        // The see-all control may not be visible at first, so the test waits for it before the
        // click.
        idleUntil("see all") { row.findViewById<View>(R.id.see_all_layout).visibility == View.VISIBLE }
        row.findViewById<View>(R.id.see_all_layout).performClick()
        val list = next(home, "the popular list")
        assertTrue(list is EventHolderActivity)
        // This list's first page holds 20 rows; scrolling to position 19, its last row, should
        // bring the total to 33.
        idleUntil("the first page, have ${rows(list)}") { rows(list) == 20 }
        waitFor(list, "Summer Festival Weekender")
        list.findViewById<RecyclerView>(R.id.venue_events_list).scrollToPosition(19)
        idleUntil("the second page, have ${rows(list)}") { rows(list) == 33 }
    }

    @Test
    fun relatedEventsSeeAllListsThemAll() {
        addCopies(107, 30, "Club Night")
        val page = openEvent(101)
        waitFor(page, "See all")
        tap(page, "See all")
        val list = next(page, "related events")
        // Here the first page holds 25 rows, so position 24 is the last one shown, and the list
        // should grow to 33.
        idleUntil("the first page, have ${rows(list)}") { rows(list) == 25 }
        waitFor(list, "Brass & Bass Live")
        list.findViewById<RecyclerView>(R.id.venue_events_list).scrollToPosition(24)
        idleUntil("the second page, have ${rows(list)}") { rows(list) == 33 }
    }

    @Test
    fun organiserPageBroughtBackForAVenueShowsTheVenue() {
        // Built through a controller, so the test can hand this running page a new intent as the
        // system would.
        val controller = Robolectric.buildActivity(EventHolderActivity::class.java, organiserIntent(21, "Night Owls"))
            .setup().visible()
        val organiser = controller.get()
        waitFor(organiser, "Night Owls")
        // the venue row of an event page above asks for the page with REORDER_TO_FRONT: the phone
        // brings this one forward with the new intent
        val venueIntent = Intent(app, EventHolderActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            .putExtra("resultPageName", "The Warehouse").putExtra("resultFragmentTag", "venue")
            .putExtra("resultElementId", 11).putExtra("tracker", "Event Details Open Venue")
        // newIntent delivers the venue intent to the open organiser page, which must finish itself
        // instead of showing the venue in place.
        controller.newIntent(venueIntent)
        assertTrue(organiser.isFinishing)
        // a fresh page for the venue, not the reorder request again (that would bring back this
        // finishing page)
        val started = shadowOf(organiser).peekNextStartedActivity()
        // The follow-up start must drop the reorder flag and carry the venue id; the default 0
        // makes a missing extra fail.
        assertEquals(0, started.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        assertEquals(11, started.getIntExtra("resultElementId", 0))
        // next() opens that fresh page.
        val venue = next(organiser, "venue page")
        waitFor(venue, "The Warehouse", "Warehouse Sessions: Deep House All Night")
        // the cheapest ticket's price keeps its pence
        waitFor(venue, "From £13.50")
    }

    @Test
    fun unknownOrganiserAndVenueSayNotFound() {
        // An id the server does not know gets each page's own not-found message.
        val organiser = start(organiserIntent(999, "Nobody"))
        waitFor(organiser, app.getString(R.string.message_error_404_organiser))
        val venue = start(
            Intent(app, EventHolderActivity::class.java).putExtra("resultFragmentTag", "venue")
                .putExtra("resultElementId", 999).putExtra("tracker", "Event Details Open Venue")
        )
        waitFor(venue, app.getString(R.string.message_error_404_venue))
        // A venue that cannot be found offers no follow button.
        assertFalse(texts(venue).contains("Follow venue"))
    }
}
