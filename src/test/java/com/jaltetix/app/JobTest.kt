/*
 * Base class for the job tests: @Before starts a fresh stub server and points the app's API, CMS
 * and banner URLs at it through system properties, and @After stops it and resets static state
 * that would leak into the next test. Tests move as a user would: launch or start builds an
 * activity through its lifecycle, open waits until a screen starts another and builds that one,
 * and idleUntil drains the main looper until a condition holds. serverData reaches into the
 * server's live data by reflection so a test can change what the server answers. signIn writes a
 * session straight into FixrPref, skipping the log-in screens.
 */
package com.jaltetix.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltetix.app.utils.FixrPref
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Base of the job tests: a fresh stub server per test with the app pointed at it, and what a person
 * (or the phone) does: start the launcher, follow the screens it opens, wait for the server's answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class JobTest {
    /**
     * Set anew before every test, so no data carries over from one test to the next.
     */
    lateinit var server: StubServer

    @Before
    fun startServer() {
        // Port 0, with baseUrl() giving the address actually used, so parallel runs do not
        // collide.
        server = StubServer.start(0)
        System.setProperty("app.api.url", server.baseUrl())
        System.setProperty("app.cms.url", server.baseUrl() + "cms/")
        // ApiClient.endpoint reads this property, so a banner call for hash "abc" goes to
        // <base>banner/banners/abc/ followed by the device parameters.
        System.setProperty("app.banner.url", server.baseUrl() + "banner/")
    }

    @After
    fun stopServer() {
        server.stop()
        // the bus is static: screens of an earlier test must not receive this one's events
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // so is the snackbar queue: a message still up when a test ends would hold back the next test's
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds (background work posts back to it). */
    fun idleUntil(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        // Idles first and checks after, so the looper drains at least once even when done already
        // holds; the 10 ms sleep gives background threads time to post results back. With the
        // default 10 000 ms the loop gives up after about ten seconds with an AssertionError
        // naming what.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Starts the launcher activity of the manifest (as the phone does), with [data]/[extras] if given. */
    fun launch(data: String? = null, extras: Map<String, String> = emptyMap()): Activity {
        // Setting data also changes the action to ACTION_VIEW, as a link tap would; extras are
        // added as string extras.
        val app = BaseApplication.instance
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        data?.let { intent.action = Intent.ACTION_VIEW; intent.data = android.net.Uri.parse(it) }
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return start(intent)
    }

    /**
     * Returns only the activity; use open when a test needs to pause and resume the screen.
     */
    fun start(intent: Intent): Activity = controller(intent).get()

    private fun controller(intent: Intent): ActivityController<out Activity> {
        // The class comes from the intent's explicit component, so an intent without one fails at
        // the !!.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(cls, intent).create()
        // as on the phone: an activity that finishes in onCreate goes no further (no onPostCreate)
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        return controller
    }

    /**
     * Waits until [from] starts another screen, and opens it; the controller lets a test pause and
     * resume it as the phone does.
     */
    fun open(from: Activity, what: String = "the next screen"): ActivityController<out Activity> {
        // The shadow records every intent the activity has started, in order.
        val started = shadowOf(from)
        idleUntil(what) {
            // a permission request is the system's dialog, not a screen of the app
            while (started.peekNextStartedActivity() != null && started.peekNextStartedActivity().component == null) {
                started.nextStartedActivity
            }
            started.peekNextStartedActivity() != null
        }
        // Consumes the intent, so a later open on the same activity waits for the screen after
        // this one.
        return controller(started.nextStartedActivity)
    }

    fun next(from: Activity, what: String = "the next screen"): Activity = open(from, what).get()

    /** Cold start to the home screen: splash, then the screen it hands on to. */
    fun startHome(): Activity = next(launch(), "home")

    /** What the app keeps after a log-in: the user as the server sends it, its token and id. */
    fun signIn(token: String = ALICE) {
        // Asks the stub server's user endpoint with the token, so the stored user JSON is exactly
        // what the server sends.
        val con = URL(server.baseUrl() + "api/v2/app/user/me").openConnection() as HttpURLConnection
        con.setRequestProperty("Authorization", "Token $token")
        val user = JsonParser.parseString(con.inputStream.reader().readText()).asJsonObject
        // The token is written into the stored user JSON as well as on its own.
        user.addProperty("auth_token", token)
        FixrPref.setUserJson(user.toString())
        FixrPref.setAuthToken(token)
        FixrPref.setUserId(user.get("id").asInt)
        FixrPref.setIsLoggedIn(true)
    }

    /** Every visible text under [v]. */
    fun texts(v: View): List<String> {
        // A view that is invisible or gone hides its whole subtree; only each view's own
        // visibility is checked on the way down.
        if (v.visibility != View.VISIBLE) return emptyList()
        // Empty TextViews add nothing, so the list holds only texts a user could read.
        val own = if (v is TextView && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()
        return own + if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
    }

    fun texts(a: Activity) = texts(a.window.decorView)

    /**
     * Reads strings from the application context, so it works without any activity.
     */
    fun str(id: Int): String = BaseApplication.instance.getString(id)

    /** A field of the stub server's in-memory state (events, users, devices, config, ...). */
    fun serverData(name: String): Any {
        // Reflection on the private "data" field and then on the named field; the object returned
        // is the server's own, so changing it changes the server's later answers.
        val data = StubServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server)
        return data.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(data)
    }

    /** Adds [n] copies of event [id] ("<name> #i") to the server's data, so its lists run to a second page. */
    fun copies(id: Int, n: Int) {
        @Suppress("UNCHECKED_CAST")
        val events = serverData("events") as MutableMap<Int, JsonObject>
        // getValue throws NoSuchElementException when the server has no event with that id.
        val event = events.getValue(id)
        for (i in 1..n) {
            // Ids are id*1000+i: copies(5, 3) adds 5001, 5002 and 5003, named "<name> #1" to
            // "<name> #3"; an existing event at one of those ids is overwritten.
            events[id * 1000 + i] = event.deepCopy().apply {
                addProperty("id", id * 1000 + i)
                addProperty("name", event.get("name").asString + " #" + i)
            }
        }
    }

    companion object {
        /**
         * Tokens the stub server knows; signIn(ALICE) signs in as user 1, which the other tests
         * rely on.
         */
        const val ALICE = "a11ce0000000000000000000000000000000a11c"
        const val BEN = "be40000000000000000000000000000000000be4"
    }
}
