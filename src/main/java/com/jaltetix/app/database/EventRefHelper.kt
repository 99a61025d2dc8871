/*
 * Stores a tracking reference string per event or per organiser through the app's content
 * resolver, with each reference expiring seven days after it is written. The setters look for a
 * row with the matching id and either update it or insert a new one. The getters return the
 * reference only while its expiry is still in the future, and delete the row once it has passed.
 * cleanEventRef sweeps out rows long past expiry. When the context or its content resolver is
 * null, every method does nothing and the getters return null.
 */
package com.jaltetix.app.database

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.jaltetix.app.utils.Constants
import java.util.Calendar

class EventRefHelper(private val context: Context?) {
    /**
     * Deletes rows matching a raw where clause built by the caller; the getters use it to drop an
     * expired reference.
     */
    private fun deleteRef(eventUri: Uri, condition: String) {
        context?.contentResolver?.let {
            it.delete(eventUri, condition, null)
        }
    }

    /**
     * Deletes rows whose stored expiry is more than seven days in the past. The setters store
     * write time plus seven days, so a reference written at T expires at T+7d and is swept only by
     * calls made after T+14d.
     */
    fun cleanEventRef() {
        val eventUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/eventref")
        val c = Calendar.getInstance()
        c.timeInMillis = System.currentTimeMillis()
        c.add(Calendar.DATE, -7)
        val condition = "timestamp < " + c.timeInMillis
        context?.contentResolver?.let {
            it.delete(eventUri, condition, null)
        }
    }

    fun setEventRef(eventId: Int, ref: String) {
        val eventUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/eventref")
        val condition = "event_id =" + eventId
        context?.contentResolver?.let {
            val query = it.query(eventUri, null, condition, null, null)
            val values = ContentValues()
            values.put("tracking_ref", ref)
            // the reference expires after 7 days
            val c = Calendar.getInstance()
            c.timeInMillis = System.currentTimeMillis()
            c.add(Calendar.DATE, 7)
            values.put("timestamp", c.timeInMillis)
            // moveToFirst is true only if a row for this event already exists. The cursor is
            // closed at once, and a null cursor counts as no row, which leads to an insert.
            val result = query?.run{
                val b = moveToFirst()
                close()
                b
            } ?: false
            if (result) {
                it.update(eventUri, values, condition, null)
            } else {
                // event_id is put in only on insert. An update keeps the row's id, replaces the
                // reference and pushes its expiry out seven days from now.
                values.put("event_id", eventId)
                it.insert(eventUri, values)
            }
        }
    }

    /**
     * The same upsert as setEventRef, keyed on organiser_id. Rows written here leave event_id
     * NULL, and rows from setEventRef leave organiser_id NULL, so the two kinds never match each
     * other's selection.
     */
    fun setOrganiserRef(organiserId: Int, ref: String) {
        val eventUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/eventref")
        val condition = "organiser_id =" + organiserId
        context?.contentResolver?.let {
            val query = it.query(eventUri, null, condition, null, null)
            val values = ContentValues()
            values.put("tracking_ref", ref)
            // the reference expires after 7 days
            val c = Calendar.getInstance()
            c.timeInMillis = System.currentTimeMillis()
            c.add(Calendar.DATE, 7)
            values.put("timestamp", c.timeInMillis)
            val result = query?.run{
                val b = moveToFirst()
                close()
                b
            } ?: false
            if (result) {
                it.update(eventUri, values, condition, null)
            } else {
                values.put("organiser_id", organiserId)
                it.insert(eventUri, values)
            }
        }
    }

    fun getOrganiserRef(organiserId: Int): String? {
        var ref: String? = null
        val eventUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/eventref")
        val condition = "organiser_id =" + organiserId
        context?.contentResolver?.let {
            val query = it.query(eventUri, null, condition, null, null)
            var allow = false
            // The run block ends in an if, so it yields Unit, never null. The elvis return
            // therefore fires only when the query gave back a null cursor, and the result is then
            // null.
            query?.run{
                if (moveToFirst()) {
                    allow = true
                }
            } ?: return ref
            if (allow) {
                // Only the first matching row is read. The comparison is strict, so an expiry
                // equal to the current millisecond counts as expired; that row is deleted and null
                // is returned.
                val timeStamp = query.getLong(query.getColumnIndexOrThrow("timestamp"))
                val c = Calendar.getInstance()
                c.timeInMillis = System.currentTimeMillis()
                val timeNow = c.timeInMillis
                if (timeStamp > timeNow) {
                    ref = query.getString(query.getColumnIndexOrThrow("tracking_ref"))
                } else {
                    deleteRef(eventUri, condition)
                }
            }
            query.close()
        }
        return ref
    }

    /**
     * Mirrors getOrganiserRef, keyed on event_id, with the same strict expiry check and the same
     * delete on expiry.
     */
    fun getEventRef(eventId: Int): String? {
        var ref: String? = null
        val eventUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/eventref")
        val condition = "event_id =" + eventId
        context?.contentResolver?.let {
            val query = it.query(eventUri, null, condition, null, null)
            var allow = false
            query?.run{
                if (moveToFirst()) {
                    allow = true
                }
            } ?: return ref
            if (allow) {
                val timeStamp = query.getLong(query.getColumnIndexOrThrow("timestamp"))
                val c = Calendar.getInstance()
                c.timeInMillis = System.currentTimeMillis()
                val timeNow = c.timeInMillis
                if (timeStamp > timeNow) {
                    ref = query.getString(query.getColumnIndexOrThrow("tracking_ref"))
                } else {
                    deleteRef(eventUri, condition)
                }
            }
            query.close()
        }
        return ref
    }
}
