/*
 * Runs organiser searches for a view and turns each response into calls on that view. The
 * constructor stores the view, starts with an empty search term and registers itself through
 * setPresenter. getSearchResult sends the search term, ids and offset, and passes each response to
 * getSearchResultResponse. nextList keeps the pagination link from the last response, and both the
 * success and error paths read it.
 */
package com.jaltetix.app.search.extended

import android.text.TextUtils
import android.view.View
import com.jaltetix.app.model.SearchOrganiserList
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchExtendedOrganiserPresenter(searchExtendedOrganiserView: SearchExtendedContract.SearchExtendedOrganiserView) : SearchExtendedContract.SearchExtendedOrganiserPresenter {
    private val searchExtendedOrganiserView: SearchExtendedContract.SearchExtendedOrganiserView
    /**
     * Search term sent with each request; empty until setCurrentSearch is called.
     */
    private var currentSearch: String
    /**
     * Link to the next page, or null when no further page is known. A non-empty value tells the
     * response and error paths that the list may end in a loading row.
     */
    private var nextList: String? = null
    override fun getNextList(): String? {
        return nextList
    }

    override fun setNextList(nextList: String?) {
        this.nextList = nextList
    }

    override fun getSearchResult(offset: Int, ids: List<Int?>?) {
        // The auth argument is "Token " plus the stored token when logged in, or null for
        // anonymous requests.
        RestClient.getRestClient().getSearchOrganisers(
                searchExtendedOrganiserView.appBuildCode(),
                if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null,
                currentSearch,
                ids,
                offset).enqueue(object : Callback<SearchOrganiserList?> {
            override fun onResponse(call: Call<SearchOrganiserList?>, response: Response<SearchOrganiserList?>) {
                getSearchResultResponse(response)
            }

            override fun onFailure(call: Call<SearchOrganiserList?>, t: Throwable) {
                // Skips all view calls once the view reports it is no longer active.
                if (searchExtendedOrganiserView.isActive()) {
                    searchExtendedOrganiserView.displayErrorView(
                            getNextList() != null && getNextList() != "")
                }
            }
        })
    }

    /**
     * Works only on the view and nextList, so it can be handed a Response directly without a
     * network call.
     */
    internal fun getSearchResultResponse(response: Response<SearchOrganiserList?>) {
        if (response.isSuccessful) {
            if (searchExtendedOrganiserView.isActive()) {
                searchExtendedOrganiserView.setLoadingPanel(View.GONE)
                val searchOrganiserList = response.body()
                if (searchOrganiserList != null && searchOrganiserList.organiserList != null && !searchOrganiserList.organiserList!!.isEmpty()) {
                    // When a next page was pending, the trailing loading row is removed before the
                    // new items are appended.
                    if (getNextList() != null && getNextList() != "") {
                        searchExtendedOrganiserView.removeAdapterLoadingItem(false)
                    }
                    // An empty or missing next link is stored as null, which stops further page
                    // loads.
                    nextList = if (!TextUtils.isEmpty(searchOrganiserList.next)) searchOrganiserList.next else null
                    searchExtendedOrganiserView.addItemToAdapter(searchOrganiserList)
                } else {
                    // A null body, a null list or an empty list is reported as having no results.
                    searchExtendedOrganiserView.noEventListView()
                }
            }
        } else {
            if (searchExtendedOrganiserView.isActive()) {
                // The flag is true when a later page was being fetched, so the view can mark the
                // failed row instead of clearing the whole list.
                searchExtendedOrganiserView.displayErrorView(
                        (getNextList() != null && getNextList() != ""))
            }
        }
    }

    override fun setCurrentSearch(currentSearch: String) {
        this.currentSearch = currentSearch
    }

    init {
        this.searchExtendedOrganiserView = searchExtendedOrganiserView
        currentSearch = ""
        // Hands this presenter to the view so the view can call back into it.
        searchExtendedOrganiserView.setPresenter(this)
    }
}
