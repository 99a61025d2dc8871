/*
 * Loads a reservation's tickets and an optional loyalty hash for the ticket shop fragment, and
 * drives the fragment's booking view with the results. The presenter registers itself with the
 * view on construction. getWebLoyaltyHash stores the "android" value from the response and then
 * always chains into getBookingList, whether the request succeeded or failed. getBookingList hands
 * the tickets to the view's ticket helper and opens the booking view, or shows a single error
 * message. Both requests send the view's build code and the stored auth token.
 */
package com.jaltetix.app.ticketshop

import com.jaltetix.app.R
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TicketShopWebViewFragmentPresenter(
    private val ticketShopWebViewFragmentView: TicketShopContract.TicketShopWebViewFragmentView
) : TicketShopContract.TicketShopWebViewFragmentPresenter {
    /**
     * Holds the loyalty hash from the last successful response. It is null until one arrives or
     * setCurrentHash is called, and a later failure does not clear it.
     */
    private var currentHash: String? = null

    init {
        ticketShopWebViewFragmentView.setPresenter(this)
    }

    /**
     * The "v2" argument is passed to the booking endpoint as given. The loyaltyOptOut flag is
     * forwarded unchanged to openBookingView.
     */
    override fun getBookingList(reservationKey: String, loyaltyOptOut: Boolean) {

        RestClient.getRestClient()
            .getBookingForAReservation(
                ticketShopWebViewFragmentView.appBuildCode(),
                "Token ${FixrPref.authToken}",
                reservationKey,
                "v2"
            )
            .enqueue(object : Callback<List<UserTicket>> {
                override fun onResponse(call: Call<List<UserTicket>>, response: Response<List<UserTicket>>) {
                    if (response.isSuccessful) {
                        response.body()?.apply {
                            if (isNotEmpty()) {
                                // The tickets are stored and the view opened only while the view
                                // reports itself active; the error paths do not check this.
                                if (ticketShopWebViewFragmentView.isActive) {
                                    ticketShopWebViewFragmentView.getTicketHelper()
                                        .addUserTicketsWithReservation(this, reservationKey)
                                    // With one ticket, the booking view opens with that ticket's
                                    // referenceId and false. With three tickets, it opens with the
                                    // reservation key and true.
                                    if (this.size == 1) {
                                        ticketShopWebViewFragmentView.openBookingView(
                                            this[0].referenceId,
                                            false, loyaltyOptOut
                                        )
                                    } else {
                                        ticketShopWebViewFragmentView.openBookingView(
                                            reservationKey,
                                            true, loyaltyOptOut
                                        )
                                    }
                                }
                            } else {
                                // An empty list, a null body, a non-2xx status and a network
                                // failure all show the same missing-booking message.
                                ticketShopWebViewFragmentView.setErrorMessage(R.string.message_error_booking_missing)
                            }
                        } ?: ticketShopWebViewFragmentView.setErrorMessage(R.string.message_error_booking_missing)
                    } else {
                        ticketShopWebViewFragmentView.setErrorMessage(R.string.message_error_booking_missing)
                    }
                }

                override fun onFailure(call: Call<List<UserTicket>>, t: Throwable) {
                    ticketShopWebViewFragmentView.setErrorMessage(R.string.message_error_booking_missing)
                }
            })
    }

    /**
     * Failures and bodies without an "android" field leave the previous hash unchanged; nothing is
     * reported to the view. Either way the reservation's bookings are fetched next (the user has
     * not opted out), so the booking view opens with the hash when there is one.
     */
    override fun getWebLoyaltyHash(reservationKey: String) {
        RestClient.getRestClient()
            .getWebLoyalty(
                ticketShopWebViewFragmentView.appBuildCode(),
                "Token ${FixrPref.authToken}",
                reservationKey
            )
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        response.body()?.apply {
                            if (this.toString() != "") {
                                // Only a present, non-null "android" field replaces the hash.
                                // Other fields in the response are ignored.
                                if (this.has("android") && !this["android"].isJsonNull) {
                                    setCurrentHash(this["android"].asString)
                                }
                            }
                        }
                    }
                    // Always runs after the loyalty response, with loyaltyOptOut false, so the
                    // bookings load even without a hash.
                    getBookingList(reservationKey, false)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    getBookingList(reservationKey, false)
                }
            })

    }

    /**
     * Read by the view to get the hash stored by getWebLoyaltyHash.
     */
    override fun getCurrentHash() = currentHash

    fun setCurrentHash(currentHash: String?) {
        this.currentHash = currentHash
    }
}
