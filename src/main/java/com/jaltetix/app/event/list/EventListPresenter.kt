/*
 * Fetches pages of a general event list and feeds them into an EventListView. buildUrl combines
 * the endpoint in apiQuery with the stored location and an offset. getEventList and
 * getRecommendedEventList send that URL through browseEventListCallback into
 * getBrowseEventListResponse, while getRelatedEvent uses its own callback into
 * getRelatedEventResponse. Both response handlers update nextList, and its state decides whether a
 * loading row is removed and how errors are flagged. setApiQuery must run before any fetch,
 * because a null apiQuery makes buildUrl return null and the screen close.
 */
package com.jaltetix.app.event.list

import android.text.TextUtils
import android.view.View
import com.jaltetix.app.model.BrowseEventListItem
import com.jaltetix.app.model.EventListItem
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import java.net.URISyntaxException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter for a curated or related event list. The list's endpoint comes in as apiQuery (for
 * example "search/events/popular" or "api/v2/app/event/{id}/related-events"); each page is asked
 * for at an offset, which the view reads from the "next" link kept in nextList.
 */
class EventListPresenter(
    private val eventListView: EventListContract.EventListView
) : EventListContract.EventListPresenter {
    private var apiQuery: String? = null
    /**
     * Set only from the "next" field of the last successful page and never used as a URL here; its
     * presence alone drives the loading-row and error logic.
     */
    private var nextList: String? = null

    init {
        // The presenter registers itself with its view on creation, before the view is created.
        eventListView.setPresenter(this)
    }

    override fun getApiQuery(): String? {
        return apiQuery
    }

    override fun setApiQuery(query: String?) {
        this.apiQuery = query
    }

    override fun getNextList(): String? {
        return nextList
    }

    /**
     * A non-empty nextList means a later page was asked for, so the view has a loading row at the
     * end of the list.
     */
    private fun isNextList(): Boolean {
        return nextList != null && nextList != ""
    }

    /**
     * Passed as the auth argument of every request with the "Token " prefix; logged-out users send
     * null.
     */
    private fun authToken(): String? {
        return if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null
    }

    /**
     * The list's endpoint with the stored location, an optional limit and the offset appended. A
     * coordinate of exactly 0 counts as unknown and is left out. The search endpoints take "lat"
     * and "lon", the api/v2 endpoints "latitude" and "longitude".
     */
    private fun buildUrl(offset: Int, latitudeName: String, longitudeName: String, limit: Int?): String? {
        val apiQuery = this.apiQuery ?: return null
        return try {
            var uri = Utils.appendUri(
                apiQuery,
                if (FixrPref.latitude != 0f) "$latitudeName=" + FixrPref.latitude else null
            )
            uri = Utils.appendUri(
                uri.toString(),
                if (FixrPref.longitude != 0f) "$longitudeName=" + FixrPref.longitude else null
            )
            if (limit != null) {
                uri = Utils.appendUri(uri.toString(), "limit=$limit")
            }
            // Offset always comes last; a related-events URL, for instance, gains latitude,
            // longitude, limit=25 and offset in that order.
            uri = Utils.appendUri(uri.toString(), "offset=$offset")
            uri.toString()
        } catch (e: URISyntaxException) {
            // A malformed endpoint is logged and gives null, which each caller handles like a
            // missing query by closing the screen.
            e.printStackTrace()
            null
        }
    }

    override fun getEventList(offset: Int) {
        val url = buildUrl(offset, "lat", "lon", null)
        if (url != null) {
            RestClient.getRestClient()
                .getEventsUrl(eventListView.appBuildCode(), authToken(), url)
                .enqueue(browseEventListCallback)
        } else {
            eventListView.closeActivity()
        }
    }

    /**
     * Shares browseEventListCallback with getEventList, so recommended pages go through the same
     * V3 handling.
     */
    override fun getRecommendedEventList(offset: Int) {
        val url = buildUrl(offset, "lat", "lon", null)
        if (url != null) {
            RestClient.getRestClient()
                .getRecommendedEventsUrl(eventListView.appBuildCode(), authToken(), url)
                .enqueue(browseEventListCallback)
        } else {
            eventListView.closeActivity()
        }
    }

    override fun getRelatedEvent(offset: Int) {
        val url = buildUrl(offset, "latitude", "longitude", 25)
        if (url != null) {
            RestClient.getRestClient()
                .getRelatedEventAll(eventListView.appBuildCode(), authToken(), url)
                .enqueue(object : Callback<EventListItem> {
                    override fun onResponse(call: Call<EventListItem>, response: Response<EventListItem>) {
                        getRelatedEventResponse(response)
                    }

                    override fun onFailure(call: Call<EventListItem>, t: Throwable) {
                        // A failure after the view is gone is dropped; the flag tells the view
                        // whether the lost request was for a later page.
                        if (eventListView.isActive) {
                            eventListView.displayErrorView(isNextList())
                        }
                    }
                })
        } else {
            eventListView.closeActivity()
        }
    }

    /**
     * Holds no per-request state, so one instance serves every call of both V3 fetches.
     */
    private val browseEventListCallback = object : Callback<BrowseEventListItem> {
        override fun onResponse(call: Call<BrowseEventListItem>, response: Response<BrowseEventListItem>) {
            getBrowseEventListResponse(response)
        }

        override fun onFailure(call: Call<BrowseEventListItem>, t: Throwable) {
            if (eventListView.isActive) {
                eventListView.displayErrorViewV3(isNextList())
            }
        }
    }

    /**
     * Pages of the V3 lists (online, popular, free, this week, recommended). A later page first
     * drops the loading row; an empty "next" is stored as null, which marks the last page.
     */
    internal fun getBrowseEventListResponse(response: Response<BrowseEventListItem>) {
        // A response for an inactive view is ignored entirely, and nextList is not updated either.
        if (!eventListView.isActive) {
            return
        }
        if (response.isSuccessful) {
            eventListView.displayLoadingProgress(View.GONE)
            val item = response.body()
            // Checked before nextList is overwritten, because the old value says whether this
            // request had a loading row. Testing after the update would miss the row whenever this
            // page is the last one.
            if (isNextList()) {
                eventListView.removeAdapterLoadingItemV3(false)
            }
            // For example, a next of "" or null becomes null, so isNextList turns false and later
            // errors are passed to the view with a false flag.
            nextList = if (!TextUtils.isEmpty(item?.next)) item!!.next else null
            val results = item?.results
            if (results != null && results.isNotEmpty()) {
                eventListView.addItemToAdapterV3(results)
            } else {
                eventListView.noEventListView()
            }
        } else {
            // nextList is left as it was, so the flag still reports whether the failed request was
            // for a later page.
            eventListView.displayErrorViewV3(isNextList())
        }
    }

    /**
     * Pages of the related list, in the older Event model; same flow as the V3 lists.
     */
    internal fun getRelatedEventResponse(response: Response<EventListItem>) {
        if (!eventListView.isActive) {
            return
        }
        if (response.isSuccessful) {
            eventListView.displayLoadingProgress(View.GONE)
            val item = response.body()
            if (isNextList()) {
                // Uses the non-V3 adapter methods because EventListItem carries the Event model.
                eventListView.removeAdapterLoadingItem(false)
            }
            nextList = if (!TextUtils.isEmpty(item?.next)) item!!.next else null
            val results = item?.results
            if (results != null && results.isNotEmpty()) {
                eventListView.addItemToAdapter(results)
            } else {
                eventListView.noEventListView()
            }
        } else {
            eventListView.displayErrorView(isNextList())
        }
    }
}
