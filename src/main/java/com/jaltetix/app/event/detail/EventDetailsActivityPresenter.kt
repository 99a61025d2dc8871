/*
 * Holds the state of one event details screen and sends the waiting-list add and remove requests
 * for it. The view is handed this presenter on construction, and setEvent must run before either
 * request, since both read the event's id with !!. Each request runs asynchronously through the
 * REST client. Its callback sets the waiting-list flag and tells the view which button style and
 * any error to show, so the flag follows the last answer from the server. The remaining setters
 * only store values the view passes in.
 */
package com.jaltetix.app.event.detail

import com.jaltetix.app.BaseApplication
import com.jaltetix.app.R
import com.jaltetix.app.model.CreditList
import com.jaltetix.app.model.Event
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Event Details Presenter, Business logic
 */
class EventDetailsActivityPresenter
/**
 * Constructor for EventDetail Presenter
 *
 * @param eventDetailsActivityView view that this presenter updates; it is given this presenter
 */
(val eventDetailsActivityView: EventDetailsContract.EventDetailsActivityView) : EventDetailsContract.EventDetailsActivityPresenter {

    // True while the user is taken to be on this event's waiting list; the request callbacks below
    // change it through setWaitingList.
    private var isWaitingList = false
    override fun isWaitingList() = isWaitingList
    private var isDeferrerLink = false
    override fun isDeferrerLink() = isDeferrerLink

    // Null until setEvent runs; addToWaitingList and removeFromWaitingList throw on null through
    // the !! on event.
    private var event: Event? = null
    override fun getEvent() = event
    // Parsed once in init from the credit list JSON stored in preferences.
    private val creditList: CreditList?
    private var uniqueID = ""
    private var ref: String? = null
    private var trackingName: String? = null

    // Registers this presenter with the view first, then reads the stored credit list through the
    // application's shared Gson instance, which must already exist or the !! throws.
    init {
        this.eventDetailsActivityView.setPresenter(this)
        creditList = BaseApplication.instance!!.gson!!.fromJson(FixrPref.creditList, CreditList::class.java)
    }

    /**
     * Adds the current event to the user's waiting list.
     */
    override fun addToWaitingList() {
        // Loading is shown before the request and cleared in both callbacks; the auth header is
        // the stored token prefixed with "Token ".
        eventDetailsActivityView.setLoading(true)
        val call = RestClient.getRestClient()!!.addToWaitingList(eventDetailsActivityView.appBuildCode(), "Token " + FixrPref.authToken, event!!.id)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                eventDetailsActivityView.setLoading(false)
                // Only a success status marks the event as joined; any other status, like a
                // network failure, resets the flag and style to false and shows the generic error.
                if (response.isSuccessful) {
                    setWaitingList(true)
                    eventDetailsActivityView.setWaitingListStyle(true)
                } else {
                    setWaitingList(false)
                    eventDetailsActivityView.setErrorMessage(R.string.message_error, null)
                    eventDetailsActivityView.setWaitingListStyle(false)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                setWaitingList(false)
                eventDetailsActivityView.setLoading(false)
                eventDetailsActivityView.setWaitingListStyle(false)
                eventDetailsActivityView.setErrorMessage(R.string.message_error, null)
            }
        })
    }

    /**
     * Removes the current event from the user's waiting list.
     */
    override fun removeFromWaitingList() {
        // Uses the same auth header and event id as addToWaitingList; both callbacks clear the
        // loading state.
        val call = RestClient.getRestClient()!!.removeFromWaitingList(eventDetailsActivityView.appBuildCode(), "Token " + FixrPref.authToken, event!!.id)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                eventDetailsActivityView.setLoading(false)
                // A success status clears both the flag and the joined style.
                if (response.isSuccessful) {
                    setWaitingList(false)
                    eventDetailsActivityView.setWaitingListStyle(false)
                } else {
                    // A refused removal leaves the event on the waiting list, as the button shows.
                    setWaitingList(true)
                    eventDetailsActivityView.setErrorMessage(R.string.message_error, null)
                    eventDetailsActivityView.setWaitingListStyle(true)
                }
            }

            // On a network failure the user is still on the list, so the flag stays set and the
            // button style is left unchanged while the error is shown.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                setWaitingList(true)
                eventDetailsActivityView.setLoading(false)
                eventDetailsActivityView.setErrorMessage(R.string.message_error, null)
            }
        })
    }

    override fun setWaitingList(waitingList: Boolean) {
        isWaitingList = waitingList
    }

    override fun setDeferrerLink(deferrerLink: Boolean) {
        isDeferrerLink = deferrerLink
    }

    override fun setEvent(event: Event) {
        this.event = event
    }

    override fun setUniqueId(uniqueId: String) {
        this.uniqueID = uniqueId
    }

    override fun setRef(ref: String?) {
        this.ref = ref
    }

    override fun setTrackingRef(trackingName: String?) {
        this.trackingName = trackingName
    }
}
