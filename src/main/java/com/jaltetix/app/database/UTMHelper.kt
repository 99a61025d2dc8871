/*
 * Keeps one set of UTM campaign parameters through the app's content resolver and hands them back
 * while they are still fresh. setUTMParams copies the five recognised utm_ keys and stamps them
 * with an expiry of now plus the utm_timer resource in hours. It then replaces whatever was stored
 * before. utmParamsAsMap and utmParamsAsJson each read the first stored row and return its
 * non-null values, or call cleanUTM to delete it once the expiry has passed. With a null context
 * or content resolver, nothing is written and the getters return an empty map or null.
 */
package com.jaltetix.app.database

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.jaltetix.app.R
import com.jaltetix.app.utils.Constants
import com.google.gson.JsonObject
import java.util.Calendar

class UTMHelper(private val context: Context?) {
    /**
     * The cutoff is now plus utm_timer hours, not now, and setUTMParams stamps rows with their
     * write time plus the same hours. With a timer of 24, a row written at T holds T+24h. Any call
     * made after T has a cutoff above T+24h, so that row is removed.
     */
    private fun cleanUTM() {
        val utmUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/utm_tracking")

        val c = Calendar.getInstance()
        c.timeInMillis = System.currentTimeMillis()
        context?.contentResolver?.let {
            val timer = context.resources.getInteger(R.integer.utm_timer)
            c.add(Calendar.HOUR, timer)
            val condition = "timestamp < " + c.timeInMillis
            it.delete(utmUri, condition, null)
        }
    }

    /**
     * Returns an empty map when there is no row, the cursor is null or the row has expired. An
     * expired row is deleted through cleanUTM before returning.
     */
    val utmParamsAsMap: Map<String, String> get() {
        val utmUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/utm_tracking")
        var params: Map<String, String> = emptyMap()
        context?.contentResolver?.let {
            val query = it.query(utmUri, null, null, null, null)
            var allow = false
            query?.run {
                if (moveToFirst()) {
                    allow = true
                }
            } ?: return params

            if (allow) {
                val timeStamp = query.getLong(query.getColumnIndexOrThrow("timestamp"))
                val c = Calendar.getInstance()
                c.timeInMillis = System.currentTimeMillis()
                val timeNow = c.timeInMillis
                // The check is >=, so a row whose expiry equals the current millisecond still
                // counts, unlike EventRefHelper's strict comparison.
                if (timeStamp >= timeNow) {
                    val paramMap = mapOf(
                        "utm_source" to query.getString(query.getColumnIndexOrThrow("utm_source")),
                        "utm_medium" to query.getString(query.getColumnIndexOrThrow("utm_medium")),
                        "utm_campaign" to query.getString(query.getColumnIndexOrThrow("utm_campaign")),
                        "utm_content" to query.getString(query.getColumnIndexOrThrow("utm_content")),
                        "utm_term" to query.getString(query.getColumnIndexOrThrow("utm_term"))
                    )
                    // Columns never set come back null from getString and are dropped here. The
                    // map then holds only the stored keys, and the cast applies only to non-null
                    // values.
                    params = paramMap.filterValues { it != null }.mapValues { it.value as String }
                } else {
                    cleanUTM()
                }
            }
            query.close()

        }
        return params
    }

    /**
     * Uses the same lookup as utmParamsAsMap but builds a Gson JsonObject, adding a property only
     * for each non-null column. The object is empty if the row held only a timestamp. Null, rather
     * than an empty object, means there was no usable row.
     */
    val utmParamsAsJson: JsonObject? get() {
        val utmUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/utm_tracking")
        context?.contentResolver?.let {
            val query = it.query(utmUri, null, null, null, null)
            var allow = false
            query?.run {
                if (moveToFirst()) {
                    allow = true
                }
            } ?: return null

            if (allow) {
                val timeStamp = query.getLong(query.getColumnIndexOrThrow("timestamp"))
                val c = Calendar.getInstance()
                c.timeInMillis = System.currentTimeMillis()
                val timeNow = c.timeInMillis
                if (timeStamp >= timeNow) {
                    val utmSource = query.getString(query.getColumnIndexOrThrow("utm_source"))
                    val utmMedium = query.getString(query.getColumnIndexOrThrow("utm_medium"))
                    val utmCampaign = query.getString(query.getColumnIndexOrThrow("utm_campaign"))
                    val utmContent = query.getString(query.getColumnIndexOrThrow("utm_content"))
                    val utmTerm = query.getString(query.getColumnIndexOrThrow("utm_term"))

                    val jo = JsonObject()
                    utmSource?.let {
                        jo.addProperty("utm_source", utmSource)
                            }
                    utmMedium?.let {
                        jo.addProperty("utm_medium", utmMedium)
                            }
                    utmCampaign?.let {
                        jo.addProperty("utm_campaign", utmCampaign)
                            }
                    utmContent?.let {
                        jo.addProperty("utm_content", utmContent)
                            }
                    utmTerm?.let {
                        jo.addProperty("utm_term", utmTerm)
                            }
                    // The cursor is closed on this early return as well as on the fall-through
                    // path below.
                    query.close()
                    return jo
                } else {
                    cleanUTM()
                }
            }
            query.close()
        }
        return null
    }

    /**
     * Keys other than the five utm_ names are ignored, so an empty or unrelated map still inserts
     * a row holding only the expiry. For example, {utm_source=x, ref=y} stores utm_source x and
     * leaves the other four columns NULL.
     */
    fun setUTMParams(queryParams: Map<String, String>) {
        val utmUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/utm_tracking")

        val contentVal = ContentValues()
        queryParams.forEach { entry ->
            when (entry.key) {
                "utm_source" -> {
                    contentVal.put("utm_source", entry.value)
                }
                "utm_medium" -> {
                    contentVal.put("utm_medium", entry.value)
                }
                "utm_campaign" -> {
                    contentVal.put("utm_campaign", entry.value)
                }
                "utm_content" -> {
                    contentVal.put("utm_content", entry.value)
                }
                "utm_term" -> {
                    contentVal.put("utm_term", entry.value)
                }
            }
        }
        context?.contentResolver?.let {
            val query = it.query(utmUri, null, null, null, null)
            val c = Calendar.getInstance()
            c.timeInMillis = System.currentTimeMillis()
            val timer = context.resources.getInteger(R.integer.utm_timer)
            c.add(Calendar.HOUR, timer)
            contentVal.put("timestamp", c.timeInMillis)
            // If any row exists, all rows are deleted before the insert. Each call therefore
            // leaves only the row it inserts, which both getters then read first.
            val allow = query?.run {
                val b = moveToFirst()
                close()
                b
            } ?: false
            if (allow) {
                it.delete(utmUri, null, null) //delete previous UTMs
            }
            it.insert(utmUri, contentVal)
        }

    }

    companion object
}
