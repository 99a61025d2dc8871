/*
 * Loads one venue's event list, one page at a time, and passes the results to the view.
 * getVenueEventList builds a Retrofit request and enqueues it. The request is either the id-based
 * venue call or, when apiQuery is set, that URL with location, limit and offset added.
 * getVenueEventListResponse handles the reply: it keeps a trimmed copy of the venue, tags each
 * event with it, and tells the view whether this was the first page or a later one. nextList
 * carries the next-page URL between calls and makes that first-or-later decision. On the last
 * page, a logged-in user also triggers a favourite lookup. setVenueId or setApiQuery must run
 * before getVenueEventList, or the request fails with error 0.
 */
package com.jaltetix.app.event.list

import android.text.TextUtils
import com.jaltetix.app.model.Event
import com.jaltetix.app.model.Venue
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject
import java.net.URI
import java.net.URISyntaxException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VenueEventListPresenter(
    private val venueEventListView: EventListContract.VenueEventListView
) : EventListContract.VenueEventListPresenter {
    /**
     * Zero means no venue has been chosen; getVenueEventList reports error 0 without sending
     * anything while it stays zero.
     */
    private var venueId = 0
    private var venue: Venue? = null
    /**
     * When non-null, this URL replaces the id-based request, and venueId then only has to be
     * non-zero.
     */
    private var apiQuery: String? = null
    /**
     * The next-page URL from the last handled response, or null when there is none. Its value
     * before a response is handled decides whether that response is a first page or an appended
     * one.
     */
    private var nextList: String? = null
    private var trackingName: String? = null
    private var isFavorite = false

    override fun getVenueId(): Int {
        return this.venueId
    }

    override fun setVenueId(venueId: Int) {
        this.venueId = venueId
    }

    override fun getVenue(): Venue? {
        return this.venue
    }

    override fun getNextList(): String? {
        return nextList
    }

    fun setNextList(nextList: String?) {
        this.nextList = nextList
    }

    /**
     * An empty string counts as no next page, matching the test in getVenueEventListResponse.
     */
    override fun isNextList(): Boolean {
        return nextList != null && nextList != ""
    }

    override fun getTrackingName(): String? {
        return this.trackingName
    }

    override fun setTrackingName(trackingName: String?) {
        this.trackingName = trackingName
    }

    override fun isFavorite(): Boolean {
        return isFavorite
    }

    override fun setFavorite(isFavorite: Boolean) {
        this.isFavorite = isFavorite
    }

    /**
     * Registers this presenter with the view. By this point all fields hold their defaults, so
     * venueId is 0 and apiQuery is null.
     */
    init {
        venueEventListView.setPresenter(this)
    }

    /**
     * swipeCurrentPage is sent as a page argument in the id-based call but as the offset parameter
     * in the apiQuery URL. The page size is 25 in both.
     */
    override fun getVenueEventList(swipeCurrentPage: Int) {
        if (venueId != 0) {
            // A stored coordinate of 0f is treated as unknown and sent as null. The auth header is
            // only sent when the user is logged in.
            var call = RestClient.getRestClient().getVenue(
                venueEventListView.appBuildCode(),
                if (FixrPref.isLoggedIn)
                    "Token " + FixrPref.authToken
                else
                    null,
                venueId.toString(),
                if (FixrPref.latitude != 0f) FixrPref.latitude.toDouble() else null,
                if (FixrPref.longitude != 0f) FixrPref.longitude.toDouble() else null,
                swipeCurrentPage, 25
            )
            // Copied to a local so the null check smart-casts; the mutable property itself cannot
            // be smart-cast.
            val apiQuery = this.apiQuery
            if (apiQuery != null) {
                var uri: URI? = null
                try {
                    // Example: with latitude 51.5, longitude 0f and swipeCurrentPage 50, the steps
                    // append latitude=51.5, pass null for longitude, then append limit=25 and
                    // offset=50.
                    uri = Utils.appendUri(
                        apiQuery,
                        if (FixrPref.latitude != 0f)
                            "latitude=" + FixrPref.latitude
                        else
                            null
                    )
                    uri = Utils.appendUri(
                        uri.toString(),
                        if (FixrPref.longitude != 0f)
                            "longitude=" + FixrPref.longitude
                        else
                            null
                    )
                    uri = Utils.appendUri(uri.toString(), "limit=" + 25)
                    uri = Utils.appendUri(uri.toString(), "offset=$swipeCurrentPage")
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }
                if (uri != null) {
                    call = RestClient.getRestClient().getVenueFromCategory(
                        venueEventListView.appBuildCode(),
                        if (FixrPref.isLoggedIn)
                            "Token " + FixrPref.authToken
                        else
                            null,
                        uri.toString()
                    )
                } else {
                    venueEventListView.closeActivity()
                }
            }
            // A network failure maps to error code 0. HTTP errors reach onResponse and are handled
            // there.
            call.enqueue(object : Callback<Venue> {
                override fun onResponse(call: Call<Venue>, response: Response<Venue>) {
                    getVenueEventListResponse(response)
                }

                override fun onFailure(call: Call<Venue>, t: Throwable) {
                    if (venueEventListView.isActive) {
                        venueEventListView.displayErrorMessage(0)
                    }
                }
            })
        } else {
            if (venueEventListView.isActive) {
                venueEventListView.displayErrorMessage(0)
            }
        }
    }

    /**
     * A 2xx reply with a body updates the view, a null body shows error 0, and a non-2xx reply
     * shows its HTTP status code.
     */
    internal fun getVenueEventListResponse(response: Response<Venue>) {
        if (response.isSuccessful) {
            val restVenue = response.body()
            if (restVenue != null) {
                // While the view is inactive, nothing changes, nextList included, so the same page
                // can be requested again later.
                if (venueEventListView.isActive) {
                    setVenue(restVenue)
                    venueEventListView.setVenueName(getVenue()!!.name)
                    if (trackingName != null) {
                        venueEventListView.trackingList(
                            getVenue()!!.id, getVenue()!!.name,
                            trackingName!!
                        )
                    }
                    // Each event gets a fresh Venue holding only the id and name, taken from
                    // metaData through setVenue.
                    val swipeEventList: MutableList<Event> = ArrayList()
                    for (event in restVenue.events.orEmpty()) {
                        event.venue = Venue()
                        event.venue!!.id = getVenue()!!.id
                        event.venue!!.name = getVenue()!!.name
                        swipeEventList.add(event)
                    }
                    // nextList still holds the previous response's value here. A non-empty value
                    // means this reply is a later page. Otherwise it is the first page, which sets
                    // the logo, uses the first event's image when there is one, and attaches the
                    // follow listener.
                    if (nextList != null && nextList != "") {
                        venueEventListView.notifyItemInserted(false)
                    } else {
                        venueEventListView.setVenueLogo(
                            getVenue()!!.logo,
                            if (restVenue.events != null && !restVenue.events!!.isEmpty())
                                restVenue.events!![0].eventImage
                            else
                                null
                        )
                        venueEventListView.setFollowGlobalListener()
                    }
                    // A blank next value is stored as null, which marks this reply as the last
                    // page.
                    setNextList(
                        if (!TextUtils.isEmpty(restVenue.next)) restVenue.next else null
                    )
                    // The favourite lookup runs only after the last page has arrived. A logged-in
                    // user also gets the items shown before that request is sent.
                    if (nextList == null) {
                        if (FixrPref.isLoggedIn) {
                            var uri: URI? = null
                            try {
                                // Throws if metaData is null. The favourite URL gets the same
                                // location parameters as the list request, but no limit or offset.
                                uri = Utils.appendUri(
                                    restVenue.metaData!!.venueFavouriteUrl,
                                    if (FixrPref.latitude != 0f)
                                        "latitude=" + FixrPref.latitude
                                    else
                                        null
                                )
                                uri = Utils.appendUri(
                                    uri.toString(),
                                    if (FixrPref.longitude != 0f)
                                        "longitude=" + FixrPref.longitude
                                    else
                                        null
                                )
                            } catch (e: URISyntaxException) {
                                e.printStackTrace()
                            }
                            if (venueEventListView.isActive) {
                                venueEventListView.removeLoadingState()
                                venueEventListView.addItemToAdapter(swipeEventList)
                                venueEventListView.displayEmptyState(getVenue()!!)
                            }
                            if (uri != null) {
                                RestClient.getRestClient().getVenueFavourite(
                                    venueEventListView.appBuildCode(),
                                    if (FixrPref.isLoggedIn)
                                        "Token " + FixrPref.authToken
                                    else
                                        null,
                                    uri.toString()
                                ).enqueue(object : Callback<JsonObject> {
                                    override fun onResponse(
                                        call: Call<JsonObject>,
                                        response: Response<JsonObject>
                                    ) {
                                        // Any 2xx reply means the venue is a favourite, and any
                                        // other status means it is not. onFailure leaves
                                        // isFavorite unchanged.
                                        isFavorite = response.isSuccessful
                                        if (getVenue() != null) {
                                            getVenue()!!.isFavorite = isFavorite
                                        }
                                        if (venueEventListView.isActive) {
                                            venueEventListView.makeFollowVisible()
                                            // Called with true in every branch of this method,
                                            // whatever isFavorite holds.
                                            venueEventListView.changeFavoriteIcon(true)
                                        }
                                    }

                                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                                        if (venueEventListView.isActive) {
                                            venueEventListView.makeFollowVisible()
                                            venueEventListView.changeFavoriteIcon(true)
                                        }
                                    }
                                })
                            }
                        } else {
                            if (venueEventListView.isActive) {
                                venueEventListView.changeFavoriteIcon(true)
                                venueEventListView.removeLoadingState()
                                venueEventListView.makeFollowVisible()
                                venueEventListView.addItemToAdapter(swipeEventList)
                                venueEventListView.displayEmptyState(getVenue()!!)
                            }
                        }
                    } else {
                        // More pages remain, so the items are added without a favourite lookup.
                        venueEventListView.removeLoadingState()
                        venueEventListView.makeFollowVisible()
                        venueEventListView.addItemToAdapter(swipeEventList)
                        venueEventListView.displayEmptyState(getVenue()!!)
                    }
                }
            } else {
                if (venueEventListView.isActive) {
                    venueEventListView.displayErrorMessage(0)
                }
            }
        } else {
            if (venueEventListView.isActive) {
                venueEventListView.displayErrorMessage(response.code())
            }
        }
    }

    /**
     * Builds a new Venue from the reply's metaData rather than its top-level fields. It throws if
     * venue or its metaData is null.
     */
    fun setVenue(venue: Venue?) {
        this.venue = Venue()
        this.venue!!.id = venue!!.metaData!!.venueId
        this.venue!!.name = venue.metaData!!.venueName
        this.venue!!.logo = venue.metaData!!.venueLogo
    }

    /**
     * Read on every later getVenueEventList call. Passing null switches back to the id-based
     * request.
     */
    override fun setApiQuery(apiQuery: String?) {
        this.apiQuery = apiQuery
    }
}
