/*
 * Drives the home screen from a cold start in four situations: logged out, a stored user, a stored
 * user without a profile, and only a stored token. Any logged-in state is seeded through FixrPref
 * or signIn before the launch. Each test then polls with idleUntil until the server's answers are
 * on screen, and reads the visible strings with texts. The generic row helper finds the browse row
 * or the your-events row in the home RecyclerView, so checks can be limited to that row's item
 * view.
 */
package com.jaltetix.app.home

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.JobTest
import com.jaltetix.app.R
import com.jaltetix.app.adapter.HomeItemArrayAdapter.ViewHolderBrowse
import com.jaltetix.app.adapter.HomeItemArrayAdapter.ViewHolderYourEvents
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.utils.FixrPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class StartTest : JobTest() {

    /** Scrolls the home list to the row of type [T] (as the user would) and gives its holder. */
    private inline fun <reified T : RecyclerView.ViewHolder> row(home: Activity): T {
        val list = home.findViewById<RecyclerView>(R.id.home_list)
        var holder: T? = null
        // The search and the scroll both run inside the poll, so each retry looks at a newly
        // laid-out part of the list. The holder is set inside the block and read once the poll
        // returns.
        idleUntil("the ${T::class.simpleName} row") {
            val n = list.adapter!!.itemCount
            // findViewHolderForAdapterPosition only gives holders for rows that are currently laid
            // out, so a row scrolled off screen counts as missing until the list is scrolled to
            // it.
            val at = (0 until n).firstOrNull { list.findViewHolderForAdapterPosition(it) is T }
            // The your-events row is looked for at the top, and every other type at the bottom.
            // For example, with 5 items and no browse row bound yet, the list scrolls to position
            // 4 and the next poll looks again.
            if (at == null) list.scrollToPosition(if (T::class == ViewHolderYourEvents::class) 0 else n - 1)
            holder = at?.let { list.findViewHolderForAdapterPosition(it) as T }
            holder != null
        }
        // The poll only ends once holder != null, so the !! holds here.
        return holder!!
    }

    /**
     * Only the texts inside the your-events row count, so an event shown elsewhere on home does
     * not pass these checks.
     */
    private fun yourEvents(home: Activity) = texts(row<ViewHolderYourEvents>(home).itemView)

    @Test
    fun coldStartLoggedOutShowsHomeWithTheServersEvents() {
        val home = startHome()
        assertTrue(home is MainActivity)
        // The popular row is awaited first. The featured card is awaited on its own because it is
        // a different string built from the same event name.
        idleUntil("popular row") { texts(home).contains("Summer Festival Weekender") }
        // the featured card from the CMS, and the popular row
        idleUntil("featured card") { "Summer Festival Weekender: join the waiting list" in texts(home) }
        assertTrue(str(R.string.header_popular) in texts(home))

        // The browse row's tabs are driven by index. Tab 0 is the default (this week), then 1 is
        // recommended, 2 is online and 3 is free, as the checks after each select show.
        val browse = row<ViewHolderBrowse>(home)
        idleUntil("this week") { "Warehouse Sessions: Deep House All Night" in texts(browse.itemView) }
        assertTrue("Stand-up Showcase" in texts(browse.itemView))
        // This event is on the server but missing from the default tab, so the tab narrows the
        // server's events.
        assertFalse("Freshers Welcome Party" in texts(browse.itemView))
        // recommended: logged out, a sign-in prompt instead of the list; its button opens login
        browse.tabView.getTabAt(1)!!.select()
        idleUntil("sign-in prompt") { browse.layoutLogin.visibility == View.VISIBLE }
        // Logged out, the recommended list is hidden rather than shown empty.
        assertEquals(View.GONE, browse.mRecyclerView.visibility)
        browse.buttonLogin.performClick()
        val login = next(home, "login")
        assertTrue(login is LoginActivity)
        // The login screen learns where it was opened from through the "activity" extra.
        assertEquals("featured", login.intent.getStringExtra("activity"))
        browse.tabView.getTabAt(2)!!.select()
        idleUntil("online") { "Producing Electronic Music: Online Masterclass" in texts(browse.itemView) }
        assertFalse("Stand-up Showcase" in texts(browse.itemView))
        browse.tabView.getTabAt(3)!!.select()
        // The free tab holds both free events and leaves out the paid one checked just after.
        idleUntil("free") { texts(browse.itemView).containsAll(listOf("Stand-up Showcase", "Freshers Welcome Party")) }
        assertFalse("Warehouse Sessions: Deep House All Night" in texts(browse.itemView))
    }

    @Test
    fun coldStartWithAStoredUserAddsYourEventsAndARebuildShowsOnlyTheNewUsers() {
        signIn(ALICE)
        // Kept as a controller so the same home instance can be paused and resumed later in the
        // test.
        val ctl = open(launch(), "home")
        val home = ctl.get()
        idleUntil("Alice's events") { "Brass & Bass Live" in yourEvents(home) }
        assertTrue("Warehouse Sessions: Deep House All Night" in yourEvents(home))
        // The festival appears on home for everyone, but not among Alice's events.
        assertFalse("Summer Festival Weekender" in yourEvents(home))

        // another user logs in: home is rebuilt on resume and asks the server again
        signIn(BEN)
        // The login-state flag is raised before the pause/resume cycle. The checks that follow
        // expect Ben's events only, so the resume must have fetched the list anew.
        FixrPref.setHasLoginStateChanged(true)
        ctl.pause().resume()
        idleUntil("Ben's events") { "Summer Festival Weekender" in yourEvents(home) }
        assertTrue("Night Owls: Table Night" in yourEvents(home))
        assertFalse("Brass & Bass Live" in yourEvents(home))
        // Both of Alice's events are checked as absent, so a list that merged the two users would
        // fail.
        assertFalse("Warehouse Sessions: Deep House All Night" in yourEvents(home))
    }

    @Test
    fun coldStartWithAStoredUserThatHasNoProfileStillReachesHome() {
        signIn(ALICE)
        // Removes user_profile from the stored user JSON, so the start runs with a user record
        // that lacks it.
        FixrPref.setUserJson(JsonParser.parseString(FixrPref.userJson).asJsonObject.apply { remove("user_profile") }.toString())
        assertTrue(startHome() is MainActivity)
    }

    @Test
    fun coldStartWithOnlyATokenFetchesTheUserAndTheirDataThenHome() {
        // Only the flag and the token are stored. The user JSON and the id must come from the
        // server before the checks below can pass.
        FixrPref.setIsLoggedIn(true)
        FixrPref.setAuthToken(ALICE)
        val home = startHome()
        assertTrue(home is MainActivity)
        assertTrue(FixrPref.userJson.contains("alice@example.com"))
        // The email and user id 1 are what the server answers for ALICE's token.
        assertEquals(1, FixrPref.userId)
        val app = BaseApplication.instance
        idleUntil("favourites, tickets and credit stored") {
            // creditList is compared with the empty string, so any stored credit answer passes.
            // All three syncs (favourite promoter 21, credit, ticket BK-0901) must hold in the
            // same poll.
            FavouritePromoterHelper.checkIfFavorite(21, app) && FixrPref.creditList != "" &&
                TicketHelper(app).getUserTickets().any { it.referenceId == "BK-0901" }
        }
        idleUntil("Alice's events") { "Brass & Bass Live" in yourEvents(home) }
    }
}
