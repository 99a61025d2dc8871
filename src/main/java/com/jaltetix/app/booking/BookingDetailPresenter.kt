/*
 * Runs the booking detail screen's network actions and pushes the results to its view. getBooking
 * fetches a booking, saves it through the view's TicketHelper, then has the view load and display
 * it. deleteTransferLink cancels a ticket's pending transfer link, updates the stored ticket and
 * the view, and broadcasts refresh events. Both calls send the app build code and a "Token" header
 * built from the stored auth token, and report back to the view on the main thread through
 * Retrofit callbacks. setUserTicket must be called before deleteTransferLink, which needs the
 * ticket's reference id.
 */
package com.jaltetix.app.booking

import com.jaltetix.app.R
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter for the booking detail view.
 */
class BookingDetailPresenter(bookingDetailView: BookingDetailContract.BookingDetailView) :
    BookingDetailContract.BookingDetailPresenter {
    /**
     * Set only through setUserTicket; deleteTransferLink fails with a null-pointer error if it or
     * its referenceId is null.
     */
    var userTicket: UserTicket? = null
        private set

    private val bookingDetailView: BookingDetailContract.BookingDetailView = bookingDetailView

    override fun setUserTicket(userTicket: UserTicket?) {
        this.userTicket = userTicket
    }

    /**
     * Unlike deleteTransferLink, this does not check isActive before updating the view.
     */
    override fun getBooking(bookingRef: String) {
        RestClient.getRestClient().getBooking(
            bookingDetailView.appBuildCode(),
            "Token ${FixrPref.authToken}",
            bookingRef
        ).enqueue(object : Callback<UserTicket?> {
            override fun onResponse(call: Call<UserTicket?>, response: Response<UserTicket?>) {
                if (response.isSuccessful) {
                    val ticketHelper: TicketHelper =
                        bookingDetailView.ticketHelper!!
                    // The ticket is saved before the view gets the reference and is told to
                    // reload, so loadDataInView sees the new record.
                    ticketHelper.addUserTicket(response.body()!!)
                    bookingDetailView.setBookingReferenceId(bookingRef)
                    bookingDetailView.loadDataInView()
                    bookingDetailView.displayBooking()
                } else {
                    // Any non-2xx status and any network failure both end in the same error
                    // callback.
                    bookingDetailView.errorRetrievingBooking()
                }
            }

            override fun onFailure(call: Call<UserTicket?>, t: Throwable) {
                bookingDetailView.errorRetrievingBooking()
            }
        })
    }

    /**
     * Sends the held ticket's reference id to the gift-link delete endpoint.
     */
    override fun deleteTransferLink() {
        RestClient.getRestClient().deleteGiftLink(
            bookingDetailView.appBuildCode(),
            "Token " + FixrPref.authToken, userTicket!!.referenceId!!
        ).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                when {
                    // A 404 counts as success, since the link no longer exists on the server; the
                    // local state is then cleared the same way.
                    response.isSuccessful || response.code() == 404 -> {
                        // When the view is no longer active the response is dropped; the when does
                        // not fall through to the error branch.
                        if (bookingDetailView.isActive()) {
                            bookingDetailView.setCancelTransferLoading(false)
                            var ticketHelper: TicketHelper? = bookingDetailView.ticketHelper
                            ticketHelper?.addUserTicketGiftLink(userTicket!!.referenceId!!, null)
                            bookingDetailView.setPendingTransferVisibility(false)
                            bookingDetailView.setTransferVisibility(true)
                            // Sticky posts stay with EventBus, so subscribers that register later
                            // still receive the refresh.
                            EventBus.getDefault().postSticky(BusStop.RefreshTicketEvent())
                            EventBus.getDefault().postSticky(BusStop.RefreshTicketBookingListEvent())
                            bookingDetailView.displayMessage(
                                R.string.message_cancel_gift_success
                            )
                        }
                    }
                    // Reached for any other status; the error body is parsed from the response,
                    // with message_error as the fallback text.
                    bookingDetailView.isActive() -> {
                        bookingDetailView.setCancelTransferLoading(false)
                        bookingDetailView.displayErrorMessage(
                            Utils.getJsonObjectFromResponse(response),
                            R.string.message_error
                        )
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (bookingDetailView.isActive()) {
                    bookingDetailView.setCancelTransferLoading(false)
                    bookingDetailView.displayErrorMessage(null, R.string.message_error)
                }
            }
        })
    }

    /**
     * The view gets a reference to this presenter as soon as it is built, so callers need not
     * register it.
     */
    init {
        bookingDetailView.setPresenter(this)
    }
}
