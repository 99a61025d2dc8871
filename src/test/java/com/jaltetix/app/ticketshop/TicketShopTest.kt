/*
 * Drives the ticket shop web view and the additional-question screen under Robolectric, playing
 * the web page's side by calling the page's JavaScript bridge and the web view's client directly.
 * buy taps the event page's Buy button and returns the activity that starts. post builds a JSON
 * message, delivers it through the AndroidInterface bridge and drains the main looper, so the
 * app's reaction is visible to the next assertion. navigate hands a main-frame request to the
 * client's shouldOverrideUrlLoading in the same way. headers and post both read the extra HTTP
 * headers of the web view's last load, so the shop must have loaded once before either is called.
 */
package com.jaltetix.app.ticketshop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import androidx.activity.ComponentActivity
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.R
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.booking.list.BookingListForAReservationActivity
import com.jaltetix.app.event.EventJobBase
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.utils.FixrPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The web ticket shop, the messages its page sends the app, and the additional questions. */
class TicketShopTest : EventJobBase() {

    private val app get() = BaseApplication.instance

    /** The event page's Buy button, as a person taps it; returns the shop it opens. */
    private fun buy(eventPage: Activity): Activity {
        // tap looks for the label among the page's texts, so this first waits until the label is
        // present there.
        idleUntil("the Buy button") { texts(eventPage).contains("Buy tickets") }
        tap(eventPage, "Buy tickets")
        val shop = next(eventPage, "the ticket shop")
        assertTrue(shop is TicketShopWebViewActivity)
        return shop
    }

    private fun webView(a: Activity) = a.findViewById<WebView>(R.id.webView)

    /** The headers the shop page was last loaded with, by the part of the name after the app's prefix. */
    private fun headers(shop: Activity) =
        shadowOf(webView(shop)).lastAdditionalHttpHeaders.mapKeys { it.key.substringAfter('-') }

    /** The page posts a message of [type] (the app's prefix is taken from its header names). */
    private fun post(shop: Activity, type: String, payload: String = "{}") {
        // The message type's namespace is taken from the first header name: the part before its
        // first '-', lowercased. A key "Abc-Auth" would give types such as "abc:checkout_ready".
        // If no headers were loaded, first() throws NoSuchElementException.
        val prefix = shadowOf(webView(shop)).lastAdditionalHttpHeaders.keys.first().substringBefore('-').lowercase()
        // The cast fails unless the app registered its WebJavaScriptObject under the name
        // AndroidInterface.
        val bridge = shadowOf(webView(shop)).getJavascriptInterface("AndroidInterface")
            as TicketShopWebViewFragment.WebJavaScriptObject
        // The payload is inserted as raw text, so the caller must pass valid JSON; the default
        // gives an empty object.
        bridge.onMessageReceived("""{"type":"$prefix:$type","payload":$payload}""")
        // Runs the main-thread work the message queued, so the caller's next assertion sees its
        // effects.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * The expected shop address is the utils_ticket_shop format, filled first with the API type
     * and then with the event id as a string.
     */
    private fun shopUrl(id: Int) = String.format(app.getString(R.string.utils_ticket_shop), FixrPref.apiType, id.toString())

    @Test
    fun buyOpensTheShopWithTheAppsParametersAndBackLeavesIt() {
        signIn(ALICE)
        // the event as a rep's link opens it
        val page = start(
            Intent(app, EventDetailsActivity::class.java).putExtra("id", 101)
                .putExtra("query_param", "rep-77").putExtra("tracker", "Notification Opened")
        )
        val shop = buy(page)
        // The loaded address must equal the formatted one exactly, so the shop adds no query
        // string on a plain Buy.
        assertEquals(shopUrl(101), shadowOf(webView(shop)).lastLoadedUrl)
        val h = headers(shop)
        assertEquals(ALICE, h["Auth"])
        // The query_param extra that the event page was opened with reaches the shop as the
        // Rep-Tracking-Code header.
        assertEquals("rep-77", h["Rep-Tracking-Code"])
        // These are the values the test expects for the account that signIn(ALICE) set up.
        assertEquals("1", h["User-Id"])
        assertEquals("Alice", h["First-Name"])
        assertEquals("android", h["Platform"])

        val spinner = shop.findViewById<View>(R.id.progressBar)
        // The spinner shows until the page posts checkout_ready; that message alone hides it.
        assertEquals(View.VISIBLE, spinner.visibility)
        post(shop, "checkout_ready")
        assertEquals(View.GONE, spinner.visibility)

        (shop as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // With no log-in panel open, back finishes the shop activity itself.
        assertTrue(shop.isFinishing)
    }

    @Test
    fun logInMidCheckoutReloadsTheShopWithTheCart() {
        val shop = buy(openEvent(104))
        // Nothing signed in here, so the first load carries no Auth header.
        assertEquals(null, headers(shop)["Auth"])
        post(shop, "checkout_ready")
        val login = shop.findViewById<View>(R.id.fragment_holder_login)

        // A sign_in_button_press with a cart payload opens the log-in panel over the shop.
        post(shop, "sign_in_button_press", """{"cart":{"1041":2}}""")
        assertEquals(View.VISIBLE, login.visibility)
        // back closes the log-in panel, not the shop
        (shop as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, login.visibility)
        assertFalse(shop.isFinishing)

        // The panel is opened again because the back press above closed it.
        post(shop, "sign_in_button_press", """{"cart":{"1041":2}}""")
        shop.findViewById<EditText>(R.id.edit_email).setText("alice@example.com")
        shop.findViewById<EditText>(R.id.edit_password).setText("Password1")
        shop.findViewById<View>(R.id.button_login).performClick()
        idleUntil("logged in") { FixrPref.isLoggedIn }
        // Runs main-thread tasks scheduled up to 500 ms ahead. Then the reload is polled for by
        // its Auth header, which must now hold ALICE.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        idleUntil("the shop reloaded after the log-in") { headers(shop)["Auth"] == ALICE }
        val reloaded = Uri.parse(shadowOf(webView(shop)).lastLoadedUrl)
        // The cart JSON from the sign-in message comes back unchanged as the reloaded address's
        // cartState parameter.
        assertEquals("{\"1041\":2}", reloaded.getQueryParameter("cartState"))
        assertEquals("Alice", headers(shop)["First-Name"])
        post(shop, "checkout_ready")
        assertEquals(View.GONE, login.visibility)
    }

    @Test
    fun orderDoneOpensTheBooking() {
        signIn(ALICE)
        val shop = buy(openEvent(105))
        post(shop, "checkout_ready")
        // For reservation RSV-5001 a view_order_press opens a single booking's detail and finishes
        // the shop. The test expects BK-1003 as that booking's reference.
        post(shop, "view_order_press", """{"reservation":{"idempotency_key":"RSV-5001","loyalty_opt_out":false}}""")
        val booking = next(shop, "the booking")
        assertTrue(booking is BookingDetailActivity)
        assertEquals("BK-1003", booking.intent.getStringExtra("ticketReference"))
        // Only the presence of a loyalty hash is checked, not its value; here loyalty_opt_out is
        // false.
        assertNotNull(booking.intent.getStringExtra("loyaltyHash"))
        assertTrue(shop.isFinishing)
    }

    @Test
    fun orderOfSeveralTicketsAsksItsAdditionalQuestions() {
        signIn(BEN)
        val shop = buy(openEvent(106))
        // This reservation leads to the list of its bookings instead of a single booking, and it
        // opts out of loyalty.
        post(shop, "view_order_press", """{"reservation":{"idempotency_key":"RSV-5002","loyalty_opt_out":true}}""")
        val list = next(shop, "the reservation's bookings")
        assertTrue(list is BookingListForAReservationActivity)
        // The list starts the question screen by itself. peek leaves that intent queued for
        // next(list, ...) and keeps it as asked, the request that receiveResult must later answer.
        idleUntil("the questions asked for") { shadowOf(list).peekNextStartedActivity() != null }
        val asked = shadowOf(list).peekNextStartedActivity()
        val questions = next(list, "the additional questions")
        assertTrue(questions is AdditionalQuestionActivity)
        waitFor(questions, "Question 1 of 1", "Saturday Only")
        val url = Uri.parse(shadowOf(webView(questions)).lastLoadedUrl)
        // The query is cleared before comparing, because the question page's address carries the
        // token as a parameter, which must equal BEN.
        assertEquals(server.baseUrl() + "questions/BK-2003", url.buildUpon().clearQuery().build().toString())
        assertEquals(BEN, url.getQueryParameter("token"))

        // the form is sent: the page goes on to its own address with complete=true
        navigate(questions, "$url&complete=true")
        assertTrue(questions.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(questions).resultCode)
        // Once the list gets RESULT_OK for its request, every stored ticket of RSV-5002 is
        // expected to have questionsAnswered set.
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, null)
        assertTrue(TicketHelper(app).getUserTicketsByReservationId("RSV-5002").all { it.questionsAnswered })
    }

    @Test
    fun additionalQuestionsStepThroughEachPage() {
        // the intent the reservation's booking list builds for two tickets with questions
        val urls = arrayListOf(server.baseUrl() + "questions/A?token=t", server.baseUrl() + "questions/B?token=t")
        // The two lists are matched by index: urls[0] goes with "Standing" and urls[1] with "VIP".
        val intent = Intent(app, AdditionalQuestionActivity::class.java)
            .putExtra("additional_question_url", urls)
            .putExtra("additional_question_ticket_type_name", arrayListOf("Standing", "VIP"))
        val questions = start(intent)
        waitFor(questions, "Question 1 of 2", "Standing")
        assertEquals(urls[0], shadowOf(webView(questions)).lastLoadedUrl)

        navigate(questions, urls[0] + "&page=2") // a step inside the form: still the first
        waitFor(questions, "Question 1 of 2")
        // Only an address with complete=true ends a page. Page 1 of 2 then moves on to urls[1],
        // shown with its ticket type VIP.
        navigate(questions, urls[0] + "&complete=true")
        waitFor(questions, "Question 2 of 2", "VIP")
        assertEquals(urls[1], shadowOf(webView(questions)).lastLoadedUrl)
        // Completing the last page finishes the screen with RESULT_OK.
        navigate(questions, urls[1] + "&complete=true")
        assertTrue(questions.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(questions).resultCode)

        // leaving half way reports nothing answered
        val left = start(intent)
        (left as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(left.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).resultCode)
    }

    /** The page in the web view goes to [url] (a link or a form's answer): the web view asks its client. */
    private fun navigate(a: Activity, url: String) {
        val web = webView(a)
        // A main-frame GET with a user gesture and no redirect or headers, the shape of a link the
        // user tapped.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client's return value is not checked; the outcome is read from the activity's state
        // after the looper drains.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
