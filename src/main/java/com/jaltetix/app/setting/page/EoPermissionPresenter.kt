/*
 * Fetches the GDPR permission list in pages of 25 by chaining one request per page. Each callback
 * copies the rows gathered so far, appends the new results and asks for the next page until the
 * server signals the end. Only the last callback hands the list to the view, so the user sees one
 * complete list and never a list that grows page by page. Deletion is a separate request whose
 * only visible outcome can be the error view.
 */
package com.jaltetix.app.setting.page

import com.jaltetix.app.model.GdprList
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the organiser permissions (GDPR consents) page by page until the server has no next page,
 * and withdraws one when the user removes it.
 */
class EoPermissionPresenter(private val eoPermissionView: EoPermissionContract.EoPermissionView) :
    EoPermissionContract.EoPermissionPresenter {

    init {
        eoPermissionView.setPresenter(this)
    }

    override fun getGDPR(pageIndex: Int, currentList: List<GdprList.GdprItem>?) {
        // The offset is pageIndex times PAGE_SIZE, so page 2 asks for the rows starting at 50.
        RestClient.getRestClient().getGDPRList(
            eoPermissionView.appBuildCode(), "Token " + FixrPref.authToken, PAGE_SIZE, pageIndex * PAGE_SIZE
        ).enqueue(object : Callback<GdprList> {
            override fun onResponse(call: Call<GdprList>, response: Response<GdprList>) {
                if (!eoPermissionView.isActive()) return
                val page = response.body()
                // A failed page, even late in the chain, shows the error view and discards every
                // row gathered so far.
                if (!response.isSuccessful || page == null) {
                    eoPermissionView.displayError()
                    return
                }
                // Copying leaves the caller's list untouched, and a null list starts the copy from
                // empty.
                val list = ArrayList(currentList.orEmpty())
                list.addAll(page.results.orEmpty())
                // An empty page ends the chain even when next is set, so a server that answers
                // with no rows cannot keep the requests going.
                if (!page.next.isNullOrEmpty() && !page.results.isNullOrEmpty()) {
                    getGDPR(pageIndex + 1, list)
                } else if (list.isEmpty()) {
                    // This branch leaves the loading state as it is; only the non-empty branch
                    // calls setLoading(false).
                    eoPermissionView.displayEmptyListError()
                } else {
                    eoPermissionView.setLoading(false)
                    eoPermissionView.displayCurrentList(list)
                }
            }

            override fun onFailure(call: Call<GdprList>, t: Throwable) {
                if (eoPermissionView.isActive()) eoPermissionView.displayError()
            }
        })
    }

    /**
     * The row is already gone from the list; if the server keeps the permission, the error view
     * offers a reload.
     */
    override fun deleteGDPR(id: Int) {
        RestClient.getRestClient().deleteGDPRItem(eoPermissionView.appBuildCode(), "Token " + FixrPref.authToken, id)
            .enqueue(object : Callback<JsonObject> {
                // The body of a successful answer is ignored; the view changes only on an
                // unsuccessful status or a network failure.
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (!response.isSuccessful && eoPermissionView.isActive()) eoPermissionView.displayError()
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (eoPermissionView.isActive()) eoPermissionView.displayError()
                }
            })
    }

    companion object {
        private const val PAGE_SIZE = 25
    }
}
