/*
 * Loads the organisers the user follows in pages of 25, sending the stored location with each
 * request, and chains requests until the next link is empty or a page has no rows. Results build
 * up in the promoters field across the chain, which is why page 0 replaces it and later pages
 * append to it. Each organiser is marked as a favourite and added to the view's favourites helper
 * as it arrives, so the local store fills even if a later page fails. Notification settings are
 * saved through a separate user update.
 */
package com.jaltetix.app.setting.page

import com.jaltetix.app.model.FavoritePromoterItem
import com.jaltetix.app.model.Promoter
import com.jaltetix.app.model.User
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the organisers the user follows, page by page until the server has no next page, and saves
 * the channels the user wants their news on.
 */
class FollowingPresenter(private val followingView: FollowingContract.FollowingView) : FollowingContract.FollowingPresenter {
    private var promoters = ArrayList<Promoter>()

    init {
        followingView.setPresenter(this)
    }

    override fun getFollowingOrganiser(pageIndex: Int) {
        // A new list for each load, so an adapter showing the previous one is left untouched.
        if (pageIndex == 0) promoters = ArrayList()
        RestClient.getRestClient().getFavouritePromoters(
            followingView.appBuildCode(), "Token " + FixrPref.authToken,
            FixrPref.latitude.toDouble(), FixrPref.longitude.toDouble(), PAGE_SIZE, pageIndex * PAGE_SIZE
        ).enqueue(object : Callback<FavoritePromoterItem> {
            override fun onResponse(call: Call<FavoritePromoterItem>, response: Response<FavoritePromoterItem>) {
                if (!followingView.isActive()) return
                val page = response.body()
                // On an error, the rows from earlier pages stay in promoters and in the favourites
                // helper, but the list is not shown.
                if (!response.isSuccessful || page == null) {
                    followingView.displayError()
                    return
                }
                page.results.orEmpty().forEach {
                    // Every organiser in this list is followed; the local store is kept in step.
                    it.isFavorite = true
                    followingView.favPromoterHelper.addFavorite(it)
                    promoters.add(it)
                }
                // An empty page stops the chain even when next is set, so the recursion always
                // ends once the server runs out of rows.
                if (!page.next.isNullOrEmpty() && !page.results.isNullOrEmpty()) {
                    getFollowingOrganiser(pageIndex + 1)
                } else {
                    followingView.setLoading(false)
                    followingView.displayCurrentList(promoters)
                }
            }

            override fun onFailure(call: Call<FavoritePromoterItem>, t: Throwable) {
                if (followingView.isActive()) followingView.displayError()
            }
        })
    }

    /**
     * Sends the user with the chosen notification channels; the stored user is replaced by the
     * server's answer.
     */
    override fun setNotifications(user: User) {
        RestClient.getRestClient().updateUser(followingView.appBuildCode(), "Token " + FixrPref.authToken, user)
            .enqueue(object : Callback<User> {
                // Neither outcome reaches the view, so a rejected or failed update leaves the
                // stored user JSON as it was and shows no message.
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) FixrPref.setUserJson(Gson().toJson(body))
                }

                override fun onFailure(call: Call<User>, t: Throwable) {}
            })
    }

    companion object {
        private const val PAGE_SIZE = 25
    }
}
