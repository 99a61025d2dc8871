/*
 * Exposes six SQLite tables through a ContentProvider. Each content URI under the
 * com.jaltetix.app.provider authority is matched to a table name, and query, insert, delete and
 * update run against DatabaseHelper's writable database for that table. A URI the matcher doesn't
 * know throws IllegalArgumentException in every one of those operations. Queries register their
 * URI for change notification, and each write notifies that same URI afterwards, so observers
 * holding cursors learn to reload. Inserts replace a conflicting row rather than failing.
 */
package com.jaltetix.app.database

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

class CProvider : ContentProvider() {

    /**
     * Created in onCreate; every operation dereferences it with !!, so it must have run first.
     */
    private var database: DatabaseHelper? = null

    override fun onCreate(): Boolean {
        database = DatabaseHelper(context!!)
        // Asking for the writable database opens it, and creates or upgrades it if needed, at
        // provider startup rather than on the first query.
        return database!!.writableDatabase != null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val queryBuilder = SQLiteQueryBuilder()
        val cursor: Cursor
        // The cases differ only in the table name; groupBy and having are never set here.
        when (sURIMatcher.match(uri)) {
            EVENT_URI_CODE -> {
                queryBuilder.tables = "event"
                cursor = queryBuilder.query(database!!.writableDatabase, projection, selection, selectionArgs, null, null, sortOrder)
            }
            VENUE_URI_CODE -> {
                queryBuilder.tables = "venue"
                cursor = queryBuilder.query(database!!.writableDatabase, projection, selection, selectionArgs, null, null, sortOrder)
            }
            TICKET_URI_CODE -> {
                queryBuilder.tables = "ticket"
                cursor = queryBuilder.query(database!!.writableDatabase, projection, selection, selectionArgs, null, null, sortOrder)
            }
            PROMOTER_URI_CODE -> {
                queryBuilder.tables = "promoter"
                cursor = queryBuilder.query(database!!.writableDatabase, projection, selection, selectionArgs, null, null, sortOrder)
            }
            // The eventref path reads the event_table table, not event.
            EVENT_DATA_URI_CODE -> {
                queryBuilder.tables = "event_table"
                cursor = queryBuilder.query(database!!.writableDatabase, projection, selection, selectionArgs, null, null, sortOrder)
            }
            // The utm_tracking path reads utm_table.
            UTM_URI_CODE -> {
                queryBuilder.tables = "utm_table"
                cursor = queryBuilder.query(database!!.writableDatabase, projection, selection, selectionArgs, null, null, sortOrder)
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // Lets the returned cursor be notified when the write methods call notifyChange for this
        // same URI.
        context?.contentResolver?.let { contentResolver -> cursor.setNotificationUri(contentResolver, uri) }
        return cursor
    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {

        val tableCode = sURIMatcher.match(uri)
        var tableId: Long = 0

        when (tableCode) {
            // CONFLICT_REPLACE deletes any row that collides on a unique or primary key and then
            // inserts the new one, so inserting an existing entity overwrites it.
            EVENT_URI_CODE -> tableId = database?.writableDatabase?.insertWithOnConflict("event", null, values, SQLiteDatabase.CONFLICT_REPLACE)!!
            VENUE_URI_CODE -> tableId = database?.writableDatabase?.insertWithOnConflict("venue", null, values, SQLiteDatabase.CONFLICT_REPLACE)!!
            TICKET_URI_CODE -> tableId = database?.writableDatabase?.insertWithOnConflict("ticket", null, values, SQLiteDatabase.CONFLICT_REPLACE)!!
            PROMOTER_URI_CODE -> tableId = database?.writableDatabase?.insertWithOnConflict("promoter", null, values, SQLiteDatabase.CONFLICT_REPLACE)!!
            EVENT_DATA_URI_CODE ->
                tableId = database?.writableDatabase?.insertWithOnConflict("event_table", null, values, SQLiteDatabase.CONFLICT_REPLACE)!!
            UTM_URI_CODE -> tableId = database?.writableDatabase?.insertWithOnConflict("utm_table", null, values, SQLiteDatabase.CONFLICT_REPLACE)!!
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        context?.contentResolver?.notifyChange(uri, null)
        // The result is the relative path entry/<rowId> with no scheme or authority; SQLite
        // reports -1 as the row id when an insert fails, which gives entry/-1.
        return Uri.parse("entry/$tableId")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {

        val tableCode = sURIMatcher.match(uri)
        val rowsDelete: Int
        when (tableCode) {
            // SQLiteDatabase.delete with a null selection removes every row of the table; the
            // count of deleted rows is returned.
            EVENT_URI_CODE -> rowsDelete = database?.writableDatabase?.delete("event", selection, selectionArgs)!!
            VENUE_URI_CODE -> rowsDelete = database?.writableDatabase?.delete("venue", selection, selectionArgs)!!
            TICKET_URI_CODE -> rowsDelete = database?.writableDatabase?.delete("ticket", selection, selectionArgs)!!
            PROMOTER_URI_CODE -> rowsDelete = database?.writableDatabase?.delete("promoter", selection, selectionArgs)!!
            EVENT_DATA_URI_CODE -> rowsDelete = database?.writableDatabase?.delete("event_table", selection, selectionArgs)!!
            UTM_URI_CODE -> rowsDelete = database?.writableDatabase?.delete("utm_table", selection, selectionArgs)!!
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // Sent even when no rows were deleted.
        context?.contentResolver?.notifyChange(uri, null)
        return rowsDelete
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val tableCode = sURIMatcher.match(uri)
        val rowsUpdate: Int
        when (tableCode) {
            // Returns the number of rows changed; a null selection updates every row.
            EVENT_URI_CODE -> rowsUpdate = database?.writableDatabase?.update("event", values, selection, selectionArgs)!!
            VENUE_URI_CODE -> rowsUpdate = database?.writableDatabase?.update("venue", values, selection, selectionArgs)!!
            TICKET_URI_CODE -> rowsUpdate = database?.writableDatabase?.update("ticket", values, selection, selectionArgs)!!
            PROMOTER_URI_CODE -> rowsUpdate = database?.writableDatabase?.update("promoter", values, selection, selectionArgs)!!
            EVENT_DATA_URI_CODE -> rowsUpdate = database?.writableDatabase?.update("event_table", values, selection, selectionArgs)!!
            UTM_URI_CODE -> rowsUpdate = database?.writableDatabase?.update("utm_table", values, selection, selectionArgs)!!
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // Sent regardless of how many rows changed.
        context?.contentResolver?.notifyChange(uri, null)
        return rowsUpdate
    }

    companion object {

        /**
         * Match codes returned by sURIMatcher; each path needs its own distinct value.
         */
        private const val EVENT_URI_CODE = 1
        private const val VENUE_URI_CODE = 2
        private const val TICKET_URI_CODE = 3
        private const val PROMOTER_URI_CODE = 4
        private const val EVENT_DATA_URI_CODE = 5
        private const val UTM_URI_CODE = 6

        /**
         * match returns NO_MATCH for unregistered URIs, which lands in each method's else branch.
         */
        private val sURIMatcher = UriMatcher(UriMatcher.NO_MATCH)

        /**
         * Runs once when the companion is initialised, before any provider call can match a URI.
         */
        init {
            sURIMatcher.addURI("com.jaltetix.app.provider", "entry/event", EVENT_URI_CODE)
            sURIMatcher.addURI("com.jaltetix.app.provider", "entry/venue", VENUE_URI_CODE)
            sURIMatcher.addURI("com.jaltetix.app.provider", "entry/ticket", TICKET_URI_CODE)
            sURIMatcher.addURI("com.jaltetix.app.provider", "entry/promoter", PROMOTER_URI_CODE)
            sURIMatcher.addURI("com.jaltetix.app.provider", "entry/eventref", EVENT_DATA_URI_CODE)
            sURIMatcher.addURI("com.jaltetix.app.provider", "entry/utm_tracking", UTM_URI_CODE)
        }
    }

}
