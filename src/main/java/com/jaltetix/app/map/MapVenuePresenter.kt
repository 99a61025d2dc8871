/*
 * Loads map data and pushes the results into a MapVenueContract.MapVenueView. getData fetches
 * venue pins for a bounding box and a date list. When the map is loaded and pins arrive, it sets
 * markers and clusters, and it can chain into getEventList for the first event page. getEventList
 * sends its response to one of two handlers, which append events and keep the next-page cursor in
 * nextList. Every view update waits on isActive, except setCluster after an empty pin list.
 */
package com.jaltetix.app.map

import android.text.TextUtils
import android.view.View

import com.jaltetix.app.model.SearchEventsList
import com.jaltetix.app.model.VenueMap
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapVenuePresenter(private val mMapVenueView: MapVenueContract.MapVenueView) : MapVenueContract.MapVenuePresenter {
    private var isDataLoaded = false
    private var isMapLoaded = false
    /**
     * Holds the next-page cursor from the last non-empty search response; null means no further
     * page. getNextList exposes it. Its presence also decides whether removeAdapterLoadingItem is
     * called and which flag displayErrorView gets.
     */
    private var nextList: String? = null
    private var isFirst = false


    init {
        isFirst = true
        // Hands this presenter to the view, which is the only place the instance is kept.
        mMapVenueView.setPresenter(this)
    }

    override fun getData(boundingBox: String, dates: List<String>, sortBy: String, isEventListNeeded: Boolean) {
        // The header value is "Token " plus FixrPref.authToken only when FixrPref.isLoggedIn;
        // otherwise it is null. enqueue runs the call asynchronously, and the results arrive in
        // the callback below.
        val call = RestClient.getRestClient().getVenuesPin(mMapVenueView.appBuildCode(),
                if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null,
                dates, boundingBox)
        call.enqueue(object : Callback<List<VenueMap>> {
            override fun onResponse(call: Call<List<VenueMap>>, response: Response<List<VenueMap>>) {
                if (response.isSuccessful) {
                    setDataLoaded(true)
                    val venueMapList = response.body()
                    // Pins are drawn only after setMapLoaded(true). Until then, even a successful
                    // response ends in the no-events view.
                    if (isMapLoaded) {
                        if (venueMapList == null || venueMapList.isEmpty()) {
                            if (mMapVenueView.isActive) {
                                mMapVenueView.removeItemsFromAdapter()
                                mMapVenueView.setLoadingPanel(View.GONE)
                                mMapVenueView.noEventListView()
                            }
                            // This runs whether or not the view is active, so clustering is
                            // refreshed even with no pins.
                            mMapVenueView.setCluster()
                        } else {
                            if (mMapVenueView.isActive) {
                                mMapVenueView.setMarkers(venueMapList)
                                mMapVenueView.setCluster()

                                // The adapter is cleared, then the first page is requested with
                                // page null, offset 0 and isEventList true. The result therefore
                                // goes to getSearchResultResponseForEventList.
                                if (isEventListNeeded) {
                                    mMapVenueView.removeItemsFromAdapter()
                                    getEventList(boundingBox, null, sortBy, dates, 0, true)
                                }
                            }
                        }
                    } else {
                        if (mMapVenueView.isActive) {
                            mMapVenueView.removeItemsFromAdapter()
                            mMapVenueView.setLoadingPanel(View.GONE)
                            mMapVenueView.noEventListView()
                        }
                    }
                } else {
                    if (mMapVenueView.isActive) {
                        mMapVenueView.removeItemsFromAdapter()
                        mMapVenueView.setLoadingPanel(View.GONE)
                        mMapVenueView.noEventListView()
                    }
                }
            }

            override fun onFailure(call: Call<List<VenueMap>>, t: Throwable) {
                if (mMapVenueView.isActive) {
                    // Passes true only when nextList holds a non-empty cursor. It passes false
                    // when nextList is null or "".
                    mMapVenueView.displayErrorView(nextList != null && nextList != "")
                }
            }
        })
    }

    override fun getEventList(boundingBox: String?, page: Int?, sortBy: String, dates: List<String>, offset: Int, isEventList: Boolean) {
        val call = RestClient.getRestClient().getSearchEvent(mMapVenueView.appBuildCode(),
                if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null,
                null,
                FixrPref.latitude.toDouble(),
                FixrPref.longitude.toDouble(),
                null,
                null,
                true,
                null,
                boundingBox,
                dates,
                page,
                sortBy,
                offset)
        call.enqueue(object : Callback<SearchEventsList> {
            override fun onFailure(call: Call<SearchEventsList>, t: Throwable) {
                if (mMapVenueView.isActive) {
                    mMapVenueView.displayErrorView(nextList != null && nextList != "")
                }
            }

            override fun onResponse(call: Call<SearchEventsList>, response: Response<SearchEventsList>) {
                // isEventList picks the handler. The two handlers differ only in showing sort-by
                // versus the venue header, and in the error handling for an unsuccessful response.
                if (isEventList) {
                    getSearchResultResponseForEventList(response)
                } else {
                    getSearchResultResponseForVenueEventList(response)
                }
            }
        })
    }

    override fun getNextList(): String? {
        return nextList
    }

    fun setNextList(next: String?) {
        nextList = next
    }

    override fun setMapLoaded(isMapLoaded: Boolean) {
        this.isMapLoaded = isMapLoaded
    }

    fun setDataLoaded(dataLoaded: Boolean) {
        isDataLoaded = dataLoaded
    }

    override fun isMapLoaded(): Boolean {
        return isMapLoaded
    }


    internal fun getSearchResultResponseForEventList(response: Response<SearchEventsList>) {
        if (response.isSuccessful) {
            if (mMapVenueView.isActive) {
                mMapVenueView.setLoadingPanel(View.GONE)
                val eventList = response.body()
                val events = eventList?.eventList
                if (eventList != null && events != null && !events.isEmpty()) {
                    // A stored cursor means this response is a follow-up page, so the adapter
                    // loading item is removed before the new events are appended.
                    if (nextList != null && nextList != "") {
                        mMapVenueView.removeAdapterLoadingItem(false)
                    }
                    // A null or empty next is stored as null, which ends paging. For example, if
                    // page 1 returns next "abc", nextList becomes "abc". If page 2 then returns
                    // next null, nextList becomes null and the check above is skipped next time.
                    setNextList(if (!TextUtils.isEmpty(eventList.next)) eventList.next else null)

                    mMapVenueView.displaySortBy(View.VISIBLE)
                    mMapVenueView.displayContentViews(View.VISIBLE)
                    mMapVenueView.addItemToAdapter(events)
                } else {
                    // An empty or missing list shows the no-events view and leaves nextList
                    // unchanged.
                    mMapVenueView.noEventListView()
                }
            }
        } else {
            if (mMapVenueView.isActive) {
                mMapVenueView.displayErrorView(nextList != null && nextList != "")
            }
        }
    }


    internal fun getSearchResultResponseForVenueEventList(response: Response<SearchEventsList>) {
        if (response.isSuccessful) {
            if (mMapVenueView.isActive) {
                mMapVenueView.setLoadingPanel(View.GONE)
                val eventList = response.body()
                val events = eventList?.eventList
                if (eventList != null && events != null && !events.isEmpty()) {
                    if (nextList != null && nextList != "") {
                        mMapVenueView.removeAdapterLoadingItem(false)
                    }
                    setNextList(if (!TextUtils.isEmpty(eventList.next)) eventList.next else null)

                    // The venue header is shown instead of sort-by. Otherwise this branch matches
                    // getSearchResultResponseForEventList, including the cursor update.
                    mMapVenueView.displayVenueHeader(View.VISIBLE)
                    mMapVenueView.displayContentViews(View.VISIBLE)
                    mMapVenueView.addItemToAdapter(events)
                } else {
                    mMapVenueView.noEventListView()
                }
            }
        }
    }
}
