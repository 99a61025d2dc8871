/*
 * Lets the event tests act through the text on screen. find locates a visible TextView by its
 * exact words, and tap climbs from it to the nearest view that takes a click. waitFor polls until
 * a whole set of words is on screen. status and addCopies reach the test server directly: one
 * reads what it holds for a user, and the other enlarges its event data before a page loads it.
 */
package com.jaltetix.app.event

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.JobTest
import com.jaltetix.app.event.detail.EventDetailsActivity
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** What the event and ticket-shop job tests share: finding and tapping what a person sees. */
abstract class EventJobBase : JobTest() {

    /**
     * Depth-first, with children in order; a view that is not VISIBLE hides its whole subtree, so
     * GONE and INVISIBLE text never matches. Buttons are TextViews and match as well. The first
     * match wins, so with duplicate labels the one earlier in the tree is returned.
     */
    fun find(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps [text] in [root] as a person would: the nearest view holding it that reacts to a tap. */
    fun tap(root: View, text: String) {
        // When nothing matches, the error lists every text on screen to show what was there
        // instead.
        var v: View? = find(root, text) ?: throw AssertionError("no \"$text\" on screen: ${texts(root)}")
        // Climbs parents until one has a click listener, as a touch on a row's label reaches the
        // row; reaching the top with none fails the test.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: throw AssertionError("\"$text\" does not react to a tap")).performClick()
    }

    fun tap(a: Activity, text: String) = tap(a.window.decorView, text)

    /** Taps [text] in the dialog on top (a confirmation, say). */
    fun tapDialog(text: String) {
        // Waits for a showing dialog first, since the confirmation may appear only after the page
        // handles the tap.
        idleUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, text)
    }

    /**
     * Passes only when every wanted text is on screen at the same time; order and extra texts do
     * not matter.
     */
    fun waitFor(a: Activity, vararg wanted: String) =
        idleUntil("${wanted.toList()} on screen, have ${texts(a)}") { texts(a).containsAll(wanted.toList()) }

    /** The event page, opened with the intent the app's event rows build. */
    fun openEvent(id: Int): Activity = start(
        Intent(BaseApplication.instance, EventDetailsActivity::class.java)
            .putExtra("id", id).putExtra("tracker", "Featured Open Event")
    )

    /** The HTTP status the server gives [token]'s GET of [path] (to read what it holds). */
    fun status(path: String, token: String): Int {
        // A plain GET with the user's token; only the response code is read, never the body.
        val con = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        con.setRequestProperty("Authorization", "Token $token")
        return con.responseCode
    }

    /**
     * Adds [n] upcoming copies of event [like] to the server's data, so that its lists run to more
     * than one page (the seed has only a handful of events).
     */
    @Suppress("UNCHECKED_CAST")
    fun addCopies(like: Int, n: Int, name: String) {
        // The server's event map, changed in place so later requests see the copies.
        val events = serverData("events") as MutableMap<Int, JsonObject>
        // The model must exist: an unknown id fails here.
        val model = events[like]!!
        for (i in 1..n) {
            // A deep copy, so changing the copy leaves the model's nested objects alone.
            val copy = model.deepCopy()
            // For n = 30 the copies get ids 5001 to 5030 and names "<name> 1" to "<name> 30"; a
            // second call over the same range replaces the earlier copies.
            copy.addProperty("id", 5000 + i)
            copy.addProperty("name", "$name $i")
            copy.addProperty("popularity", 1)
            events[5000 + i] = copy
        }
    }
}
