/*
 * Opens the app's SQLite database file at schema version 26, handing table creation, and upgrades
 * from the old version, to DatabaseTables.
 */
package com.jaltetix.app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "fixr-app.db", null, 26) {

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseTables.onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DatabaseTables.onUpgrade(db, oldVersion)
    }

}
