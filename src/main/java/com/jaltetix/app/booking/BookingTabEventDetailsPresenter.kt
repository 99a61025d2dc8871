/*
 * Tracks whether the event's organiser is followed, for the event details tab, and fetches that
 * state from the server. getOrganiserFavourite sends the build code, a token header, the organiser
 * id and optional coordinates. A successful HTTP status is read as followed and any error status
 * as not followed. Either response, or a network failure, reveals the follow control in an active
 * view. The view can also set the flag directly through setFavorite.
 */
package com.jaltetix.app.booking

import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookingTabEventDetailsPresenter(private val bookingDetailView: BookingDetailContract.BookingTabEventDetailsView) : BookingDetailContract.BookingTabEventDetailsPresenter {
    /**
     * Starts false and changes only through setFavorite or a server response.
     */
    private var isFavorite = false
    override fun isFavorite() = isFavorite
    override fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
    }

    override fun getOrganiserFavourite(organiserId: Int) {
        // Location is only sent when a non-zero position is stored
        RestClient.getRestClient().getOrganiserFavouriteById(bookingDetailView.appBuildCode(),
            ("Token "
                    + FixrPref.authToken), organiserId,
            if (FixrPref.latitude != 0f) FixrPref.latitude.toDouble() else null,
            if (FixrPref.longitude != 0f) FixrPref.longitude.toDouble() else null).enqueue(object : Callback<JsonObject?> {
            // A network failure leaves isFavorite at its previous value.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (bookingDetailView.isActive()) {
                    bookingDetailView.makeFollowVisible()
                    bookingDetailView.changeFavoriteStyle(true)
                }
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                // Only the status code decides: a 2xx response sets true and a 404 sets false. The
                // body is never read.
                isFavorite = response.isSuccessful
                if (bookingDetailView.isActive()) {
                    bookingDetailView.makeFollowVisible()
                    bookingDetailView.changeFavoriteStyle(true)
                }
            }
        })
    }

    /**
     * Registers with the view at construction, so the view can call back into this presenter
     * straight away.
     */
    init {
        bookingDetailView.setPresenter(this)
    }
}
