/*
 * Cancels a ticket's gift link on the server and reports the outcome to a share-booking view. The
 * presenter registers itself with the view when it is built and holds the ticket given through
 * setUserTicket. deleteTransferLink sends an authenticated delete request for that ticket's
 * referenceId. The asynchronous callback touches the view only while the view reports itself
 * active. On success it clears the stored gift link and navigates back, and on failure it shows an
 * error. setUserTicket must be given a ticket with a referenceId before deleteTransferLink, or the
 * non-null assertions throw.
 */
package com.jaltetix.app.booking.transfer

import com.jaltetix.app.R
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShareBookingPresenter(
    private val shareBookingView: TransferBookingContract.ShareBookingView
) : TransferBookingContract.ShareBookingPresenter {
    /**
     * Read twice per cancel, when sending and again in the success callback, so replacing it in
     * between clears the link of the new ticket.
     */
    private var userTicket: UserTicket? = null

    init {
        shareBookingView.setPresenter(this)
    }

    override fun deleteTransferLink() {
        val call: Call<JsonObject> = RestClient.getRestClient().deleteGiftLink(
            shareBookingView.appBuildCode(),
            "Token " + FixrPref.authToken, userTicket!!.referenceId!!
        )
        // The callback can arrive after the screen has gone, so each branch checks isActive before
        // touching the view.
        call.enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (!shareBookingView.isActive) {
                    return
                }
                shareBookingView.setCancelLoading(false)
                // A transport failure has no response body, so null is passed instead of a parsed
                // error.
                shareBookingView.displayErrorMessage(null)
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                // A 404 means the link is already gone, so it counts as a successful cancel
                if (response.isSuccessful || response.code() == 404) {
                    if (shareBookingView.isActive) {
                        shareBookingView.setCancelLoading(false)
                    }
                    if (shareBookingView.isActive) {
                        // Stores a null gift link for this reference; if the view has no
                        // ticketHelper, this step is skipped.
                        shareBookingView.ticketHelper?.addUserTicketGiftLink(
                            userTicket!!.referenceId!!,
                            null
                        )
                        shareBookingView.setToolbarName(R.string.header_gift_tickets)
                        shareBookingView.displayMessage(R.string.message_cancel_gift_success)

                        shareBookingView.callToOnBackPressed()
                    }
                } else if (shareBookingView.isActive) {
                    shareBookingView.setCancelLoading(false)
                    // The error shown is built from the JSON body of the failed response.
                    shareBookingView.displayErrorMessage(
                        Utils.getJsonObjectFromResponse(
                            response
                        )
                    )
                }
            }
        })
    }

    override fun setUserTicket(userTicket: UserTicket?) {
        this.userTicket = userTicket
    }

    override fun getUserTicket(): UserTicket? {
        return userTicket
    }
}
