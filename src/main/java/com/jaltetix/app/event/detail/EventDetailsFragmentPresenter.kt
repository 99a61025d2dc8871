/*
 * Loads one event for the details screen and decides what the view shows from it. getEventData
 * first makes sure a Stripe publishable key is stored, fetching and applying it if not, and only
 * then sends the event request, built from the apiQuery when one is set and from the eventId
 * otherwise. When the event arrives it is stored and passed to the view, and unless its first
 * promoter gets the special message, it is used to pick the booking panel, size the image, and
 * start the related events, waiting-list and organiser follow requests. Each callback touches the
 * view only while the view reports isActive.
 */
package com.jaltetix.app.event.detail

import com.jaltetix.app.BaseApplication
import com.jaltetix.app.model.Event
import com.jaltetix.app.model.EventListItem
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.google.gson.JsonObject
import com.stripe.android.PaymentConfiguration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Event Details Presenter, Business logic
 */
class EventDetailsFragmentPresenter
/**
 * Constructor for EventDetail Presenter
 *
 * @param eventDetailsFragmentView view that this presenter updates; it is given this presenter
 */
(private val eventDetailsFragmentView: EventDetailsContract.EventDetailsFragmentView) : EventDetailsContract.EventDetailsFragmentPresenter {

    // getOrganiserFavourite sets this to whether its request returned a success status.
    private var isFavorite = false
    override fun isFavorite() = isFavorite

    // Last event loaded; null until the event request succeeds with a body or setEvent is called.
    private var event: Event? = null
    override fun getEvent() = event
    // When non-null, getEventData fetches the event by this category query instead of by eventId.
    var apiQuery: String? = null
        private set
    // Stays 0 until setEventId runs; used for the event request when no apiQuery is set, and for
    // the related events and waiting-list checks.
    private var eventId: Int = 0
    override fun getEventId() = eventId

    init {
        this.eventDetailsFragmentView.setPresenter(this)
    }

    override fun getEventData(ref: String?) {
        eventDetailsFragmentView.displayLoadingPanel()

        // The call is only built here, not sent; the private overload enqueues it once a Stripe
        // key is in place. The auth header is added only when logged in, and a stored latitude or
        // longitude of exactly 0.0f is sent as null.
        lateinit var callEvent: Call<Event>
        if (apiQuery != null) {
            callEvent = RestClient.getRestClient()!!.getEventOfCategory(eventDetailsFragmentView.appBuildCode(), if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null, ref, apiQuery!!)
        } else {
            callEvent = RestClient.getRestClient()!!.getEvent(eventDetailsFragmentView.appBuildCode(), if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null, ref, eventId.toString(),
                    if (FixrPref.latitude != 0.0f) FixrPref.latitude.toDouble() else null,
                    if (FixrPref.longitude != 0.0f) FixrPref.longitude.toDouble() else null)
        }

        // A val copy of the call, which the Stripe key callback below captures.
        val finalCallToGetData = callEvent

        // With an empty stored key, the key is fetched first. Any success status then sends the
        // event request, even if the body lacks the key, while a failed key request shows the
        // error and never sends the event request.
        if (FixrPref.stripeKey == "") {
            RestClient.getRestClient()!!.getStripeKey(eventDetailsFragmentView.appBuildCode()).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val jsonObject: JsonObject? = response.body()
                        if (jsonObject != null) {
                            if (jsonObject.toString() != "") {
                                if (jsonObject.has("stripe_publishable_key")) {
                                    // The key is saved and PaymentConfiguration is set up with it
                                    // before the event request is sent.
                                    FixrPref.setStripeKey(jsonObject["stripe_publishable_key"].asString)
                                    PaymentConfiguration.init(BaseApplication.instance!!.baseContext, FixrPref.stripeKey)
                                }
                            }
                        }
                        getEventData(finalCallToGetData)
                    } else {
                        if (eventDetailsFragmentView.isActive) {
                            eventDetailsFragmentView.displayError()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (eventDetailsFragmentView.isActive) {
                        eventDetailsFragmentView.displayError()
                    }
                }
            })
        } else {
            getEventData(finalCallToGetData)
        }
    }

    // Sends the prepared event request; a null call does nothing.
    private fun getEventData(callToGetData: Call<Event>?) {
        if (callToGetData != null) {
            callToGetData.enqueue(object : Callback<Event> {

                override fun onResponse(call: Call<Event>, response: Response<Event>) {
                    // The event is stored even while the view is inactive, so getEvent reflects
                    // it; view updates and the follow-up requests run only while the view is
                    // active.
                    if (response.isSuccessful && response.body() != null) {
                        setEvent(response.body())

                        if (eventDetailsFragmentView.isActive) {
                            eventDetailsFragmentView.setEvent(event!!)

                            // With an empty promoter list, none of the panel, image, related
                            // events, waiting-list or follow steps run.
                            if (event!!.promoters!!.isNotEmpty()) {
                                // Events of this promoter show the MEP message instead of the booking panel
                                if (event!!.promoters!![0].id == 285574609)
                                {
                                    if (eventDetailsFragmentView.isActive) {
                                        eventDetailsFragmentView.displayMEPMessage()
                                    }
                                }
                                else {
                                    // Every branch below dereferences event, which is set from a
                                    // non-empty body here.
                                    setBookButtonLogic()

                                    if (eventDetailsFragmentView.isActive) {
                                        // The width and height come from the uncropped image and
                                        // must be non-null here.
                                        eventDetailsFragmentView.setImageView(event!!.eventImageNoCrop!!.width!!, event!!.eventImageNoCrop!!.height!!)
                                    }

                                    // The related events, waiting-list and follow requests are
                                    // sent one after another and answer independently, in any
                                    // order.
                                    getRelatedEvents()
                                    if (event!!.isWaitingListOpened) {
                                        getWaitingList()
                                    }

                                    // The follow check uses the first promoter and runs only for
                                    // logged-in users.
                                    if (FixrPref.isLoggedIn && event!!.promoters!!.isNotEmpty()) {
                                        getOrganiserFavourite(event!!.promoters!![0].id)
                                    }
                                }
                            }
                        }
                    } else {
                        if (eventDetailsFragmentView.isActive) {
                            eventDetailsFragmentView.displayError()
                        }
                    }
                }

                override fun onFailure(call: Call<Event>, t: Throwable) {
                    if (eventDetailsFragmentView.isActive) {
                        eventDetailsFragmentView.displayError()
                    }
                }
            })
        }
    }

    /**
     * Picks the booking panel to show from the event's timed entry, ticket and waiting list state.
     */
    fun setBookButtonLogic() {
        // Reads event with !!, so an event must be stored first; the view is called without an
        // isActive check. Timed entry events use the group panels: sold out comes first, and
        // otherwise the presence of a cheapest group ticket type chooses between the tickets and
        // no-tickets panels.
        if (event!!.isTimedEntry) {
            if (event!!.groupSoldOut) {
                eventDetailsFragmentView.setBookButtonLogic(EventDetailsContract.ViewPanel.GROUP_SOLD_OUT)
            } else {

                if (event!!.groupCheapestTicketType != null) {
                    eventDetailsFragmentView.setBookButtonLogic(EventDetailsContract.ViewPanel.VIEW_GROUP_TICKETS_ONLY)
                } else {
                    eventDetailsFragmentView.setBookButtonLogic(EventDetailsContract.ViewPanel.VIEW_GROUP_NO_TICKETS_ONLY)
                }
            }
        } else {
            // Other events check individual ticket types first, then ticket type groups, and each
            // has a waiting-list variant used when the list is open.
            if (event!!.ticketTypes != null && event!!.ticketTypes!!.isNotEmpty()) {

                if (event!!.isWaitingListOpened) {
                    eventDetailsFragmentView.setBookButtonLogic(EventDetailsContract.ViewPanel.WAITING_LIST_WITH_VIEW_TICKETS_WITH_TICKETS)
                } else {
                    eventDetailsFragmentView.setBookButtonLogic(EventDetailsContract.ViewPanel.VIEW_TICKETS_ONLY)
                }
            } else if (event!!.ticketTypeGroup != null && event!!.ticketTypeGroup!!.isNotEmpty()) {

                // For example, a non-timed event with no ticket types, two ticket type groups and
                // an open waiting list gets WAITING_LIST_WITH_VIEW_TICKETS_WITH_NO_TICKETS.
                if (event!!.isWaitingListOpened) {
                    eventDetailsFragmentView.setBookButtonLogic(EventDetailsContract.ViewPanel.WAITING_LIST_WITH_VIEW_TICKETS_WITH_NO_TICKETS)
                } else {
                    eventDetailsFragmentView.setBookButtonLogic(EventDetailsContract.ViewPanel.VIEW_TICKETS_ONLY)
                }

            } else if (event!!.isWaitingListOpened) {
                // When a non-timed event has no ticket types, no groups and a closed waiting list,
                // no panel is set at all.
                eventDetailsFragmentView.setBookButtonLogic(EventDetailsContract.ViewPanel.WAITING_LIST_ONLY)
            }
        }

    }


    /**
     * Loads events related to the current one and shows them if there are any.
     */
    fun getRelatedEvents() {
        // Related events are looked up by the stored eventId, with the same optional auth header
        // and location rules as the event request. A failure is ignored, and a success with no
        // results shows nothing.
        RestClient.getRestClient()!!.getRelatedEvent(eventDetailsFragmentView.appBuildCode(), if(FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null , eventId, if (FixrPref.latitude != 0.0f) FixrPref.latitude.toDouble() else null,if (FixrPref.longitude != 0.0f) FixrPref.longitude.toDouble() else null, 4, 0).enqueue(object : Callback<EventListItem> {
            override fun onResponse(call: Call<EventListItem>, response: Response<EventListItem>) {
                if (response.isSuccessful) {
                    val eventListItems = response.body()
                    if (null != eventListItems?.results && eventListItems.results!!.isNotEmpty()) {
                        if (eventDetailsFragmentView.isActive) {
                            eventDetailsFragmentView.displayRelatedEvents(eventListItems)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<EventListItem>, t: Throwable) {

            }
        })
    }

    override fun setEventId(eventId: Int) {
        this.eventId = eventId
    }

    override fun setApiQuery(apiQuery: String?) {
        this.apiQuery = apiQuery
    }

    fun setEvent(event: Event?) {
        this.event = event
    }

    /**
     * Checks whether the logged in user is on the event's waiting list.
     */
    fun getWaitingList() {
        // Only logged-in users are checked. A success status means the user is on the list; any
        // other status, or a network failure, shows the not-on-list style.
        if (FixrPref.isLoggedIn) {
            val call = RestClient.getRestClient()!!.isInWaitingList(eventDetailsFragmentView.appBuildCode(), "Token " + FixrPref.authToken, eventId)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (eventDetailsFragmentView.isActive) {
                        eventDetailsFragmentView.changeWaitingListStyle(response.isSuccessful)
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (eventDetailsFragmentView.isActive) {
                        eventDetailsFragmentView.changeWaitingListStyle(false)
                    }
                }
            })
        }
    }

    override fun setFavorite(bFavorite: Boolean) {
        isFavorite = bFavorite
    }

    /**
     * Checks whether the user follows the given organiser.
     */
    fun getOrganiserFavourite(organiserId: Int) {
        // The token is sent without a login check here; the event callback calls this only for
        // logged-in users.
        val call = RestClient.getRestClient()!!.getOrganiserFavouriteById(eventDetailsFragmentView.appBuildCode(), "Token " + FixrPref.authToken, organiserId, if (FixrPref.latitude != 0.0f) FixrPref.latitude.toDouble() else null,if (FixrPref.longitude != 0.0f) FixrPref.longitude.toDouble() else null)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // The favourite flag is true only for a success status; in both callbacks the
                // follow control is then shown and changeFavoriteStyle is called with true.
                setFavorite(response.isSuccessful)
                if (eventDetailsFragmentView.isActive) {
                    eventDetailsFragmentView.makeFollowVisible()
                    eventDetailsFragmentView.changeFavoriteStyle(true)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                if (eventDetailsFragmentView.isActive) {
                    eventDetailsFragmentView.makeFollowVisible()
                    eventDetailsFragmentView.changeFavoriteStyle(true)
                }
            }
        })
    }

}
