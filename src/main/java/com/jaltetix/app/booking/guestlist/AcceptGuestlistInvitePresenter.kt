/*
 * Drives the screen for accepting a guest-list invite: it fetches the invite for a stored booking
 * reference, records the GDPR answers, joins the guest list and then loads the resulting booking
 * into the view. The calls run in a fixed order. setBookingRef comes first, then
 * getBookingGuestlistDetails caches the invite that getRequiredGDPR reads. validateGDPR posts the
 * answers and, outside the popup, goes straight on to joinGuestlist, whose reply reference is
 * handed to getBooking. Every callback checks isActive before touching the view, so late replies
 * change only presenter state.
 */
package com.jaltetix.app.booking.guestlist

import android.view.View
import com.jaltetix.app.R
import com.jaltetix.app.model.Gdpr
import com.jaltetix.app.model.GdprBody
import com.jaltetix.app.model.GuestListInvite
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AcceptGuestlistInvitePresenter(private val acceptGuestlistInviteView: AcceptGuestlistInviteContract.AcceptTransferBookingView) : AcceptGuestlistInviteContract.AcceptTransferBookingPresenter {

    /**
     * Set by setBookingRef; getBookingGuestlistDetails reports an invalid invite when it is null,
     * and joinGuestlist asserts it is non-null.
     */
    private var bookingRef: String? = null
    /**
     * Becomes true only when the popup path of validateGDPR gets a successful reply.
     */
    private var isGDPRValid 						      = false
    /**
     * Cached from the invite fetch and overwritten even by a null body; getRequiredGDPR throws
     * while it is null.
     */
    private var guestListInvite: GuestListInvite?         = null

    init {
        // Registers with the view at construction, so the view holds its presenter as soon as this
        // object exists.
        acceptGuestlistInviteView.setPresenter(this)
    }

    //region Private methods
    private fun displayJoinError()
    {
        if (acceptGuestlistInviteView.isActive)
        {
            acceptGuestlistInviteView.setLoading(false)
            acceptGuestlistInviteView.displayErrorDialog(R.string.text_cant_join_guestlist)
        }
    }
    //endregion

    //region API methods
    override fun joinGuestlist() {
        RestClient.getRestClient().joinBookingInvite(acceptGuestlistInviteView.appBuildCode(),
                "Token " + FixrPref.authToken , bookingRef!!).enqueue(object :Callback<JsonObject?>{
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (acceptGuestlistInviteView.isActive)
                {
                    acceptGuestlistInviteView.setLoading(false)
                    acceptGuestlistInviteView.displayErrorDialog(null)
                }
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                // Loading is cleared before the body is read, so it is already off when getBooking
                // starts its own request.
                if (acceptGuestlistInviteView.isActive) acceptGuestlistInviteView.setLoading(false)

                if (response.isSuccessful)
                {
                    val body = response.body()

                    // A successful reply with no body, or with no reference_id, is handled the
                    // same as an HTTP error.
                    if (body != null && body.toString() != "")
                    {
                        if (body.has("reference_id"))
                        {
                            // The reference from the join reply is passed on, not the invite
                            // reference held in bookingRef.
                            getBooking(body["reference_id"].asString)
                        }else displayJoinError()
                    }else displayJoinError()
                }else displayJoinError()
            }
        })
    }

    fun getBooking(bookingRef: String) {
        RestClient.getRestClient().getBooking(acceptGuestlistInviteView.appBuildCode(),
                "Token " + FixrPref.authToken , bookingRef).enqueue(object :Callback<UserTicket?>{
            override fun onFailure(call: Call<UserTicket?>, t: Throwable) {
                if (acceptGuestlistInviteView.isActive)
                {
                    acceptGuestlistInviteView.setLoading(false)
                    acceptGuestlistInviteView.displayErrorDialog(null)
                }
            }

            override fun onResponse(call: Call<UserTicket?>, response: Response<UserTicket?>) {
                if (response.isSuccessful)
                {
                    val body = response.body()

                    if (body != null && acceptGuestlistInviteView.isActive)
                    {
                        acceptGuestlistInviteView.setLoading(false)
                        // The ticket is stored through the view's helper before navigating; a null
                        // helper skips storing, but navigation still happens.
                        acceptGuestlistInviteView.ticketHelper?.addUserTicket(body)
                        // The parameter shadows the field, so the booking view opens on the
                        // reference returned by the join.
                        acceptGuestlistInviteView.loadBookingView(bookingRef)
                    }
                }else if (acceptGuestlistInviteView.isActive)
                {
                    acceptGuestlistInviteView.setLoading(false)
                    acceptGuestlistInviteView.displayErrorDialog(R.string.text_cant_retrieve_booking)
                }
            }
        })
    }
    //endregion

    //region Public methods
    override fun getBookingGuestlistDetails() {
        // Logged-out users go to the walkthrough without any request being made.
        if (FixrPref.isLoggedIn)
        {
            if (bookingRef != null)
            {
                RestClient.getRestClient().getBookingInvite(acceptGuestlistInviteView.appBuildCode(),
                        "Token " + FixrPref.authToken , bookingRef!!).enqueue(object :Callback<GuestListInvite?>{
                    override fun onFailure(call: Call<GuestListInvite?>, t: Throwable) {
                        if (acceptGuestlistInviteView.isActive) acceptGuestlistInviteView.displayError(null)
                    }

                    override fun onResponse(call: Call<GuestListInvite?>, response: Response<GuestListInvite?>) {
                        if (response.isSuccessful)
                        {
                            guestListInvite = response.body()
                            if (guestListInvite != null && acceptGuestlistInviteView.isActive)
                                acceptGuestlistInviteView.setGuestListInvite(guestListInvite!!)
                        }else if (acceptGuestlistInviteView.isActive) acceptGuestlistInviteView.displayError(R.string.text_invalid_invite_code)
                    }
                })
            }else if (acceptGuestlistInviteView.isActive) acceptGuestlistInviteView.displayError(R.string.text_invalid_invite_code)
        }else acceptGuestlistInviteView.loadWalkthroughView()
    }

    override fun getBookingRef(): String? {
        return bookingRef
    }

    override fun getRequiredGDPR(): Gdpr? {
        // Precondition: an invite must already be cached. Returns the first required entry; for
        // [optional, required A, required B] it returns A. It returns null when the list is null,
        // empty or has no required entry.
        if (guestListInvite!!.getGdprList() != null)
        {
            for (gdpr in guestListInvite!!.getGdprList()!!)
            {
                if (gdpr.required) return gdpr
            }
        }
        return null
    }

    override fun isGDPRValid(): Boolean {
        return isGDPRValid
    }

    override fun setBookingRef(bookingRef: String?) {
        this.bookingRef = bookingRef
    }

    fun setGDPRValid(gdprValid: Boolean) {
        isGDPRValid = gdprValid
    }

    override fun validateGDPR(popup: Boolean, gdprArrayList: ArrayList<Gdpr>, bookingId: Int) {
        // In popup mode the agree button is set to true for the request and back to false on each
        // reply that reaches an active view.
        if (popup) acceptGuestlistInviteView.setGDPRAgreeButton(true)
        val gdprBody = ArrayList<GdprBody>()

        for (gdpr in gdprArrayList)
        {
            val gdprData = GdprBody()
            gdprData.setId(gdpr.id)
            gdprData.setAgreed(gdpr.currentAnswer)
            gdprBody.add(gdprData)
        }

        RestClient.getRestClientSerializeNulls().setGDPRAccepted(acceptGuestlistInviteView.appBuildCode(),
                "Token " + FixrPref.authToken, bookingId, gdprBody).enqueue(object :Callback<JsonArray?>{
            override fun onFailure(call: Call<JsonArray?>, t: Throwable) {
                if (!acceptGuestlistInviteView.isActive) return
                if (popup) acceptGuestlistInviteView.setGDPRAgreeButton(false)
                else{ if (acceptGuestlistInviteView.isActive) acceptGuestlistInviteView.setLoading(false)}
                // Shown only while the view is active, like the loading state above.
                acceptGuestlistInviteView.setSnackBarMessage(R.string.message_error)
            }

            override fun onResponse(call: Call<JsonArray?>, response: Response<JsonArray?>) {
                if (response.isSuccessful)
                {
                    // A popup success only closes the popup and updates the claim button; outside
                    // the popup, a successful save continues directly into joinGuestlist.
                    if (popup)
                    {
                        // Recorded before the isActive check, so the acceptance is kept even after
                        // the view has gone.
                        setGDPRValid(true)
                        if (!acceptGuestlistInviteView.isActive) return
                        acceptGuestlistInviteView.setGDPRAgreeButton(false)
                        acceptGuestlistInviteView.setGDPRPopupVisibility(View.GONE)
                        acceptGuestlistInviteView.setClaimButtonText()
                    }else joinGuestlist()
                }else
                {
                    // Only an active view is told of the failure; the popup path resets its
                    // button, while the other path clears loading.
                    if (!acceptGuestlistInviteView.isActive) return
                    if (popup) acceptGuestlistInviteView.setGDPRAgreeButton(false)
                    else if (acceptGuestlistInviteView.isActive) acceptGuestlistInviteView.setLoading(false)
                    acceptGuestlistInviteView.setSnackBarMessage(R.string.message_error)
                }
            }
        })
    }
    //endregion

}
