/*
 * Fetches event or organiser categories through a Retrofit REST client and passes the outcome back
 * to the filter view. The constructor registers itself with the view through setPresenter, so the
 * view can call it as soon as it is built. Both requests send the view's build code and, when
 * logged in, a "Token "-prefixed auth value, otherwise null. On a successful response the loading
 * panel is hidden and results go to setFilterAdapter; on an unsuccessful one the category header
 * is also hidden and the error view shown.
 */
package com.jaltetix.app.search

import android.view.View
import com.jaltetix.app.model.FilterCategory
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilterPresenter(
    private val filterView: FilterContract.FilterView
) :
    FilterContract.FilterPresenter {

    init {
        filterView.setPresenter(this)
    }

    override fun getEventCategories() {
        RestClient.getRestClient().getEventCategory(
            filterView.appBuildCode(),
            if (FixrPref.isLoggedIn) "Token ${FixrPref.authToken}" else null
        ).enqueue(object : Callback<FilterCategory.FilterList> {
            // Transport failures go straight to the error view.
            override fun onFailure(call: Call<FilterCategory.FilterList>, t: Throwable) {
                filterView.displayError()
            }

            override fun onResponse(
                call: Call<FilterCategory.FilterList>,
                response: Response<FilterCategory.FilterList>
            ) {
                if (response.isSuccessful) {
                    filterView.setLoadingPanel(View.GONE)
                    // A successful response is expected to carry a body; a null results list
                    // leaves the current adapter unchanged.
                    response.body()!!.results?.let {
                        filterView.setFilterAdapter(it)
                    }
                } else {
                    filterView.setLoadingPanel(View.GONE)
                    filterView.setCategoryHeaderVisibility(View.GONE)
                    filterView.displayError()
                }
            }
        })
    }

    override fun getOrganiserCategories() {
        // Same flow as getEventCategories, aimed at the organiser category endpoint.
        RestClient.getRestClient().getOrganiserCategory(
            filterView.appBuildCode(),
            if (FixrPref.isLoggedIn) "Token ${FixrPref.authToken}" else null
        ).enqueue(object : Callback<FilterCategory.FilterList> {
            override fun onFailure(call: Call<FilterCategory.FilterList>, t: Throwable) {
                filterView.displayError()
            }

            override fun onResponse(
                call: Call<FilterCategory.FilterList>,
                response: Response<FilterCategory.FilterList>
            ) {
                if (response.isSuccessful) {
                    filterView.setLoadingPanel(View.GONE)
                    response.body()!!.results?.let {
                        filterView.setFilterAdapter(it)
                    }
                } else {
                    filterView.setLoadingPanel(View.GONE)
                    filterView.setCategoryHeaderVisibility(View.GONE)
                    filterView.displayError()
                }
            }
        })
    }
}
