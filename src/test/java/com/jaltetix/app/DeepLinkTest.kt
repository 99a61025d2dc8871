/*
 * Robolectric tests of how the launcher routes intents: routes builds SplashActivity from the
 * launch intent with link data or push extras and returns the single screen it starts. Each case
 * then checks the target class and the extras it passes on, such as the numeric id taken from the
 * end of a slug or a non-numeric organiser name. Push extras of type "deeplink" route the same way
 * as links, and "webview" opens the web view. The last test reads the stub server's devices to
 * show the device is checked in only on the second cold start.
 */
package com.jaltetix.app

import android.app.Activity
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.booking.guestlist.AcceptGuestlistInviteActivity
import com.jaltetix.app.booking.transfer.AcceptTransferBookingActivity
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.setting.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

/** Links and push messages that open the app through its launcher, and the device's check-in. */
class DeepLinkTest : JobTest() {

    /**
     * Host used for every link, so paths are the only thing that differs between cases.
     */
    private val site = "https://www.example.com"

    /**
     * Starts the launcher with [data] / [extras] as the phone does (a screen that finishes in onCreate
     * goes no further) and gives the one screen it opened; fails if it opened none or more than one.
     */
    private fun route(data: String? = null, extras: Map<String, String> = emptyMap()): Intent {
        // Same start-up as JobTest.launch, but always builds SplashActivity, and so assumes it is
        // the manifest's launcher activity.
        val app = BaseApplication.instance
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        data?.let { intent.action = Intent.ACTION_VIEW; intent.data = android.net.Uri.parse(it) }
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        val ctl = Robolectric.buildActivity(SplashActivity::class.java, intent).create()
        if (!ctl.get().isFinishing) ctl.start().postCreate(null).resume().visible()
        val splash: Activity = ctl.get()
        // Peeks without consuming, so the next line can still take the started intent.
        idleUntil("a screen from $data $extras") { shadowOf(splash).peekNextStartedActivity() != null }
        val opened = shadowOf(splash).nextStartedActivity
        // Runs the main looper once more so a second start, if any, is queued before it is checked
        // for.
        idleUntil { true }
        assertNull("a second screen", shadowOf(splash).nextStartedActivity)
        return opened
    }

    /**
     * Compares only the class name of the intent's explicit component; an intent without a
     * component makes the !! throw.
     */
    private fun Intent.opens(cls: Class<*>) = assertEquals(cls.name, component!!.className)

    /** The devices the server has checked in, by id. */
    @Suppress("UNCHECKED_CAST")
    private fun devices(): Map<String, JsonObject> {
        // The server's live map, so reads after idleUntil see devices registered since the last
        // call.
        return serverData("devices") as Map<String, JsonObject>
    }

    @Test
    fun deepLinksOpenTheirScreensWithTheirItem() {
        signIn(ALICE)
        // The number at the end of the slug, 106, becomes the "id" extra, and the ref query value
        // becomes "query_param".
        route("$site/event/summer-weekender-106?ref=ig").apply {
            opens(EventDetailsActivity::class.java)
            assertEquals(106, getIntExtra("id", 0))
            assertEquals("ig", getStringExtra("query_param"))
        }
        route("$site/venue/riverside-hall-12").apply {
            opens(EventHolderActivity::class.java)
            assertEquals("venue", getStringExtra("resultFragmentTag"))
            assertEquals(12, getIntExtra("resultElementId", 0))
        }
        route("$site/promoter/21").apply {
            opens(EventHolderActivity::class.java)
            assertEquals("promoter", getStringExtra("resultFragmentTag"))
            assertEquals(21, getIntExtra("resultElementId", 0))
        }
        route("$site/organiser/22").apply {
            opens(EventHolderActivity::class.java)
            assertEquals(22, getIntExtra("resultElementId", 0))
        }
        // A non-numeric organiser path goes into "resultElementName" rather than
        // "resultElementId".
        route("$site/organiser/night-owls").apply {
            opens(EventHolderActivity::class.java)
            assertEquals("night-owls", getStringExtra("resultElementName"))
        }
        route("$site/transfer-ticket/TRF7K2M9Q").apply {
            opens(AcceptTransferBookingActivity::class.java)
            assertEquals("TRF7K2M9Q", getStringExtra("transfer_code"))
        }
        route("$site/join-attendee-list/BK-1002").apply {
            opens(AcceptGuestlistInviteActivity::class.java)
            assertEquals("BK-1002", getStringExtra("booking_ref"))
        }
        // a path the app has no screen for: the web view, once
        route("$site/about/careers").apply {
            opens(WebViewActivity::class.java)
            assertEquals("$site/about/careers", getStringExtra("webview_url"))
        }
        // one of the user's bookings: the booking screen shows it
        val booking = route("$site/my-events/BK-1001")
        booking.opens(BookingDetailActivity::class.java)
        assertEquals("BK-1001", booking.getStringExtra("booking_ref"))
        // Opens the booking screen itself and waits for its event name, which shows BK-1001 was
        // loaded for the signed-in user.
        val screen = start(booking)
        idleUntil("the booking's event") { "Warehouse Sessions: Deep House All Night" in texts(screen) }
    }

    @Test
    fun pushExtrasRouteLikeDeepLinks() {
        // The "tracker" extra must show up as the screen_name of an analytics log line, read back
        // through ShadowLog.
        route(extras = mapOf("type" to "deeplink", "url" to "$site/event/stand-up-showcase-104", "tracker" to "Push: tonight")).apply {
            opens(EventDetailsActivity::class.java)
            assertEquals(104, getIntExtra("id", 0))
        }
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "screen_name=Push: tonight" in it.msg })
        route(extras = mapOf("type" to "webview", "url" to "$site/blog/summer")).apply {
            opens(WebViewActivity::class.java)
            assertEquals("$site/blog/summer", getStringExtra("webview_url"))
        }
        // no push extras, no link: the normal start
        route().opens(MainActivity::class.java)
    }

    @Test
    fun theSecondStartRegistersTheDeviceWithTheServer() {
        signIn(ALICE)
        // The first cold start must register nothing; only the second one sends the check-in.
        startHome()
        assertTrue(devices().isEmpty())
        startHome()
        idleUntil("the device's check-in") { devices().isNotEmpty() }
        val device = devices().values.single()
        // The registration id must be the current Firebase Messaging token, and user_id 1 is the
        // user that ALICE signs in as.
        assertEquals(FirebaseMessaging.getInstance().token.result, device["registration_id"].asString)
        assertEquals(1, device["user_id"].asInt)
        assertTrue(device["name"].asString.startsWith("Alice"))
    }
}
