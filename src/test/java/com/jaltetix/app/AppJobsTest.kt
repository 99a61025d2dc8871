/*
 * Robolectric tests of behaviour shared by all screens, driven through JobTest against the stub
 * server. Each test edits the server's live data with serverData, then pauses and resumes the home
 * screen so it asks again. The first test checks that the forced-update dialog appears only after
 * the server's minimum version is raised, and that its button opens the store. The second checks
 * that a token the server refuses clears the stored session and rebuilds home in the logged-out
 * state.
 */
package com.jaltetix.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jaltetix.app.adapter.HomeItemArrayAdapter.ViewHolderYourEvents
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.utils.FixrPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Jobs every screen shares: the forced update and the end of a session. */
class AppJobsTest : JobTest() {

    /**
     * Only holders that are currently laid out are returned; mapNotNull drops positions the
     * RecyclerView has not bound, so the list can be shorter than itemCount.
     */
    private fun rows(home: Activity): List<RecyclerView.ViewHolder> {
        val list = home.findViewById<RecyclerView>(R.id.home_list)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) }
    }

    /**
     * Depth-first search that returns the first TextView whose text matches ignoring case, or null
     * when none does.
     */
    private fun viewWithText(v: View, text: String): View? =
        if (v is TextView && v.text.toString().equals(text, ignoreCase = true)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { viewWithText(g.getChildAt(it), text) } }

    /**
     * Empty when no dialog has been shown or the latest one is no longer showing, so "not in
     * dialogTexts()" also holds after a dismissal.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList()

    @Test
    fun forceUpdateDialogOnlyWhenTheServerAsksForANewerVersion() {
        // the server's minimum (1) is the app's versionCode: no dialog
        val ctl = open(launch(), "home")
        val home = ctl.get()
        // Waiting for the stored minimum shows the config request has finished, so the check below
        // is not made before the app could decide.
        idleUntil("the server's minimum stored") { FixrPref.minVersion == 1L }
        assertFalse(str(R.string.header_force_update) in dialogTexts())

        // the server raises it; half a day later the app asks again when it comes back
        (serverData("config") as JsonObject).addProperty("min_android_version", 2)
        // Moves the timer 12 hours into the past so the resume below counts as a later visit and
        // checks the version again.
        FixrPref.setForceUpdateTimer(System.currentTimeMillis() - 12 * 3600 * 1000L)
        ctl.pause().resume()
        idleUntil("the update dialog") { str(R.string.header_force_update) in dialogTexts() }
        assertTrue(str(R.string.message_force_update) in dialogTexts())
        // The dialog must not be cancelable, so back or a touch outside cannot dismiss it.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, str(R.string.button_force_update))!!.performClick()
        // The button's click must have started a VIEW intent for the store listing of the app's
        // own package.
        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.jaltetix.app"), store.data)
    }

    @Test
    fun aRejectedTokenLogsOutAndHomeShowsTheLoggedOutState() {
        signIn(ALICE)
        // Fetches the tickets into local storage; the wait below shows the token worked before it
        // is revoked.
        BaseApplication.instance.getUserTickets()
        idleUntil("Alice's tickets on the phone") { TicketHelper(BaseApplication.instance).getUserTickets().isNotEmpty() }
        // the session ends on the server: the stored token is refused from now on
        @Suppress("UNCHECKED_CAST")
        (serverData("users") as Map<Int, JsonObject>)[1]!!.addProperty("auth_token", "revoked")

        val ctl = open(launch(), "home")
        val home = ctl.get()
        // The refused token must clear the session: the logged-in flag, the token and the user
        // JSON all end up empty.
        idleUntil("logged out") { !FixrPref.isLoggedIn }
        assertEquals("", FixrPref.authToken)
        assertEquals("", FixrPref.userJson)
        ctl.pause().resume()
        // Waits for at least one bound row, so "none are ViewHolderYourEvents" is not passed by an
        // empty list.
        idleUntil("home rebuilt logged out") { rows(home).isNotEmpty() && rows(home).none { it is ViewHolderYourEvents } }
        assertTrue(home.findViewById<View>(R.id.menu_sign_in).isShown)
    }
}
