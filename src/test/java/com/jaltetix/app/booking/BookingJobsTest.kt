/*
 * Drives the booking screens under Robolectric and checks both what they show and what the server
 * then holds. Each test signs in, taps views, and hands control to waitFor, which idles the main
 * looper in 20 ms steps until a condition holds or ten seconds pass. follow then builds whichever
 * app activity the current screen asked to start. Server state is read and changed over
 * HttpURLConnection through api, booking, gift and post, with the user's token in the
 * Authorization header. offline points the app.api.url property at a socket that drops
 * connections, online points it back, and the After hook closes that socket.
 */
package com.jaltetix.app.booking

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.JobTest
import com.jaltetix.app.R
import com.jaltetix.app.adapter.HomeYourEventItemArrayAdapter
import com.jaltetix.app.booking.list.BookingListForAReservationActivity
import com.jaltetix.app.booking.list.BookingListForAnEventActivity
import com.jaltetix.app.booking.list.PastEventListBookingFragment
import com.jaltetix.app.booking.list.UpcomingEventListBookingFragment
import com.jaltetix.app.booking.transfer.AcceptTransferBookingActivity
import com.jaltetix.app.booking.transfer.TransferBookingActivity
import com.jaltetix.app.booking.guestlist.AcceptGuestlistInviteActivity
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.ticketshop.TicketShopWebViewActivity
import com.jaltetix.app.ticketshop.TicketShopWebViewFragment
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import fenteza.magil.webloyalty.com.wlsbannerlib.ShowBannerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import kotlin.concurrent.thread

/**
 * The booking jobs, logged in, against the stub server: the bookings tab (upcoming/past, local copy
 * first, pull to refresh, empty and error states), a booking's ticket and its tabs, transfer and
 * split, accepting a transfer or a guestlist invite by link, the bookings of one event or of one
 * reservation (with its loyalty banner), and a booking's additional questions.
 */
class BookingJobsTest : JobTest() {

    // ------------------------------------------------------------------ lists

    @Test
    fun upcomingShowsTheLocalCopyOfflineThenTheServersListOnPullToRefresh() {
        signIn(ALICE)
        // what the phone holds after the log-in's ticket sync; since then BK-1004 went to Ben
        BaseApplication.instance.getUserTickets()
        // localRefs reads the store through TicketHelper, so this wait ends only once BK-1004 is
        // stored locally; without it the offline list below could have nothing to show.
        waitFor("Alice's tickets stored") { localRefs().contains("BK-1004") }
        // The BEN token claims the transfer code through the API, so the server no longer lists
        // BK-1004 for ALICE while her local store still does; that gap is what tells the local
        // list apart from the server's.
        assertEquals(200, api("POST", "transfer-ticket/TRF7K2M9Q", BEN, "{}").first)

        // Going offline before startHome makes the first list load fail against the dropping
        // socket, so only the local copy can fill the list.
        offline()
        val home = startHome()
        val upcoming = bookingsTab(home).upcoming()
        waitFor("the local copy listed") {
            texts(upcoming).containsAll(listOf("Warehouse Sessions: Deep House All Night", "Brass & Bass Live"))
        }
        // settle gives the failed request time to come back; the list must then still show the
        // local copy, with neither the empty text nor the error text.
        settle()
        assertNoEmptyOrErrorState(upcoming)

        online()
        val swipe = upcoming.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // The wait ends when the transferred booking's event leaves the list, which shows the
        // server's list replaced the local one.
        pullToRefresh(swipe)
        waitFor("the server's list") { "Brass & Bass Live" !in texts(upcoming) }
        assertTrue(texts(upcoming).contains("Warehouse Sessions: Deep House All Night"))
        // The refresh also rewrote the local store: BK-1004 is gone from it, not only from the
        // screen.
        assertFalse(localRefs().contains("BK-1004"))

        // a refresh that fails keeps the list in view
        offline()
        pullToRefresh(swipe)
        settle()
        assertNoEmptyOrErrorState(upcoming)
        assertTrue(texts(upcoming).contains("Warehouse Sessions: Deep House All Night"))
    }

    @Test
    fun pastTabListsEndedEvents() {
        signIn(ALICE)
        val home = startHome()
        val past = bookingsTab(home).pastTab()
        waitFor("past bookings") {
            texts(past).containsAll(listOf("New Year's Eve Warehouse Party", "Spring Comedy Night"))
        }
        // This event is an upcoming booking in the first test, so its absence shows the past tab
        // filters the bookings rather than listing all of them.
        assertFalse(texts(past).contains("Brass & Bass Live"))
    }

    @Test
    fun bookingsTabShowsErrorWithRetryAndEmptyPastState() {
        signIn(BEN)
        // Going offline before the home screen opens makes the first load fail, and the test
        // expects the error text with its refresh hint rather than a list.
        offline()
        val home = startHome()
        val upcoming = bookingsTab(home).upcoming()
        waitFor("the error state") { texts(upcoming).contains("Something isn't right") }
        // no_content is kept before the retry because tapping it is the retry, and it must be GONE
        // once the rows arrive.
        val noContent = upcoming.view!!.findViewById<View>(R.id.no_content)
        assertEquals(View.VISIBLE, upcoming.view!!.findViewById<View>(R.id.textView_refresh).visibility)

        online()
        noContent.performClick()
        waitFor("Ben's bookings after the retry") {
            texts(upcoming).containsAll(listOf("Night Owls: Table Night", "Summer Festival Weekender"))
        }
        assertEquals(View.GONE, noContent.visibility)

        // the past tab failed too while offline: its own retry
        val past = home.pastTab()
        // No wait here: the check relies on the past fragment having failed while offline, before
        // its tab was shown.
        assertTrue(texts(past).contains("Something isn't right"))
        past.view!!.findViewById<View>(R.id.no_content).performClick()
        // After the online retry, BEN has no ended bookings on the server, so the tab shows its
        // empty state instead of the error.
        waitFor("the empty past state") { texts(past).contains("No past tickets") }
    }

    // ------------------------------------------------------------------ ticket and tabs

    @Test
    fun ticketShowsQrCodesAndDetailsAndItsPendingLinkCanBeCancelled() {
        signIn(ALICE)
        val home = startHome()
        val detail = openFromBookingsTab(home, "Brass & Bass Live")
        // The ticketReference extra names the booking the detail screen shows; for this event's
        // card it is BK-1004.
        assertEquals("BK-1004", detail.intent.getStringExtra("ticketReference"))
        waitFor("the ticket") { texts(detail).contains("Ticket awaiting transfer") }
        // qrText decodes the drawn bitmap, so these checks cover what is rendered: the main code
        // holds the booking reference and the second holds a separate code string.
        assertEquals("BK-1004", qrText(detail.findViewById(R.id.imageView_qr)))
        assertEquals("DET-5004-7731", qrText(detail.findViewById(R.id.imageView_det_qr)))
        assertTrue(texts(detail).containsAll(listOf("Brass & Bass Live", "Standing")))

        detail.findViewById<View>(R.id.button_cancel_transfer_link).performClick()
        // lastDialog waits for a showing dialog before returning it, so the press never races the
        // dialog's creation.
        lastDialog().press(WhichButton.POSITIVE)
        waitFor("the cancel message") { texts(detail).contains("The transfer has been cancelled.") }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.transfer_button).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.card_view_pending_transfer).visibility)
        // The server's booking must now have a null transfer_url, so the cancel reached the server
        // and not only the screen.
        assertTrue(booking("BK-1004", ALICE).get("transfer_url").isJsonNull)
    }

    @Test
    fun detailsTabFollowsTheOrganiserAndSharesTheEvent() {
        signIn(ALICE)
        val detail = openFromBookingsTab(startHome(), "Warehouse Sessions: Deep House All Night")
        val tab = detail.fragment<BookingTabEventDetailsFragment>()
        val follow = tab.view!!.findViewById<TextView>(R.id.button_follow_organiser)
        // The wait covers the organiser data loading; a tap before that could hit a hidden or
        // disabled button.
        waitFor("the follow button") { follow.visibility == View.VISIBLE && follow.isEnabled }
        assertTrue(texts(tab.view!!).contains("The Warehouse Club"))
        assertEquals("Follow organiser", follow.text.toString())

        follow.performClick()
        lastDialog().press(WhichButton.POSITIVE)
        // The label is checked straight after press, which idles the main looper once, whereas the
        // server's record is polled until the favourite endpoint returns 200.
        assertEquals("Unfollow", follow.text.toString())
        waitFor("the follow stored on the server") { api("GET", "favourite/salesaccount/24", ALICE).first == 200 }

        tab.view!!.findViewById<View>(R.id.layout_booking_tab_details_share).performClick()
        // chosen takes the next started activity, asserts it is a chooser and returns the wrapped
        // intent; only the end of the shared text is fixed, so its base address may vary.
        val shared = chosen(detail).getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.endsWith("event/warehouse-sessions-101"))
    }

    @Test
    fun tabsFollowTheVenueMapForAPlaceAccessForAnOnlineEvent() {
        signIn(ALICE)
        val home = startHome()
        val detail = openFromBookingsTab(home, "Warehouse Sessions: Deep House All Night")
        // The tab set follows the event: this one has a place and gets a Location tab, while the
        // online event below gets Event access instead.
        assertEquals(listOf("Event details", "Location"), tabTitles(detail))
        selectTab(detail, 1)
        val location = detail.fragment<BookingTabLocationFragment>()
        // Joining the texts with newlines requires the address lines to appear adjacent and in
        // exactly this order.
        assertTrue(texts(location.view!!).joinToString("\n").contains("12 Dock Street\nLondon\nShoreditch\nE1 6AA\nGB"))
        val map = location.view!!.findViewById<MapView>(R.id.mapview)
        var marker: LatLng? = null
        // The callback records the single marker and clicks an arbitrary point; the test expects
        // that map click to start a chooser with a geo intent. The marker is polled for because
        // the callback may run after this line.
        map.getMapAsync { marker = it.markers.single().position; it.clickMap(LatLng(0.0, 0.0)) }
        waitFor("the map") { marker != null }
        assertEquals(LatLng(51.5246, -0.0781), marker)
        val geo = chosen(detail)
        // Coordinates are written with six decimals: 51.5246 becomes 51.524600 and -0.0781 becomes
        // -0.078100.
        assertEquals("geo:51.524600,-0.078100?q=51.524600,-0.078100", geo.data.toString())
        location.view!!.findViewById<View>(R.id.textview_booking_tab_location_get_direction).performClick()
        // The directions intent is started directly, not through a chooser, and names the maps
        // app's package.
        val directions = shadowOf(detail).nextStartedActivity
        assertEquals("com.google.android.apps.maps", directions.`package`)
        assertEquals("google.navigation:q=51.524600,-0.078100", directions.data.toString())

        detail.finish()
        val online = openFromBookingsTab(home, "Producing Electronic Music: Online Masterclass")
        assertEquals(listOf("Event details", "Event access"), tabTitles(online))
        selectTab(online, 1)
        val access = online.fragment<BookingTabEventAccessFragment>()
        // any with a substring match finds the sentence even when the access note's text view
        // holds more than it.
        assertTrue(texts(access.view!!).any { "The stream opens 15 minutes before the start." in it })
        access.view!!.findViewById<View>(R.id.booking_tab_access_event_link).performClick()
        assertEquals("https://stream.example/masterclass", shadowOf(online).nextStartedActivity.data.toString())
    }

    @Test
    fun tableOwnerRemovesAGuestAndSharesTheGuestlistLink() {
        signIn(ALICE)
        val detail = openFromBookingsTab(startHome(), "Night Owls: Table Night")
        assertEquals(listOf("Event details", "Location", "Attendees"), tabTitles(detail))
        selectTab(detail, 2)
        val tab = detail.fragment<BookingTabAttendeesFragment>()
        val count = tab.view!!.findViewById<TextView>(R.id.textview_booking_tab_attendee_number_of_user)
        // The count reads attendees out of the table's places: two listed of six, and removing one
        // guest must give 1 of 6.
        assertEquals("2 of 6", count.text.toString())
        assertTrue(texts(tab.view!!).containsAll(listOf("Alice Archer", "Ben Baker")))

        // row finds the placeholder's direct child whose texts include the name; the remove
        // control is then looked up inside that child only.
        row(tab.view!!.findViewById(R.id.layout_booking_tab_attendee_list_placeholder), "Ben Baker")
            .findViewById<View>(R.id.textView_remove).performClick()
        lastDialog().press(WhichButton.POSITIVE)
        waitFor("the guest removed") { count.text.toString() == "1 of 6" }
        assertFalse(texts(tab.view!!).contains("Ben Baker"))
        // The server's guestlist for BK-1002 must shrink to one entry, so the removal was sent and
        // not only drawn.
        assertEquals(1, booking("BK-1002", ALICE).getAsJsonArray("guestlist").size())

        val link = "https://tickets.example/join-attendee-list/GL-7001"
        tab.view!!.findViewById<View>(R.id.booking_tab_attendees_share).performClick()
        assertEquals("Join my guestlist: $link", chosen(detail).getStringExtra(Intent.EXTRA_TEXT))
        // Tapping the link text copies it: the clipboard's first item must be the bare link,
        // without the share sentence around it.
        tab.view!!.findViewById<View>(R.id.textView_link).performClick()
        val clipboard = detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun guestLeavesTheTableGuestlistAndTheBookingCloses() {
        signIn(BEN)
        val detail = openFromBookingsTab(startHome(), "Night Owls: Table Night")
        selectTab(detail, 2)
        val tab = detail.fragment<BookingTabAttendeesFragment>()
        // BEN is a guest here, not the owner: the owner's panel is hidden, another attendee's row
        // has no remove control, and his own row offers Leave instead.
        assertEquals(View.GONE, tab.view!!.findViewById<View>(R.id.top_attendee_panel).visibility)
        val aliceRow = row(tab.view!!.findViewById(R.id.layout_booking_tab_attendee_list_placeholder), "Alice Archer")
        assertEquals(View.GONE, aliceRow.findViewById<View>(R.id.textView_remove).visibility)
        val own = row(tab.view!!.findViewById(R.id.layout_booking_tab_attendee_list_placeholder), "Ben Baker")
            .findViewById<TextView>(R.id.textView_remove)
        assertEquals("Leave", own.text.toString())

        own.performClick()
        lastDialog().press(WhichButton.POSITIVE)
        // The expected text comes from the app's string resource, so the check follows the
        // resource rather than a copy of it.
        val gone = detail.getString(R.string.message_no_more_booking)
        // The wait looks for the latest dialog that shows this message, since the confirm dialog
        // just pressed may still be the latest one for a moment.
        waitFor("the closing dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && gone in texts(it.window!!.decorView) } == true }
        lastDialog().press(WhichButton.POSITIVE)
        // The screen closes itself with RESULT_OK and isDeleted true; the server then answers 404
        // for the booking and the local store no longer holds it.
        assertTrue(detail.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertTrue(shadowOf(detail).resultIntent.getBooleanExtra("isDeleted", false))
        assertEquals(404, api("GET", "booking/BK-2001", BEN).first)
        assertNull(TicketHelper(detail).getUserTicket("BK-2001"))
    }

    // ------------------------------------------------------------------ transfer and split

    @Test
    fun transferTheWholeBookingThenShareAndCancelTheLink() {
        signIn(ALICE)
        val detail = openFromBookingsTab(startHome(), "Warehouse Sessions: Deep House All Night")
        detail.findViewById<View>(R.id.transfer_button).performClick()
        val transfer = follow(detail, "the transfer screen", TransferBookingActivity::class.java)
        // The count starts at the booking's full count, 2, so pressing gift without minus
        // transfers the whole booking.
        assertEquals("2", transfer.findViewById<TextView>(R.id.textView_number_ticket).text.toString())
        // editText_message is a container, so findEditText searches its view tree for the first
        // actual EditText.
        transfer.findViewById<ViewGroup>(R.id.editText_message).findEditText().setText("Have fun!")
        transfer.findViewById<View>(R.id.button_gift).performClick()

        val link = shareLink(transfer)
        // The shown link must equal the transfer_url the server now stores; its last path segment
        // is the code used below to read the note as BEN sees it.
        val code = booking("BK-1001", ALICE).get("transfer_url").asString
        assertEquals(code, link.text.toString())
        transfer.findViewById<View>(R.id.button_share).performClick()
        assertEquals("I'm sending you 2 tickets. Claim them here: $code", chosen(transfer).getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Have fun!", gift(code.substringAfterLast('/'), BEN).getAsJsonObject("transfer_code").get("note").asString)

        transfer.findViewById<View>(R.id.button_cancel).performClick()
        lastDialog().press(WhichButton.POSITIVE)
        // The finish follows the server's reply, hence the wait before checking RESULT_OK and the
        // cleared transfer_url.
        waitFor("back to the ticket") { transfer.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).resultCode)
        assertTrue(booking("BK-1001", ALICE).get("transfer_url").isJsonNull)
    }

    @Test
    fun splitTransfersPartOfTheBooking() {
        signIn(ALICE)
        val detail = openFromBookingsTab(startHome(), "Warehouse Sessions: Deep House All Night")
        detail.findViewById<View>(R.id.transfer_button).performClick()
        val transfer = follow(detail, "the transfer screen", TransferBookingActivity::class.java)
        // One minus press lowers the count from 2 to 1, which turns the button label singular and
        // makes the transfer a split.
        transfer.findViewById<View>(R.id.button_minus).performClick()
        val gift = transfer.findViewById<TextView>(R.id.button_gift)
        assertEquals("Transfer 1 ticket", gift.text.toString())
        gift.performClick()

        val link = shareLink(transfer)
        // After a split the transfer screen's intent carries a new reference for the split-off
        // part; the server then holds one ticket on each, and the local store lists both under
        // event 101.
        val newRef = transfer.intent.getStringExtra("ticketReference")!!
        assertTrue(newRef != "BK-1001")
        assertEquals(1, booking("BK-1001", ALICE).get("number_of_tickets").asInt)
        val part = booking(newRef, ALICE)
        assertEquals(1, part.get("number_of_tickets").asInt)
        assertEquals(part.get("transfer_url").asString, link.text.toString())
        assertEquals(setOf(newRef, "BK-1001"), TicketHelper(transfer).getUserTicketsByEventId(101).map { it.referenceId }.toSet())
    }

    @Test
    fun failedSplitShowsTheServersReasonAndGivesTheScreenBack() {
        signIn(ALICE)
        val detail = openFromBookingsTab(startHome(), "Warehouse Sessions: Deep House All Night")
        detail.findViewById<View>(R.id.transfer_button).performClick()
        val transfer = follow(detail, "the transfer screen", TransferBookingActivity::class.java)
        // meanwhile a link for the whole booking was made on another device
        assertEquals(201, api("POST", "booking/BK-1001/transfer-code", ALICE, "{\"note\":\"\"}").first)

        transfer.findViewById<View>(R.id.button_minus).performClick()
        transfer.findViewById<View>(R.id.button_gift).performClick()
        // The server's reason must show in a dialog, the window must no longer carry
        // FLAG_NOT_TOUCHABLE and the gift button must be visible again, so the screen is usable
        // after the failure; the booking keeps both tickets.
        waitFor("the error dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(lastDialog().window!!.decorView).contains("Cancel the pending transfer before splitting this booking."))
        assertEquals(0, transfer.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        assertEquals(View.VISIBLE, transfer.findViewById<View>(R.id.button_gift).visibility)
        assertEquals(2, booking("BK-1001", ALICE).get("number_of_tickets").asInt)
    }

    // ------------------------------------------------------------------ accepting by link

    @Test
    fun acceptingATransferLinkWithItsConsentMovesTheBooking() {
        // The code is made with the ALICE token before BEN signs in, and only its last path
        // segment goes into the site link that opens the accept screen.
        val url = api("POST", "booking/BK-1001/transfer-code", ALICE, "{\"note\":\"See you there\"}").second!!
            .asJsonObject.get("transfer_url").asString
        signIn(BEN)
        val accept = openLink("transfer-ticket/" + url.substringAfterLast('/'), AcceptTransferBookingActivity::class.java)
        val button = accept.findViewById<TextView>(R.id.button_accept)
        waitFor("the transfer") { texts(accept).contains("Alice Archer has sent you 2 tickets") }
        assertTrue(texts(accept).containsAll(listOf("See you there", "Warehouse Sessions: Deep House All Night", "General Admission")))
        assertEquals("Continue", button.text.toString())

        // The first press opens the consent pop-up instead of claiming; agreeing turns the label
        // into Claim ticket, and only the second press claims.
        button.performClick()
        val popup = accept.findViewById<View>(R.id.gdpr_pop_up_layout)
        assertTrue(texts(popup).contains("I confirm I am over 18 and will bring photo ID."))
        popup.findViewById<View>(R.id.button_agree).performClick()
        waitFor("the consent accepted") { button.text.toString() == "Claim ticket" }
        button.performClick()
        val ticket = follow(accept, "the claimed ticket", BookingDetailActivity::class.java)
        assertEquals("BK-1001", ticket.intent.getStringExtra("ticketReference"))
        // Ownership has moved: BEN can read BK-1001 while ALICE now gets 404.
        assertEquals(200, api("GET", "booking/BK-1001", BEN).first)
        assertEquals(404, api("GET", "booking/BK-1001", ALICE).first)
    }

    @Test
    fun expiredOrUnknownLinksShowTheirMessages() {
        signIn(BEN)
        // The two transfer codes lead to different replies: one must show the app's expired text,
        // the other the server's own message together with the refresh control.
        val expired = openLink("transfer-ticket/TRFX0901", AcceptTransferBookingActivity::class.java)
        waitFor("the expired message") { texts(expired).contains("This transfer link has expired or was already used.") }

        val unknown = openLink("transfer-ticket/NOPE2345", AcceptTransferBookingActivity::class.java)
        waitFor("the server's message") { texts(unknown).contains("This transfer link is no longer valid.") }
        assertEquals(View.VISIBLE, unknown.findViewById<View>(R.id.textView_refresh).visibility)

        val invite = openLink("join-attendee-list/GL-0000", AcceptGuestlistInviteActivity::class.java)
        waitFor("the invalid invite") { texts(invite).contains("This invite code is not valid.") }
    }

    @Test
    fun joiningAGuestlistByInviteOpensTheNewBooking() {
        signIn(BEN)
        // BEN first leaves GL-7001 through the API, so the invite can be accepted again and yields
        // a new booking.
        assertEquals(200, api("POST", "guestlists/GL-7001/leave", BEN, "{}").first)
        val invite = openLink("join-attendee-list/GL-7001", AcceptGuestlistInviteActivity::class.java)
        waitFor("the invite") { texts(invite).contains("You're invited to the guestlist for Night Owls: Table Night") }
        assertTrue(texts(invite).contains("VIP Table for 6"))
        val button = invite.findViewById<TextView>(R.id.button_accept)
        assertEquals("Join guestlist", button.text.toString())
        // Tapping the consent row ticks it; the last assertion checks that this ticked consent
        // reached the server's gdpr record.
        row(invite.findViewById(R.id.gdpr_checkbox_layout), "Night Owls may email me about future table nights.").performClick()

        button.performClick()
        val ticket = follow(invite, "the new booking", BookingDetailActivity::class.java)
        val ref = ticket.intent.getStringExtra("ticketReference")!!
        // The new booking belongs to GL-7001, and the owner's booking BK-1002 again lists two
        // guests.
        assertEquals("GL-7001", booking(ref, BEN).get("guestlist_id").asString)
        assertEquals(2, booking("BK-1002", ALICE).getAsJsonArray("guestlist").size())
        waitFor("the joined ticket") { texts(ticket).contains("Night Owls: Table Night") }
        // the ticked consent reached the server
        assertTrue(api("GET", "gdpr", BEN).second.toString().contains("Night Owls may email me about future table nights."))
    }

    // ------------------------------------------------------------------ one event, one reservation, questions

    @Test
    fun homeRowOfAnEventWithSeveralBookingsListsThem() {
        signIn(BEN)
        val home = startHome()
        waitFor("your events") { texts(home).contains("Summer Festival Weekender") }
        // The home screen holds several RecyclerViews; the one for your events is picked by its
        // adapter type.
        val yourEvents = home.window.decorView.allViews().filterIsInstance<RecyclerView>()
            .first { it.adapter is HomeYourEventItemArrayAdapter }
        row(yourEvents, "Summer Festival Weekender").findViewById<View>(R.id.main_layout).performClick()
        val list = follow(home, "the event's bookings", BookingListForAnEventActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.ticket_list)
        waitFor("both bookings") { texts(rows).containsAll(listOf("Weekend Pass", "Saturday Only")) }

        row(rows, "Weekend Pass").findViewById<View>(R.id.ticket_layout).performClick()
        val ticket = follow(list, "the ticket", BookingDetailActivity::class.java)
        assertEquals("BK-2002", ticket.intent.getStringExtra("ticketReference"))
    }

    /** The shop as the event page opens it; its page then reports the finished order, and the app opens its bookings. */
    private fun viewOrder(): Activity {
        signIn(BEN)
        // The extras give the shop screen a tag, its page URL on the stub server for event 106,
        // and a page number.
        val shop = start(Intent(BaseApplication.instance, TicketShopWebViewActivity::class.java)
            .putExtra("tag", "web_page")
            .putExtra("webview_url", server.baseUrl() + "shop/event/106")
            .putExtra("webViewPage", 12))
        val web = shop.fragment<TicketShopWebViewFragment>().view!!.findViewById<WebView>(R.id.webView)
        // The object registered as AndroidInterface is taken from the WebView's shadow and called
        // directly with the page's message, so no page script has to run.
        val bridge = shadowOf(web).getJavascriptInterface("AndroidInterface") as TicketShopWebViewFragment.WebJavaScriptObject
        // The message names the reservation by its idempotency key RSV-5002 with loyalty_opt_out
        // false; the test then expects the reservation's bookings screen to start.
        bridge.onMessageReceived("{\"type\":\"fixr:view_order_press\",\"payload\":{\"reservation\":{\"idempotency_key\":\"RSV-5002\",\"loyalty_opt_out\":false}}}")
        return follow(shop, "the reservation's bookings", BookingListForAReservationActivity::class.java)
    }

    /**
     * The banner counts as shown only when a WebView in the banner fragment's tree is shown, not
     * merely when the fragment exists.
     */
    private fun bannerShown(list: Activity) = list.fragment<ShowBannerFragment>().view!!.allViews().any { it is WebView && it.isShown }

    @Test
    fun orderViewOfAReservationListsItsBookingsUnderTheLoyaltyBanner() {
        val list = viewOrder()
        val rows = list.findViewById<RecyclerView>(R.id.ticket_list)
        waitFor("the bookings") { texts(rows).containsAll(listOf("Weekend Pass", "Saturday Only")) }
        assertTrue(texts(list).contains("Night Owls needs a little more information from you."))

        val banner = list.fragment<ShowBannerFragment>()
        // The banner appears only after a delay, so this wait relies on waitFor moving the
        // looper's clock 20 ms per round.
        waitFor("the banner after its timeout") { bannerShown(list) }
        val bannerView = banner.view!!.allViews().filterIsInstance<WebView>().first()
        val page = shadowOf(bannerView).lastLoadedUrl
        assertTrue(File(page.removePrefix("file://")).readText().contains("Get 10% cashback"))
        // its "Close" link
        shadowOf(bannerView).webViewClient.shouldOverrideUrlLoading(bannerView, "$page#")
        // The test expects loading the page's own address with a trailing # to close the banner,
        // after which no fragment tagged banner_fragment may remain.
        waitFor("the banner gone") { (list as FragmentActivity).supportFragmentManager.findFragmentByTag("banner_fragment") == null }
    }

    @Test
    fun loyaltyBannerShowsAgainAfterARotationAndAfterTheAppWasEndedInTheBackground() {
        val intent = viewOrder().intent
        // A fresh activity is built from the same intent through a controller, so it can be
        // recreated and its state saved.
        val screen = Robolectric.buildActivity(BookingListForAReservationActivity::class.java, intent).setup()
        waitFor("the banner") { bannerShown(screen.get()) }
        screen.recreate()
        // After recreate, the banner fragment's view must belong to the new activity and not keep
        // the destroyed one as its context.
        assertSame(screen.get(), screen.get().fragment<ShowBannerFragment>().view!!.context)
        waitFor("the banner after the rotation") { bannerShown(screen.get()) }

        // Android ends the app in the background; back in it, the screen is built from its saved state
        val saved = Bundle()
        // Pausing, saving and stopping follow the steps before a background app is ended; the
        // saved bundle then builds a new activity as a restore.
        screen.pause().saveInstanceState(saved).stop()
        val restored = Robolectric.buildActivity(BookingListForAReservationActivity::class.java, intent).setup(saved)
        waitFor("the banner fetched again") { bannerShown(restored.get()) }
    }

    @Test
    fun additionalQuestionsAreAnsweredOnceAndNotAskedAgain() {
        signIn(BEN)
        val home = startHome()
        val bookings = bookingsTab(home).upcoming().view!!.findViewById<RecyclerView>(R.id.profile_ticket_list)
        waitFor("the festival's card") { "Summer Festival Weekender" in texts(bookings) }
        row(bookings, "Summer Festival Weekender").findViewById<View>(R.id.main_layout).performClick()
        val list = follow(home, "the event's bookings", BookingListForAnEventActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.ticket_list)
        waitFor("the bookings") { texts(rows).contains("Saturday Only") }
        row(rows, "Saturday Only").findViewById<View>(R.id.ticket_layout).performClick()
        val detail = follow(list, "the ticket", BookingDetailActivity::class.java)
        assertEquals("BK-2003", detail.intent.getStringExtra("ticketReference"))

        // No tap opens the questions: the detail screen starts them itself, as BK-2003's questions
        // are still unanswered.
        val ask = follow(detail, "the questions", BookingAdditionalQuestionActivity::class.java)
        val web = ask.findViewById<WebView>(R.id.webView)
        val form = shadowOf(web).lastLoadedUrl
        // The form URL carries BEN's token as a query parameter.
        assertEquals(server.baseUrl() + "questions/BK-2003?token=$BEN", form)
        // the form, as the web page sends it, then goes on to its done address
        assertEquals(200, post(form, "answer=Vegetarian"))
        // request wraps the done URL, marked complete=true, so the web client's override can be
        // called as if the page had navigated there.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("$form&complete=true"))
        assertTrue(ask.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(ask).resultCode)
        // Robolectric does not deliver the activity result by itself, so it is handed to the
        // detail screen explicitly.
        shadowOf(detail).receiveResult(ask.intent, Activity.RESULT_OK, null)
        waitFor("the thanks") { texts(detail).contains(detail.getString(R.string.message_ticket_form)) }
        assertTrue(booking("BK-2003", BEN).get("additional_questions_answered").asBoolean)

        detail.finish()
        row(rows, "Saturday Only").findViewById<View>(R.id.ticket_layout).performClick()
        val again = follow(list, "the ticket", BookingDetailActivity::class.java)
        waitFor("the ticket again") { texts(again).contains("Summer Festival Weekender") }
        settle()
        // generateSequence drains every queued start until null; none may be the questions screen,
        // since the answers are now stored.
        val started = generateSequence { shadowOf(again).nextStartedActivity }.toList()
        assertTrue("$started", started.none { it.component?.className == BookingAdditionalQuestionActivity::class.java.name })
    }

    // ------------------------------------------------------------------ helpers

    /** Runs the main looper, moving its clock on, until [done] holds (server replies come meanwhile). */
    private fun waitFor(what: String, done: () -> Boolean) {
        // The ten second limit is wall time, while idleFor moves the looper's fake clock 20 ms
        // each round; the sleep lets background threads deliver replies meanwhile.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /**
     * Waits until [from] starts a screen of the app (of [screen] if given) and opens it. The host
     * records every start, also the phone's permission prompts and, after a link, the home screen
     * the splash starts under it: those are passed over.
     */
    private fun follow(from: Activity, what: String = "the next screen", screen: Class<out Activity>? = null): Activity {
        val shadow = shadowOf(from)
        val seen = mutableListOf<Intent>()
        // wanted skips intents with no component, such as implicit ones, and, when screen is
        // given, those for other classes.
        fun wanted(i: Intent) = i.component != null && (screen == null || i.component!!.className == screen.name)
        waitFor(what) {
            // Every pending start is drained into seen on each round, since the wanted start may
            // arrive after others.
            while (true) seen += shadow.nextStartedActivity ?: break
            seen.any(::wanted)
        }
        // last picks the newest matching start, so a later start of the same screen wins over an
        // earlier one.
        return start(seen.last(::wanted))
    }

    /** A link to the site tapped on the phone: the app starts from it and shows [screen]. */
    private fun openLink(path: String, screen: Class<out Activity>) =
        follow(launch("https://tickets.example/$path"), "the screen of $path", screen)

    /** Lets late replies arrive for a moment. */
    private fun settle() {
        // Unlike waitFor, this always runs the full half second, whatever arrives.
        val end = System.currentTimeMillis() + 500
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * Holds the socket offline made, so online and the After hook can close it; stays null until
     * offline is called.
     */
    private var deadServer: ServerSocket? = null

    /**
     * The phone loses its connection: the app's REST base points at a port that takes each
     * connection and drops it a moment later, so requests fail after the local store has answered,
     * as on a phone.
     */
    private fun offline() {
        // Port 0 takes any free port on loopback, with a backlog of 50.
        val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        deadServer = socket
        thread(isDaemon = true) {
            while (true) {
                // accept throws once online or closeDeadServer closes the socket, which ends this
                // loop and its thread.
                val connection = try { socket.accept() } catch (e: Exception) { break }
                // Each connection is closed after 300 ms on its own daemon thread, so an app
                // request waits briefly and then fails.
                thread(isDaemon = true) { Thread.sleep(300); connection.close() }
            }
        }
        // The URL keeps the trailing slash, matching the form of the server's base URL set back by
        // online.
        System.setProperty("app.api.url", "http://127.0.0.1:${socket.localPort}/")
    }

    private fun online() {
        // Closing the dead socket first also stops its accept thread before the base points back
        // at the server.
        deadServer?.close()
        System.setProperty("app.api.url", server.baseUrl())
    }

    /**
     * Runs after each test, so a test that ends offline leaves no socket open.
     */
    @After
    fun closeDeadServer() {
        deadServer?.close()
    }

    private fun assertNoEmptyOrErrorState(list: Fragment) {
        val shown = texts(list)
        // The shown texts go into the failure message, so a failing check reports what the list
        // held.
        assertFalse(shown.toString(), shown.contains("No tickets yet") || shown.contains("Something isn't right"))
    }

    /**
     * A new TicketHelper reads the stored tickets on each call and reduces them to a set of
     * references.
     */
    private fun localRefs() = TicketHelper(BaseApplication.instance).getUserTickets().map { it.referenceId }.toSet()

    /** Taps the bottom navigation's bookings item. */
    private fun bookingsTab(home: Activity): Activity {
        // The wait ends only once an upcoming-bookings fragment's view is shown, not merely added.
        home.findViewById<View>(R.id.page_4).performClick()
        waitFor("the bookings tab") {
            (home as FragmentActivity).supportFragmentManager.fragments.any { it is UpcomingEventListBookingFragment && it.view?.isShown == true }
        }
        return home
    }

    private fun Activity.upcoming(): UpcomingEventListBookingFragment = fragment()

    private fun Activity.pastTab(): PastEventListBookingFragment {
        // Tab index 1 of sliding_tabs is the past tab.
        findViewById<TabLayout>(R.id.sliding_tabs).getTabAt(1)!!.view.performClick()
        waitFor("the past tab") {
            (this as FragmentActivity).supportFragmentManager.fragments.any { it is PastEventListBookingFragment && it.view?.isShown == true }
        }
        return fragment()
    }

    private inline fun <reified T : Fragment> Activity.fragment(): T {
        // Waits until a fragment of type T has a view, then returns the first such one; it times
        // out if none appears.
        waitFor(T::class.java.simpleName) { (this as FragmentActivity).supportFragmentManager.fragments.any { it is T && it.view != null } }
        return (this as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().first { it.view != null }
    }

    private fun texts(f: Fragment) = texts(f.view!!)

    /** The transfer link on the share screen, once it shows. */
    private fun shareLink(transfer: Activity): TextView {
        // The link view is looked up as nullable because it may not exist yet, and the wait also
        // needs non-empty text.
        waitFor("the share screen") { transfer.findViewById<TextView?>(R.id.textView_link)?.text?.isNotEmpty() == true }
        return transfer.findViewById(R.id.textView_link)
    }

    /** Opens the bookings tab, waits for the event's card and taps it: the ticket opens. */
    private fun openFromBookingsTab(home: Activity, event: String): Activity {
        val list = bookingsTab(home).upcoming().view!!.findViewById<RecyclerView>(R.id.profile_ticket_list)
        waitFor(event) { event in texts(list) }
        row(list, event).findViewById<View>(R.id.main_layout).performClick()
        val detail = follow(home, "the ticket of $event", BookingDetailActivity::class.java)
        // This second wait ensures the detail screen has loaded the event before callers inspect
        // it.
        waitFor("the ticket shown") { event in texts(detail) }
        return detail
    }

    /** The child of [parent] showing [text]. */
    private fun row(parent: ViewGroup, text: String): View =
        (0 until parent.childCount).map { parent.getChildAt(it) }.first { text in texts(it) }

    private fun View.allViews(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()

    private fun ViewGroup.findEditText(): EditText = allViews().filterIsInstance<EditText>().first()

    private fun tabTitles(detail: Activity): List<String> {
        val tabs = detail.findViewById<TabLayout>(R.id.tab_layout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    private fun selectTab(detail: Activity, index: Int) {
        detail.findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.view.performClick()
        // settle after the tap gives the selected tab's fragment time to load.
        settle()
    }

    private fun lastDialog(): MaterialDialog {
        waitFor("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    private fun MaterialDialog.press(which: WhichButton) {
        getActionButton(which).performClick()
        // idle runs the tasks the click queued without moving the clock.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The intent a share/chooser screen was asked to offer. */
    private fun chosen(from: Activity): Intent {
        val started = shadowOf(from).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        // The no-class overload of getParcelableExtra is deprecated on newer APIs; the chooser
        // holds the offered intent under EXTRA_INTENT.
        @Suppress("DEPRECATION")
        return started.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun qrText(view: ImageView): String {
        // The drawable must be a BitmapDrawable; its ARGB pixels feed ZXing's luminance source,
        // binarizer and QR reader, and decode throws when no code is found.
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    private fun request(url: String): WebResourceRequest = object : WebResourceRequest {
        // Only getUrl matters to callers here; the other answers describe a plain main-frame GET
        // with no gesture.
        override fun getUrl() = android.net.Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** A call to the stub server as the user with [token]: the status and the JSON reply. */
    private fun api(method: String, path: String, token: String, body: String? = null): Pair<Int, JsonElement?> {
        // Paths are relative to the api/v2/app/ prefix on the stub server.
        val con = URL(server.baseUrl() + "api/v2/app/" + path).openConnection() as HttpURLConnection
        con.requestMethod = method
        con.setRequestProperty("Authorization", "Token $token")
        if (body != null) {
            con.doOutput = true
            con.setRequestProperty("Content-Type", "application/json")
            con.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = con.responseCode
        // Statuses of 400 and above are read from errorStream, others from inputStream; a missing
        // stream yields null, otherwise the body is parsed as JSON.
        val text = (if (code < 400) con.inputStream else con.errorStream)?.reader()?.readText()
        return code to text?.let { JsonParser.parseString(it) }
    }

    private fun booking(ref: String, token: String): JsonObject {
        val (code, json) = api("GET", "booking/$ref", token)
        // Asserting 200 first makes a missing or someone else's booking fail the test here, before
        // any field is read.
        assertEquals(200, code)
        return json!!.asJsonObject
    }

    private fun gift(code: String, token: String): JsonObject =
        api("GET", "transfer-ticket/$code", token).second!!.asJsonObject.getAsJsonObject("data")

    private fun post(url: String, form: String): Int {
        val con = URL(url).openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        con.outputStream.use { it.write(form.toByteArray()) }
        // Only the status is returned; the reply body is never read.
        return con.responseCode
    }

    private fun pullToRefresh(swipe: SwipeRefreshLayout) {
        // the listener the pull gesture ends in
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        swipe.isRefreshing = true
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
