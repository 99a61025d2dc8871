/*
 * Checks that the tickets and favourites stored on the device match the server after each sync
 * call. Each test signs a user in and asks the application object to sync. It then polls the local
 * store through the helper classes until the expected rows appear or disappear. The ticket test
 * also changes the server between two syncs, with a direct HTTP call made as the other user.
 */
package com.jaltetix.app.database

import com.jaltetix.app.BaseApplication
import com.jaltetix.app.JobTest
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.model.FavouriteVenueHelper
import com.jaltetix.app.model.TicketHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** The local copies of tickets and favourites, kept in SQLite behind CProvider, follow the server. */
class LocalSyncTest : JobTest() {

    /**
     * Reads the signed-in user's tickets from the local store on every call, so each wait sees the
     * latest sync; a set, so order and repeated rows do not matter.
     */
    private fun refs() = TicketHelper(BaseApplication.instance).getUserTickets().map { it.referenceId }.toSet()

    @Test
    fun ticketsSweepDropsABookingThatMovedToAnotherUser() {
        signIn(ALICE)
        BaseApplication.instance.getUserTickets()
        // The sync runs in the background, so the test waits for the last expected booking before
        // taking its snapshot of the references.
        idleUntil("Alice's tickets in the database") { "BK-1004" in refs() }
        val first = refs()
        assertTrue(first.containsAll(listOf("BK-1001", "BK-1002", "BK-0901")))

        // Ben accepts the transfer of BK-1004: on the next sync it leaves Alice's device
        val con = URL(server.baseUrl() + "api/v2/app/transfer-ticket/TRF7K2M9Q").openConnection() as HttpURLConnection
        // doOutput must be set before the body is written, or the connection will not hand out an
        // output stream; the body is an empty JSON object and the token is Ben's.
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Authorization", "Token $BEN")
        con.setRequestProperty("Content-Type", "application/json")
        con.outputStream.use { it.write("{}".toByteArray()) }
        assertEquals(200, con.responseCode)

        BaseApplication.instance.getUserTickets()
        idleUntil("the moved booking swept") { "BK-1004" !in refs() }
        // Only the moved booking goes: every other reference from the first sync is still stored.
        assertEquals(first - "BK-1004", refs())
    }

    @Test
    fun favouritesSyncMarksFollowedOrganiserAndVenue() {
        signIn(ALICE)
        val app = BaseApplication.instance
        assertFalse(FavouritePromoterHelper.checkIfFavorite(21, app))
        app.getUserFavorites()
        idleUntil("followed organiser stored") { FavouritePromoterHelper.checkIfFavorite(21, app) }
        idleUntil("followed venue stored") { FavouriteVenueHelper.checkIfFavorite(11, app) }
        // Organiser 22 stays unmarked, so the sync marks only the organiser and venue the server
        // lists for Alice.
        assertFalse(FavouritePromoterHelper.checkIfFavorite(22, app))
    }
}
