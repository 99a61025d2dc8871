/*
 * Mirrors a user's favourite venues between a local content-provider table at CONTENT_URI +
 * "entry/venue" and the server, with rows keyed by server_id plus FixrPref.userId and flags held
 * as "true" or "false" text. onFavoritePress changes the local row and marks it dirty before an
 * asynchronous post or delete, and the response handler either clears is_dirty or deletes the row.
 * Rows still dirty after a failed or rejected request are sent again by updateDirtyFavorite.
 * Calling setDeletedFlag, then addFavorite for each kept venue, then deleteFavoritesDeleted
 * removes the rows not reset to is_deleted "false" in between.
 */
package com.jaltetix.app.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.Constants
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavouriteVenueHelper {

    /**
     * Also used inside the Retrofit callbacks, which run after the calling method has already
     * returned.
     */
    private val context: Context
    /**
     * Null unless the two-argument constructor was used; each callback checks it before calling
     * onQueryDone.
     */
    private var currentRequestFinished: RequestFinished? = null

    /**
     * Signals that a venue request received a response; no data is passed back.
     */
    interface RequestFinished {
        fun onQueryDone()
    }

    constructor(context: Context, requestFinished: RequestFinished) {
        this.context = context
        currentRequestFinished = requestFinished
    }

    constructor(context: Context) {
        this.context = context
    }

    /**
     * Asynchronous server delete; a 2xx or a 404, where the server already lacks the venue,
     * notifies the listener and deletes the local row for this venue and user. Other responses and
     * failed calls keep the row dirty with is_favourite "false", so updateDirtyFavorite sends the
     * delete again.
     */
    private fun deleteData(id: Int) {
        RestClient.getRestClient().deleteFavouriteVenue(Utils.getAppBuildCode(context), "Token " + FixrPref.authToken, id).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful() || response.code() == 404) {
                    if (currentRequestFinished != null) {
                        currentRequestFinished!!.onQueryDone()
                    }
                    val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "venue")
                    val selection = "server_id= $id AND user_id =" + FixrPref.userId
                    if (context != null && context.contentResolver != null) {
                        context.contentResolver.delete(uri, selection, null)
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {

            }
        })
    }

    /**
     * Maps the cursor's current row to a Venue, storing an empty logo as null; setDeletedFlag
     * reads only localId from the result.
     */
    private fun getVenueFavoriteHandler(cursor: Cursor): Venue {
        val tempFavourite = Venue()
        tempFavourite.id = cursor.getInt(cursor.getColumnIndexOrThrow("server_id"))
        tempFavourite.localId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        tempFavourite.image = cursor.getString(cursor.getColumnIndexOrThrow("logo"))
        if (tempFavourite.image != null && tempFavourite.image == "") {
            tempFavourite.image = null
        }
        tempFavourite.name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
        return tempFavourite
    }

    /**
     * Sends {"id": id}; onQueryDone fires before the status check, so the listener hears about
     * errors too. A 409 is handled like success, so a venue the server already holds stops being
     * dirty instead of being re-posted by every updateDirtyFavorite call.
     */
    private fun postData(id: Int) {
        val json = HashMap<String, Int>()
        json.put("id", id)
        RestClient.getRestClient().postFavouriteVenue(Utils.getAppBuildCode(context), "Token " + FixrPref.authToken, json).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (currentRequestFinished != null) {
                    currentRequestFinished!!.onQueryDone()
                }
                if (response.isSuccessful() || response.code() == 409) {
                    val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "venue")
                    val selection = "server_id= $id AND user_id =" + FixrPref.userId
                    val values = ContentValues()
                    values.put("server_id", id)
                    values.put("is_dirty", "false")
                    values.put("is_deleted", "false")
                    if (context != null && context.contentResolver != null) {
                        context.contentResolver.update(uri, values, selection, null)
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {

            }
        })
    }

    /**
     * Records a server-confirmed favourite locally without any request: is_dirty stays "false" and
     * is_deleted is reset to "false", which saves the row from deleteFavoritesDeleted after
     * setDeletedFlag.
     */
    fun addFavorite(venue: Venue) {
        val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "venue")
        val selection = "server_id= " + venue.id + " AND user_id =" + FixrPref.userId
        // -1 means the lookup found no row, so insert is chosen; any matching _id switches to an
        // update of all rows matching the selection.
        var entryId = -1
        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(uri, null, selection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    entryId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                }
                cursor.close()
            }
            val values = ContentValues()
            values.put("name", venue.name)
            values.put("logo", venue.image)
            values.put("server_id", venue.id)
            values.put("user_id", FixrPref.userId)
            values.put("is_favourite", "true")
            values.put("is_dirty", "false")
            values.put("is_deleted", "false")
            if (entryId == -1) {
                context.contentResolver.insert(uri, values)
            } else {
                context.contentResolver.update(uri, values, selection, null)
            }
        }
    }

    /**
     * Deletes all of the current user's rows flagged is_deleted = 'true', the last step after
     * setDeletedFlag and addFavorite.
     */
    fun deleteFavoritesDeleted() {
        val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "venue")
        val selection = "user_id =" + FixrPref.userId + " AND " + "is_deleted" + " ='" + "true" + "'"
        if (context != null && context.contentResolver != null) {
            context.contentResolver.delete(uri, selection, null)
        }
    }

    /**
     * Checked: upsert as a dirty favourite, then postData. Not checked: flip an existing row to
     * is_favourite "false" and dirty, then deleteData; with no local row the update touches
     * nothing but the request is still sent.
     */
    fun onFavoritePress(venue: Venue, checked: Boolean) {
        if (checked) {
            val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "venue")
            val selection = "server_id= " + venue.id + " AND user_id =" + FixrPref.userId
            if (context != null && context.contentResolver != null) {
                var entryId = -1
                val cursor = context.contentResolver.query(uri, null, selection, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        entryId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                    }
                    cursor.close()
                }
                val values = ContentValues()
                values.put("name", venue.name)
                values.put("logo", venue.logo)
                values.put("server_id", venue.id)
                values.put("user_id", FixrPref.userId)
                values.put("is_favourite", "true")
                values.put("is_dirty", "true")
                values.put("is_deleted", "false")
                // For venue id 15 and user 3 the selection is "server_id= 15 AND user_id =3"; if
                // no such row exists entryId is still -1 and a new row is inserted.
                if (entryId == -1) {
                    context.contentResolver.insert(uri, values)
                } else {
                    context.contentResolver.update(uri, values, selection, null)
                }
                postData(venue.id)
            }
        } else if (context != null && context.contentResolver != null) {
            val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "venue")
            val selection = "server_id= " + venue.id + " AND user_id =" + FixrPref.userId
            val values = ContentValues()
            values.put("is_favourite", "false")
            values.put("is_dirty", "true")
            values.put("is_deleted", "false")
            context.contentResolver.update(uri, values, selection, null)
            deleteData(venue.id)
        }
    }

    /**
     * Reads all of the current user's rows first, then flags each as is_deleted "true" through a
     * separate update by its local _id.
     */
    fun setDeletedFlag() {
        val favoritesDeletedList = ArrayList<Venue>()
        val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "venue")
        val selection = "user_id =" + FixrPref.userId
        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(uri, null, selection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        favoritesDeletedList.add(getVenueFavoriteHandler(cursor))
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
            val values = ContentValues()
            values.put("is_deleted", "true")
            for (favorite in favoritesDeletedList) {
                val selectionRecord = "_id =" + favorite.localId
                context.contentResolver.update(uri, values, selectionRecord, null)
            }
        }
    }

    /**
     * Re-posts every dirty row for the current user, one request each. Rows dirtied by an
     * unfavourite are sent as a delete instead, based on is_favourite.
     */
    fun updateDirtyFavorite() {
        val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "venue")
        // Matches only the current user's rows whose is_dirty text is exactly 'true'.
        val selection = "user_id =" + FixrPref.userId + " AND " + "is_dirty" + " ='" + "true" + "'"
        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(uri, null, selection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getInt(cursor.getColumnIndexOrThrow("server_id"))
                        val isFavourite = cursor.getString(cursor.getColumnIndexOrThrow("is_favourite"))
                        // Any other is_favourite value, null included, leads to a post.
                        if (isFavourite == "false") {
                            deleteData(id)
                        } else {
                            // Requests are only queued here; each response later clears is_dirty
                            // or deletes the row, so calling again before they return sends the
                            // same requests once more.
                            postData(id)
                        }
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        }
    }

    companion object {

        /**
         * Gives false unless a user is logged in, context and resolver exist and the query yields
         * a cursor; in that case the first matching row's is_favourite text, or an empty string
         * when no row matches, goes through Utils.getBooleanValue.
         */
        fun checkIfFavorite(id: Int, context: Context?): Boolean {
            var isFavoriteUnderline = false
            if (FixrPref.isLoggedIn) {
                val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "venue")
                val selection = "server_id=" + id + " AND user_id =" + FixrPref.userId
                if (context != null && context.contentResolver != null) {
                    val cursor = context.contentResolver.query(uri, null, selection, null, null)
                    if (cursor != null) {
                        var isFavoriteStr = ""
                        if (cursor.moveToFirst()) {
                            isFavoriteStr = cursor.getString(cursor.getColumnIndexOrThrow("is_favourite"))
                        }
                        cursor.close()
                        isFavoriteUnderline = Utils.getBooleanValue(isFavoriteStr)
                    }
                }
            }
            return isFavoriteUnderline
        }

    }

}
