/*
 * Drives the attendees tab of a booking screen by making asynchronous REST calls and passing the
 * results to the view given to the constructor. Each request sends the view's build code and a
 * "Token " header built from the stored auth token. Responses update the view's ticket helper
 * first, and they change the UI only while the view reports itself active. getBookingAttendees
 * caches the fetched ticket for getUserTicket. When the server rejects leaving a guestlist or
 * removing an attendee, the presenter re-fetches the booking to bring local state back in line.
 */
package com.jaltetix.app.booking

import android.view.View
import com.jaltetix.app.R
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookingTabAttendeesPresenter(private val bookingDetailView: BookingDetailContract.BookingTabAttendeesView) : BookingDetailContract.BookingTabAttendeesPresenter {
    /**
     * Set only by a successful getBookingAttendees response. It is null before the first one, and
     * failed or rejected fetches leave the previous value in place.
     */
    private var userTicket: UserTicket? = null
    override fun getUserTicket() = userTicket

    /**
     * Reconciles local state after a rejected leave or remove. A successful fetch stores the
     * booking again and redraws the list. An error response deletes the stored ticket for
     * bookingRef and closes the booking screen. Unlike getBookingAttendees, it does not update
     * userTicket.
     */
    private fun retrieveBookingAfterError(bookingRef: String) {
        val restClient = RestClient.getRestClient()
        restClient.getBooking(bookingDetailView.appBuildCode(), ("Token " + FixrPref.authToken), bookingRef).enqueue(object : Callback<UserTicket?> {
            override fun onResponse(call: Call<UserTicket?>, response: Response<UserTicket?>) {
                if (response.isSuccessful) {
                    // The helper is updated before the isActive check, so stored tickets follow
                    // the server even when the screen is no longer shown.
                    bookingDetailView.getTicketHelper()!!.addUserTicket(response.body()!!)
                    if (bookingDetailView.isActive()) {
                        bookingDetailView.setAttendeesList()
                    }
                } else {
                    bookingDetailView.getTicketHelper()!!.deleteUserTicket(bookingRef)
                    if (bookingDetailView.isActive()) {
                        bookingDetailView.closeBooking()
                    }
                }
            }

            override fun onFailure(call: Call<UserTicket?>, t: Throwable) {}
        })
    }

    /**
     * Refresh path for the attendees list. While the view is active, stopRefresh runs in every
     * outcome: after a network failure and after both successful and error responses.
     */
    override fun getBookingAttendees(bookingRef: String) {
        val restClient = RestClient.getRestClient()

        restClient.getBooking(bookingDetailView.appBuildCode(), ("Token " + FixrPref.authToken), bookingRef).enqueue(object : Callback<UserTicket?> {
            override fun onFailure(call: Call<UserTicket?>, t: Throwable) {
                if (bookingDetailView.isActive()) {
                    bookingDetailView.stopRefresh()
                    bookingDetailView.displayMessage(R.string.message_generic_error)
                }
            }

            override fun onResponse(call: Call<UserTicket?>, response: Response<UserTicket?>) {
                if (response.isSuccessful) {
                    userTicket = response.body()
                    // The ticket is stored in the helper as well as cached in userTicket, so both
                    // hold the same fetched booking.
                    bookingDetailView.getTicketHelper()!!.addUserTicket(response.body()!!)
                    if (bookingDetailView.isActive()) {
                        bookingDetailView.setAttendeesList()
                    }
                } else {
                    bookingDetailView.displayMessage(R.string.message_generic_error)
                }
                if (bookingDetailView.isActive()) {
                    bookingDetailView.stopRefresh()
                }
            }
        })
    }

    /**
     * On success, the locally stored ticket for bookingRef is removed and the screen closes. An
     * error response triggers a re-fetch to learn the booking's real state. A network failure only
     * shows a message and leaves local data as it was.
     */
    override fun leaveGuestlist(guestlistId: String, bookingRef: String) {
        val restClient = RestClient.getRestClient()

        restClient.leaveGuestlist(bookingDetailView.appBuildCode(), ("Token " + FixrPref.authToken), guestlistId).enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (bookingDetailView.isActive()) {
                    bookingDetailView.displayMessage(R.string.message_generic_error)
                }
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    bookingDetailView.getTicketHelper()!!.deleteUserTicket(bookingRef)
                    if (bookingDetailView.isActive()) {
                        bookingDetailView.closeBooking()
                    }
                } else {
                    retrieveBookingAfterError(bookingRef)
                }
            }
        })
    }

    /**
     * guestId names the attendee on the server. On success, guestId and the same view are handed
     * back to updateAttendeeListDb. An error response re-fetches bookingRef instead.
     */
    override fun removeAttendee(guestId: Int, view: View, bookingRef: String) {
        val restClient = RestClient.getRestClient()

        restClient.removeAttendeeFromGuestlist(bookingDetailView.appBuildCode(), ("Token " + FixrPref.authToken), guestId).enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (bookingDetailView.isActive()) {
                    bookingDetailView.displayMessage(R.string.message_generic_error)
                }
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    bookingDetailView.updateAttendeeListDb(guestId, view)
                } else {
                    retrieveBookingAfterError(bookingRef)
                }
            }
        })
    }

    /**
     * Registration happens at construction, so the view holds this presenter before any request is
     * made.
     */
    init {
        bookingDetailView.setPresenter(this)
    }
}
