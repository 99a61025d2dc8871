/*
 * Fetches search suggestions for the typed text and turns the reply into one flat list for the
 * view. The view receives this presenter at construction. The caller sets the text with
 * setCurrentText before calling getSearchResult, which sends it and passes any reply to
 * getSearchResultResponse. That method lists events, venues and organisers in that order, puts a
 * header before each group and marks the first header as the top one. Each update to the view is
 * skipped when the view reports that it is no longer active.
 */
package com.jaltetix.app.search

import android.view.View
import com.jaltetix.app.model.Search
import com.jaltetix.app.model.SearchHeader
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchPresenter(private val searchView: SearchContract.SearchView)
    : SearchContract.SearchPresenter {

    private var currentText: String = ""
    override fun getCurrentText() = currentText
    override fun setCurrentText(currentText: String) {
        this.currentText = currentText
    }

    init {
        searchView.setPresenter(this)
    }

    override fun getSearchResult() {
        // The authorization argument is "Token " plus the stored token only when logged in, and
        // null otherwise.
        val searchCall = RestClient.getRestClient().getSearchAutoSuggest(searchView.appBuildCode(),
                 if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null, currentText)
        searchCall.enqueue(object : Callback<Search> {
            override fun onResponse(call: Call<Search>, response: Response<Search>) {
                getSearchResultResponse(response)
            }

            override fun onFailure(call: Call<Search>, t: Throwable) {
                // A call that fails without an HTTP reply shows the same error as a non-success
                // status.
                if (searchView.isActive()) {
                    searchView.displayError()
                }
            }
        })
    }

    /**
     * A non-success HTTP status shows the generic error. A success where all three lists are null
     * or empty shows the no-results view and returns before any list is built.
     */
    internal fun getSearchResultResponse(response: Response<Search>) {
        if (response.isSuccessful) {
            // The loading panel is hidden before the empty check, so it is also gone when the
            // no-results view appears.
            if (searchView.isActive()) {
                searchView.setLoadingPanel(View.GONE)
            }

            val search = response.body()
            if ((search!!.events == null || search.events!!.isEmpty()) && (search.organisers == null || search.organisers!!.isEmpty())
                    && (search.venues == null || search.venues!!.isEmpty())) {
                if (searchView.isActive()) {
                    searchView.displaySearchErrorView()
                }
                return
            }

            // For example, two events, no venues and one organiser give five items: event header
            // (top), the two events, organiser header, the organiser.
            val listSearch = ArrayList<com.jaltetix.app.model.Item>()
            // Only the first section header shown is marked as the top header
            var showHeader = false
            if (!search.events.isNullOrEmpty()) {
                for (i in 0 until search.events!!.size) {
                    if (i == 0) {
                        showHeader = true
                        val searchHeader = SearchHeader()
                        searchHeader.type = 1
                        // Each header carries its group's size and the search text.
                        searchHeader.currentTotalItem = search.events!!.size
                        searchHeader.name = currentText
                        searchHeader.isTopHeader = true
                        listSearch.add(searchHeader)
                    }
                    listSearch.add(search.events!![i])
                }
            }

            if (!search.venues.isNullOrEmpty()) {
                for (i in 0 until search.venues!!.size) {
                    if (i == 0) {
                        val searchHeader = SearchHeader()
                        searchHeader.type = 2
                        searchHeader.currentTotalItem = search.venues!!.size
                        searchHeader.name = currentText
                        // A venue header becomes the top one only when there were no events.
                        if (!showHeader) {
                            showHeader = true
                            searchHeader.isTopHeader = true
                        }

                        listSearch.add(searchHeader)
                    }
                    listSearch.add(search.venues!![i])
                }
            }

            if (!search.organisers.isNullOrEmpty()) {
                for (i in 0 until search.organisers!!.size) {
                    if (i == 0) {
                        val searchHeader = SearchHeader()
                        searchHeader.type = 3
                        searchHeader.currentTotalItem = search.organisers!!.size
                        searchHeader.name = currentText
                        if (!showHeader) {
                            showHeader = true
                            searchHeader.isTopHeader = true
                        }
                        listSearch.add(searchHeader)
                    }
                    listSearch.add(search.organisers!![i])
                }
            }
            if (searchView.isActive()) {
                if (listSearch.size > 0) {
                    searchView.setSearchAdapter(listSearch, currentText)
                } else {
                    searchView.displaySearchErrorView()
                }
            }
        } else {
            if (searchView.isActive()) {
                searchView.displayError()
            }
        }
    }
}
