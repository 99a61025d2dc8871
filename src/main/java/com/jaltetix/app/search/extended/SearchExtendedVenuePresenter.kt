/*
 * Loads venue search results page by page over REST and hands them to the view. Constructing the
 * presenter registers it with the view. It keeps the query text and the link to the next page.
 * getSearchResult queues an async call, and a successful reply goes to getSearchResultResponse,
 * which updates the view only while it is active. A non-empty nextList means a previous page
 * already loaded, which decides whether the adapter's loading row is removed and which error mode
 * is shown.
 */
package com.jaltetix.app.search.extended

import android.view.View
import com.jaltetix.app.model.SearchVenuesList
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchExtendedVenuePresenter (private val searchExtendedVenueView: SearchExtendedContract.SearchExtendedVenueView) : SearchExtendedContract.SearchExtendedVenuePresenter {
    /**
     * Null before the first load and whenever the last reply had no next link.
     */
    private var nextList: String? = null
    override fun getNextList() = nextList
    override fun setNextList(nextList: String?) {
        this.nextList = nextList
    }
    /**
     * Query sent with every request; stays empty until setCurrentSearch is called.
     */
    private var currentSearch = ""

    init {
        searchExtendedVenueView.setPresenter(this)
    }

    override fun getSearchResult(page: Int) {
        // The token header is sent only when logged in, and a stored coordinate of 0f counts as
        // unset and goes as null, so latitude 0f with longitude 12.5f sends null and 12.5.
        val call = RestClient.getRestClient().getSearchVenues(
            searchExtendedVenueView.appBuildCode(),
            if (FixrPref.isLoggedIn) "Token ${FixrPref.authToken}" else null,
            currentSearch,
            if (FixrPref.latitude != 0f) FixrPref.latitude.toDouble() else null,
            if (FixrPref.longitude != 0f) FixrPref.longitude.toDouble() else null,
            page
        )
        call.enqueue(object : Callback<SearchVenuesList> {
            override fun onResponse(call: Call<SearchVenuesList>, response: Response<SearchVenuesList>) {
                getSearchResultResponse(response)
            }
            override fun onFailure(call: Call<SearchVenuesList>, throwable: Throwable) {
                if (searchExtendedVenueView.isActive) {
                    // True means a page was already shown, so the failure happened while
                    // paginating.
                    searchExtendedVenueView.displayErrorView(nextList != null && nextList != "")
                }
            }
        })
    }

    internal fun getSearchResultResponse(response: Response<SearchVenuesList>) {
        if (response.isSuccessful) {
            if (searchExtendedVenueView.isActive) {
                searchExtendedVenueView.setLoadingPanel(View.GONE)
                val venuesList = response.body()
                val venues = venuesList?.venueList
                if (venuesList != null && venues != null  && venues.isNotEmpty()) {
                    // A loading row exists only after a page that had a next link, so this is
                    // checked before nextList is overwritten below.
                    if (nextList != null && nextList != "") {
                        searchExtendedVenueView.removeAdapterLoadingItem(false)
                    }

                    // An empty link is turned into null so that both cases read as "no more
                    // pages".
                    nextList = if (venuesList.next.isNullOrEmpty()) null else venuesList.next
                    searchExtendedVenueView.addItemToAdapter(venuesList)

                } else {
                    searchExtendedVenueView.noEventListView()
                }
            }
        } else {
            if (searchExtendedVenueView.isActive) {
                searchExtendedVenueView.displayErrorView(nextList != null && nextList != "")
            }
        }
    }

    override fun setCurrentSearch(currentSearch: String) {
        this.currentSearch = currentSearch
    }
}
