/*
 * Drives the ticket-transfer screen. It holds the selected UserTicket and a ticket count, calls
 * the REST API to split a booking or to create a gift link for it, and reports each result back
 * through the view. When splitBookingTicket succeeds it rewrites the locally stored tickets and
 * then calls createTransferLink, so a successful split carries on into a link request. Both
 * requests read the current ticket's referenceId, so setUserTicket must first be given a ticket
 * that has one. Every callback checks isActive before touching the view.
 */
package com.jaltetix.app.booking.transfer

import com.jaltetix.app.model.SplitTicketItem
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

class TransferBookingPresenter(private val transferBookingView: TransferBookingContract.TransferBookingView) : TransferBookingContract.TransferBookingPresenter {

    private var userTicket: UserTicket? = null
    /**
     * Starts at 1; updateNumberTicket keeps it within the ticket's allowed range.
     */
    private var numberTicket: Int = 1

    init {
        // Registers itself with the view at construction so the view can call back into this
        // presenter.
        transferBookingView.setPresenter(this)
    }

    override fun createTransferLink(body: HashMap<String, Any>) {
        // Sends a "Token" auth header and addresses the booking by the current ticket's
        // referenceId; the !! calls throw if no ticket or referenceId is set.
        RestClient.getRestClient().createGiftLink(transferBookingView.appBuildCode(), "Token ${FixrPref.authToken}", getUserTicket()!!.referenceId!!, body)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        if (response.isSuccessful) {
                            val jObject = response.body()
                            // Stays null when the body is empty or lacks transfer_url, and that
                            // null link is still stored for the ticket.
                            var transferUrl: String? = null
                            if (jObject != null && jObject.has("transfer_url")) {
                                transferUrl = jObject.get("transfer_url").asString
                            }
                            if (transferBookingView.isActive()) {
                                transferBookingView.getTicketHelper()?.addUserTicketGiftLink(getUserTicket()!!.referenceId!!, transferUrl)
                                transferBookingView.setLoading(false)
                                // Posted sticky so ticket lists that subscribe after this point
                                // still receive the refresh.
                                EventBus.getDefault().postSticky(BusStop.RefreshTicketEvent())
                                transferBookingView.displayShareFragment()
                            }
                        } else {
                            if (transferBookingView.isActive()) {
                                transferBookingView.setLoading(false)
                                // The server's error body goes to the dialog, while a network
                                // failure below passes null instead.
                                transferBookingView.displayErrorDialog(Utils.getJsonObjectFromResponse(response))
                            }
                        }

                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        if (transferBookingView.isActive()) {
                            transferBookingView.setLoading(false)
                            transferBookingView.displayErrorDialog(null)
                        }
                    }
                })
    }

    override fun getNumberTicket(): Int {
        return numberTicket
    }

    override fun getUserTicket(): UserTicket? {
        return userTicket
    }

    override fun setNumberTicket(numberTicket: Int) {
        this.numberTicket = numberTicket
    }

    override fun setUserTicket(userTicket: UserTicket?) {
        this.userTicket = userTicket
    }

    override fun splitBookingTicket(body: HashMap<String, Any>, userMessage: String) {
        RestClient.getRestClient().splitTicket(transferBookingView.appBuildCode(), "Token ${FixrPref.authToken}", getUserTicket()!!.referenceId!!, body).enqueue(object : Callback<SplitTicketItem> {
            override fun onResponse(call: Call<SplitTicketItem>, response: Response<SplitTicketItem>) {
                if (response.isSuccessful) {
                    if (transferBookingView.isActive()) {
                        val item = response.body()
                        val ticketHelper = transferBookingView.getTicketHelper()
                        // The original booking is removed locally before the split result is
                        // stored, even when the response body is null.
                        ticketHelper?.deleteUserTicket(getUserTicket()!!.referenceId!!)
                        if (item != null) {
                            val tickets = item.tickets!!
                            // Only a result with more than one ticket replaces the stored tickets;
                            // with one or none, the current ticket is left as it was and the link
                            // is made for the original referenceId.
                            if (tickets.size > 1) {
                                for (i in tickets.indices) {
                                    ticketHelper?.addUserTicket(tickets[i])
                                }
                                // The first split ticket becomes the one the following gift link
                                // is created for, and the activity's intent is updated to its
                                // referenceId.
                                setUserTicket(tickets[0])
                                transferBookingView.setActivityReferenceIdIntent(getUserTicket()!!.referenceId!!)
                            }
                        }
                        // Chains into createTransferLink with the user's message as the note;
                        // loading is not cleared here but in that call's callbacks.
                        val mBody = HashMap<String, Any>()
                        mBody["note"] = userMessage
                        createTransferLink(mBody)
                    }
                } else {
                    if (transferBookingView.isActive()) {
                        transferBookingView.setLoading(false)
                        transferBookingView.displayErrorDialog(Utils.getJsonObjectFromResponse(response))
                    }
                }
            }

            override fun onFailure(call: Call<SplitTicketItem>, t: Throwable) {
                if (transferBookingView.isActive()) {
                    transferBookingView.setLoading(false)
                    transferBookingView.displayErrorDialog(null)
                }

            }
        })
    }

    override fun updateNumberTicket(i: Int) {
        // A numberTickets of 0 means there is no upper limit, only a floor of 1; otherwise the new
        // count must lie in 1..numberTickets. Example: with 3 allowed and 3 selected, i = +1 gives
        // 4, which is out of range, so the count stays 3.
        val tempNum = getUserTicket()!!.numberTickets
        if (tempNum == 0) {
            if (getNumberTicket() + i < 1) {
                // Sets the same value, so the count is unchanged; for example 1 with i = -1 stays
                // 1.
                setNumberTicket(getNumberTicket())
            } else {
                setNumberTicket(getNumberTicket() + i)
            }
        } else {
            if ((1..tempNum).contains(getNumberTicket() + i)) {
                setNumberTicket(getNumberTicket() + i)
            }

        }
    }
}
