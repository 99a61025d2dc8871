/*
 * Runs the event search request through RestClient and passes the result to the event view,
 * keeping the current query text and the link to the next results page. Building the presenter
 * registers it with the view through setPresenter. Each response goes to getSearchResultResponse,
 * which adds the events to the view or shows the empty or error state. The view is changed only
 * while isActive is true.
 */
package com.jaltetix.app.search.extended

import android.text.TextUtils
import android.view.View
import com.jaltetix.app.model.SearchEventsList
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchExtendedEventPresenter(private val searchExtendedEventView: SearchExtendedContract.SearchExtendedEventView) :
    SearchExtendedContract.SearchExtendedEventPresenter {
    /**
     * Next-page link from the last non-empty response; null when that response had none. An empty
     * result leaves it unchanged.
     */
    private var nextList: String? = null
    override fun getNextList() = nextList
    override fun setNextList(nextList: String?) {
        this.nextList = nextList
    }

    private var currentSearch: String = ""
    fun getCurrentSearch(): String {
        return currentSearch
    }

    override fun setCurrentSearch(currentSearch: String) {
        this.currentSearch = currentSearch
    }

    /**
     * A stored latitude or longitude of exactly 0f counts as unset and is sent as null. The
     * latitude and longitude parameters are sent as separate fields.
     */
    override fun getSearchResult(guests: Int, latitude: String?, longitude: String?, freeEvent: Boolean?, tagIds: List<Int?>?) {
        RestClient.getRestClient().getSearchEvent(searchExtendedEventView.appBuildCode(),
            if (FixrPref.isLoggedIn) "Token ${FixrPref.authToken}" else null,
            getCurrentSearch(), if (FixrPref.latitude != 0f) FixrPref.latitude.toDouble() else null,
            if (FixrPref.longitude != 0f) FixrPref.longitude.toDouble() else null, latitude, longitude,
            freeEvent, tagIds, null, null, null, null, guests
        ).enqueue(object : Callback<SearchEventsList?> {
            override fun onResponse(call: Call<SearchEventsList?>, response: Response<SearchEventsList?>) {
                getSearchResultResponse(response)
            }

            override fun onFailure(call: Call<SearchEventsList?>, t: Throwable) {
                if (searchExtendedEventView.isActive) {
                    // True only when a next-page link is held: "p2" gives true, while null or ""
                    // gives false.
                    searchExtendedEventView.displayErrorView(nextList != null && nextList != "")
                }
            }
        })
    }

    internal fun getSearchResultResponse(response: Response<SearchEventsList?>) {
        if (response.isSuccessful) {
            if (searchExtendedEventView.isActive) {
                searchExtendedEventView.setLoadingPanel(View.GONE)
                val eventsList = response.body()
                if (eventsList?.eventList != null && !eventsList.eventList!!.isEmpty()) {
                    searchExtendedEventView.removeAdapterLoadingItem(false)
                    // A blank next link becomes null, so later error calls pass false.
                    nextList = if (!TextUtils.isEmpty(eventsList.next)) eventsList.next else null
                    searchExtendedEventView.addItemToAdapter(eventsList.eventList!!)
                } else searchExtendedEventView.noEventListView()
            }
        } else if (searchExtendedEventView.isActive) {
            searchExtendedEventView.displayErrorView(nextList != null && nextList != "")
        }
    }

    /**
     * Declared after the fields, so they are initialised before the view receives this presenter.
     */
    init {
        searchExtendedEventView.setPresenter(this)
    }
}
