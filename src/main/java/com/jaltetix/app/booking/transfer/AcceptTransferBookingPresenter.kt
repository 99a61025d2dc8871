/*
 * Drives claiming a transferred ticket from a gift code. getBookingFromCode loads the gift and
 * tells the view whether it can still be claimed. validateGDPR sends the user's GDPR answers.
 * Outside the popup case, a successful send then calls setBookingFromCode, which claims the
 * ticket, stores it through the view's ticket helper and opens the booking view. The last Gift
 * fetched or claimed is kept in gift and read by getRequiredGDPR, so that method depends on a
 * successful lookup having run first. Results reach the view only while it reports itself active.
 */
package com.jaltetix.app.booking.transfer

import android.view.View

import com.jaltetix.app.R
import com.jaltetix.app.model.Gdpr
import com.jaltetix.app.model.GdprBody
import com.jaltetix.app.model.Gift
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils

import com.google.gson.JsonArray

import java.util.Calendar
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//This class is to present and handle accept ticket or gift logic
class AcceptTransferBookingPresenter(private val acceptTransferBookingView: AcceptTransferBookingContract.AcceptTransferBookingView) : AcceptTransferBookingContract.AcceptTransferBookingPresenter {
    /**
     * Holds the last Gift returned by either the lookup or the claim call. It is null until one
     * succeeds, and a successful response with no body sets it back to null.
     */
    private var gift: Gift? = null
    /**
     * Sent unchanged with both the lookup and claim requests.
     */
    private var code: String? = null
    override fun getCode() = code
    override fun setCode(code: String?) {
        this.code = code
    }
    /**
     * Becomes true after the popup path of validateGDPR gets a successful response, or through
     * setGDPRValid. Nothing in this class sets it back to false.
     */
    private var gdprValid = false

    // Initialise presenter with view
    init {
        // Registers itself with the view so that the view can call back into this presenter.
        acceptTransferBookingView.setPresenter(this)
    }

    // Fetches the gift booking details for the current code
    override fun getBookingFromCode() {
        // The request needs the stored auth token; when the user is not logged in, the view shows
        // the walkthrough and no request is made.
        if (FixrPref.isLoggedIn) {
            RestClient.getRestClient().getTicketFromGiftCode(acceptTransferBookingView.appBuildCode(), "Token " + FixrPref.authToken, code).enqueue(object : Callback<Gift> {
                override fun onResponse(call: Call<Gift>, response: Response<Gift>) {
                    if (response.isSuccessful) {
                        gift = response.body()

                        // A successful response with no body or no data leaves the view unchanged.
                        if (gift != null && gift!!.data != null) {

                            // Transfer deadline is given in seconds, in the venue's time zone
                            val currentTime = Calendar.getInstance()
                            val transferDeadlineCal = Calendar.getInstance()
                            // Converts seconds to milliseconds, e.g. 1,700,000,000 s becomes
                            // 1,700,000,000,000 ms.
                            val transferTimeMillis: Long = (gift!!.data!!.userTicket!!.transferDeadline * 1000L).toLong()
                            // The comparison below reads timeInMillis, an epoch value that is the
                            // same whatever time zone the calendar carries.
                            transferDeadlineCal.timeZone = TimeZone.getTimeZone(gift!!.data!!.userTicket!!.event!!.venue!!.timezone)
                            transferDeadlineCal.timeInMillis = transferTimeMillis

                            // The ticket is claimable only if it is transferable and the deadline
                            // is not yet past. A deadline equal to the current millisecond still
                            // counts, e.g. deadline 1,000,000 ms against now 999,999 ms is valid.
                            val validDate = (gift!!.data!!.userTicket!!.isTransferable && transferDeadlineCal.timeInMillis >= currentTime.timeInMillis)

                            if (acceptTransferBookingView.isActive) {
                                acceptTransferBookingView.setBookingTransferDetails(gift!!.data!!, validDate)
                            }
                        }
                    } else {
                        if (acceptTransferBookingView.isActive) {
                            // The error body is parsed into JSON so the view can show the server's
                            // message.
                            acceptTransferBookingView.displayError(Utils.getJsonObjectFromResponse(response))
                        }
                    }
                }

                override fun onFailure(call: Call<Gift>, t: Throwable) {
                    if (acceptTransferBookingView.isActive) {
                        // There is no response body on a network failure, so null is passed.
                        acceptTransferBookingView.displayError(null)
                    }
                }
            })
        } else {
            acceptTransferBookingView.loadWalkthroughView()
        }

    }

    // Returns the first required GDPR option of the ticket type
    override fun getRequiredGDPR(): Gdpr? {
            // Walks the ticket type's GDPR list in order and returns the first entry marked
            // required. It returns null when the list is null or no entry is required. The
            // non-null assertions throw unless gift, its data, the user ticket and the ticket type
            // are all present, so this method needs a successful lookup first.
            if (gift!!.data!!.userTicket!!.ticketType!!.gdprList != null) {
                for (gdpr in gift!!.data!!.userTicket!!.ticketType!!.gdprList!!) {
                    if (gdpr.required) {
                        return gdpr
                    }
                }
            }

            return null
        }



    // Checks if the client has agreed to required GDPR
    override fun isGDPRValid() = gdprValid

    // Sets the booking
    override fun setBookingFromCode() {
        // Sent as the request's pickup details and is always empty here.
        val pickupDetails = HashMap<String, Any>()

            RestClient.getRestClient().transferTicketFromGiftCode(acceptTransferBookingView.appBuildCode(), "Token " + FixrPref.authToken, code, pickupDetails).enqueue(object : Callback<Gift> {
                override fun onResponse(call: Call<Gift>, response: Response<Gift>) {
                    // Loading is cleared before the outcome is checked, so it ends on both success
                    // and error.
                    if (acceptTransferBookingView.isActive) {
                        acceptTransferBookingView.setLoading(false)
                    }
                    if (response.isSuccessful) {
                        gift = response.body()

                        // When the view supplies a ticket helper, the claimed ticket is stored
                        // through it before the booking view opens. An empty body does neither.
                        if (gift != null && gift!!.data != null && acceptTransferBookingView.isActive) {
                            val ticketHelper = acceptTransferBookingView.ticketHelper
                            if (ticketHelper != null) {
                                ticketHelper.addUserTicket(gift!!.data!!.userTicket!!)
                            }

                            acceptTransferBookingView.loadBookingView(gift!!.data!!)
                        }
                    } else {
                        if (acceptTransferBookingView.isActive) {
                            // Claim errors are shown in a dialog, whereas lookup errors go to
                            // displayError.
                            acceptTransferBookingView.displayErrorDialog(Utils.getJsonObjectFromResponse(response))
                        }
                    }
                }

                override fun onFailure(call: Call<Gift>, t: Throwable) {
                    if (acceptTransferBookingView.isActive) {
                        acceptTransferBookingView.setLoading(false)
                        acceptTransferBookingView.displayErrorDialog(null)
                    }
                }
            })
    }

    // Sets GDPR to be valid
    fun setGDPRValid(gdprValid: Boolean) {
        this.gdprValid = gdprValid
    }

    // Validates GDPR to submit on server
    override fun validateGDPR(isPopUp: Boolean, gdprId: ArrayList<Gdpr>, optInId: Int) {
        // In the popup flow, the agree button is set with true now and with false once the request
        // settles.
        if (isPopUp) {
            acceptTransferBookingView.setGDPRAgreeButton(true)
        }

        // Each Gdpr becomes a GdprBody carrying its id and current answer, kept in the input
        // order.
        val gdprBodyList = ArrayList<GdprBody>()
        for (gdpr in gdprId) {
            val gdprBody = GdprBody().apply {
                id = gdpr.id
                agreed = gdpr.currentAnswer
            }

            gdprBodyList.add(gdprBody)
        }

        // One optInId is sent for the whole list of answers.
        RestClient.getRestClientSerializeNulls().setGDPRAccepted(acceptTransferBookingView.appBuildCode(), "Token " + FixrPref.authToken, optInId, gdprBodyList).enqueue(object : Callback<JsonArray> {
            override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                if (response.isSuccessful) {
                    if (isPopUp) {
                        // This is set before the isActive check, so the agreement is recorded even
                        // if the view has gone.
                        gdprValid = true
                        if (!acceptTransferBookingView.isActive) return

                        acceptTransferBookingView.setGDPRAgreeButton(false)
                        acceptTransferBookingView.setGDPRPopupVisibility(View.GONE)
                        acceptTransferBookingView.setClaimButtonText()

                    } else {
                        // Outside the popup, a successful GDPR save goes straight on to claiming
                        // the ticket. Loading stays on until that claim's callback clears it.
                        setBookingFromCode()
                    }
                } else {
                    // On an error response, the popup's agree button or the loading state is
                    // reset, then a generic error snackbar is shown.
                    if (!acceptTransferBookingView.isActive) return
                    if (isPopUp) {
                        acceptTransferBookingView.setGDPRAgreeButton(false)
                    } else if (acceptTransferBookingView.isActive) {
                        acceptTransferBookingView.setLoading(false)
                    }

                    acceptTransferBookingView.setSnackBarMessage(R.string.message_error)
                }
            }

            // Network failures reset the view in the same way as error responses.
            override fun onFailure(call: Call<JsonArray>, t: Throwable) {
                if (!acceptTransferBookingView.isActive) return
                if (isPopUp) {
                    acceptTransferBookingView.setGDPRAgreeButton(false)
                } else if (acceptTransferBookingView.isActive) {
                    acceptTransferBookingView.setLoading(false)
                }

                acceptTransferBookingView.setSnackBarMessage(R.string.message_error)
            }
        })
    }
}
