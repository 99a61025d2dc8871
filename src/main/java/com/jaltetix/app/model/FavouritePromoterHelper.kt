/*
 * Keeps a user's favourite promoters in a local content-provider table at CONTENT_URI +
 * "entry/promoter" and mirrors changes to the server through RestClient. Each row is keyed by
 * server_id plus the current FixrPref.userId, and is_favourite, is_dirty and is_deleted are stored
 * as the text "true" or "false". onFavoritePress writes the local row first with is_dirty "true",
 * then starts an asynchronous post or delete whose response clears the dirty flag or removes the
 * row. Calling setDeletedFlag, then addFavorite for each kept promoter, then
 * deleteFavoritesDeleted removes every row not reset to is_deleted "false" in between.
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

class FavouritePromoterHelper {

    /**
     * Supplies the content resolver both for immediate writes and for the writes made later inside
     * network callbacks, so it must still be usable when a response arrives.
     */
    private val context: Context
    /**
     * Only the two-argument constructor sets this listener; with the one-argument constructor the
     * callbacks skip notification.
     */
    private var currentRequestFinished: RequestFinished? = null

    /**
     * Tells the owner that a favourite request got a response; nothing is passed back, so the
     * owner has to re-read state, for example through checkIfFavorite.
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
     * Sends the server delete asynchronously; a 2xx or a 404 notifies the listener and removes the
     * local row for this id and user, so a promoter the server no longer has still disappears
     * locally. Other responses and failed calls leave the row as onFavoritePress wrote it, with
     * is_favourite "false" and is_dirty "true".
     */
    private fun deleteData(id: Int) {
        RestClient.getRestClient().deleteFavouritePromoter(Utils.getAppBuildCode(context),
                "Token " + FixrPref.authToken, id)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        if (response.isSuccessful() || response.code() == 404) {
                            if (currentRequestFinished != null) {
                                currentRequestFinished!!.onQueryDone()
                            }
                            val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "promoter")
                            val selection = "server_id= $id AND user_id =" + FixrPref.userId
                            context?.contentResolver?.delete(uri, selection, null)
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                    }
                })
    }

    /**
     * Builds a Promoter from the cursor's current row, copying server_id, the local _id and name,
     * and turning an empty logo into null so callers see no image rather than an empty path.
     */
    private fun getPromoterFavoriteHandler(cursor: Cursor): Promoter {
        val tempFavourite = Promoter()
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
     * Posts {"id": id} asynchronously. Unlike deleteData, the listener is notified for every
     * response, errors included; only a 2xx, or a 409 handled the same way, sets the row's
     * is_dirty and is_deleted back to "false".
     */
    private fun postData(id: Int) {
        val json = HashMap<String, Int>()
        json.put("id", id)
        RestClient.getRestClient().postFavouritePromoter(Utils.getAppBuildCode(context),
                "Token " + FixrPref.authToken, json)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        if (currentRequestFinished != null) {
                            currentRequestFinished!!.onQueryDone()
                        }
                        if (response.isSuccessful() || response.code() == 409) {
                            val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "promoter")
                            val selection = "server_id= $id AND user_id =" + FixrPref.userId
                            val values = ContentValues()
                            values.put("server_id", id)
                            values.put("is_dirty", "false")
                            values.put("is_deleted", "false")
                            context?.contentResolver?.update(uri, values, selection, null)
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                    }
                })
    }

    /**
     * Upserts a favourite the server already knows about, so is_dirty is "false" and no request is
     * sent. Writing is_deleted "false" is what keeps this row from being removed by a later
     * deleteFavoritesDeleted after setDeletedFlag.
     */
    fun addFavorite(promoter: Promoter) {
        val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "promoter")
        // For promoter id 42 and user 7 this gives "server_id= 42 AND user_id =7".
        val selection = "server_id= " + promoter.id + " AND user_id =" + FixrPref.userId
        // Stays -1 when no row matches; otherwise it takes the first match's _id, which only
        // decides between insert and update.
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
            values.put("name", promoter.name)
            values.put("logo", promoter.image)
            values.put("server_id", promoter.id)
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
     * Removes every row of the current user whose is_deleted is 'true'; rows of other users are
     * untouched.
     */
    fun deleteFavoritesDeleted() {
        val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "promoter")
        val selection = "user_id =" + FixrPref.userId + " AND " + "is_deleted" + " ='" + "true" + "'"
        if (context != null && context.contentResolver != null) {
            context.contentResolver.delete(uri, selection, null)
        }
    }

    /**
     * Handles a toggle: checked upserts the row as a dirty favourite and then posts it; unchecked
     * only updates an existing row, so a promoter with no local row still gets the delete request
     * but no row is written.
     */
    fun onFavoritePress(promoter: Promoter, checked: Boolean) {
        if (checked) {
            val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "promoter")
            val selection = "server_id= " + promoter.id + " AND user_id =" + FixrPref.userId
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
                values.put("name", promoter.name)
                values.put("logo", promoter.image)
                values.put("server_id", promoter.id)
                values.put("user_id", FixrPref.userId)
                values.put("is_favourite", "true")
                values.put("is_dirty", "true")
                values.put("is_deleted", "false")
                if (entryId == -1) {
                    context.contentResolver.insert(uri, values)
                } else {
                    context.contentResolver.update(uri, values, selection, null)
                }
                postData(promoter.id)
            }
        } else if (context != null && context.contentResolver != null) {
            val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "promoter")
            val selection = "server_id= " + promoter.id + " AND user_id =" + FixrPref.userId
            val values = ContentValues()
            values.put("is_favourite", "false")
            values.put("is_dirty", "true")
            values.put("is_deleted", "false")
            context.contentResolver.update(uri, values, selection, null)
            // Runs after the local update, so the row already reads as unfavourited while the
            // request is in flight.
            deleteData(promoter.id)
        }
    }

    /**
     * Sets is_deleted "true" on every row of the current user, one update per row by local _id;
     * the Promoter objects are used only for their localId.
     */
    fun setDeletedFlag() {
        val favoritesDeletedList = ArrayList<Promoter>()
        val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "promoter")
        val selection = "user_id =" + FixrPref.userId
        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(uri, null, selection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        favoritesDeletedList.add(getPromoterFavoriteHandler(cursor))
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

    companion object {

        /**
         * Returns false when nobody is logged in, when context or resolver is null, or when the
         * query yields no cursor; otherwise the is_favourite text of the first matching row, or an
         * empty string when none matches, is converted by Utils.getBooleanValue.
         */
        fun checkIfFavorite(id: Int, context: Context?): Boolean {
            var isFavoriteUnderline = false
            if (FixrPref.isLoggedIn) {
                val uri = Uri.parse(Constants.CONTENT_URI.toString() + "entry" + "/" + "promoter")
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
