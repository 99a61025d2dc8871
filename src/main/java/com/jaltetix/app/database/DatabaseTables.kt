/*
 * Defines the SQLite schema for the app's local store and the migrations that bring an older store
 * up to it. onCreate runs six CREATE TABLE statements for a new database: events, venues, tickets,
 * promoters and two tracking tables. onUpgrade takes the version the store was at and runs, in
 * ascending order, every migration block whose threshold is above it. Those blocks add ticket
 * columns, backfill values, and drop or create tables. Neither method wraps its statements in a
 * transaction; each only issues SQL on the SQLiteDatabase it is handed.
 */
package com.jaltetix.app.database

import android.database.sqlite.SQLiteDatabase
import com.jaltetix.app.utils.Logger
import java.util.Calendar

/**
 * Holds no state; both methods take the database as a parameter.
 */
object DatabaseTables {

    /**
     * Builds the complete current schema in one pass, so a fresh database needs none of
     * onUpgrade's steps. Any column a new onUpgrade step adds must also be added here, or new
     * installs will lack it.
     */
    fun onCreate(db: SQLiteDatabase) {

        // Every event column is NOT NULL, so each insert must supply all of them. Flag columns
        // such as is_dirty and is_deleted are text. onUpgrade never alters this table.
        val sql_event = "create table event (" +
                "_id integer primary key AUTOINCREMENT NOT NULL, " +
                "name text not null, " +
                "opening_timestamp integer not null, " +
                "timezone text not null, " +
                "logo text not null, " +
                "venue_id integer not null, " +
                "venue_name text not null, " +
                "latitude real not null, " +
                "longitude real not null, " +
                "is_favourite real not null, " +
                "server_id integer not null, " +
                "user_id integer not null, " +
                "is_dirty text not null, " +
                "is_deleted text not null" +
                ");"

        // Venue and promoter share one column layout, and logo is their only nullable column.
        // onUpgrade's version 5 step repeats this exact statement, so the two copies must be
        // changed together.
        val sql_venue =
                "create table venue (" +
                        "_id integer primary key AUTOINCREMENT NOT NULL, " +
                        "name text not null, " +
                        "logo text, " +
                        "user_id integer not null, " +
                        "server_id integer not null, " +
                        "is_favourite text not null, " +
                        "is_dirty text not null, " +
                        "is_deleted text not null" +
                        ");"

        // Event, venue and organiser details are held as columns of each ticket row rather than by
        // reference. Columns with a DEFAULT may be omitted on insert: questions_answered 'true',
        // is_owner 'true', has_ticket_protection 'false' and reservation_id ''. Every NOT NULL
        // column without a default must be supplied, or the insert fails; examples are booking_id,
        // number_entries, transfer_deadline, is_transferable and online. On upgraded stores,
        // several of these arrive nullable, because ALTER TABLE adds them without NOT NULL.
        val sql_ticket = "create table ticket (" +
                "_id integer primary key AUTOINCREMENT NOT NULL, " +
                "ticket_name text not null, " +
                "ticket_type integer not null, " +
                "ticket_description text not null, " +
                "ticket_min_spend real, " +
                "currency text not null, " +
                "number_entries integer not null, " +
                "event_name text not null, " +
                "share_url text, " +
                "event_id integer not null, " +
                "event_opening_time integer not null, " +
                "event_closing_time integer not null, " +
                "event_image text, " +
                "event_image_no_crop text, " +
                "event_image_no_crop_height integer, " +
                "event_image_no_crop_width integer, " +
                "event_last_entry integer, " +
                "venue_id integer not null, " +
                "venue_name text not null, " +
                "venue_latitude real not null, " +
                "venue_longitude real not null, " +
                "venue_timezone text not null, " +
                "venue_city text not null, " +
                "venue_country text not null, " +
                "venue_area text not null, " +
                "venue_address text not null, " +
                "venue_postcode text not null, " +
                "user_full_name text not null, " +
                "user_id integer not null, " +
                "number_ticket INTEGER not null, " +
                "booking_id text not null, " +
                "transfer_deadline INTEGER not null, " +
                "is_transferable text not null, " +
                "entry_conditions text, " +
                "questions_url text, " +
                "questions_answered text DEFAULT 'true', " +
                "friends text, " +
                "last_entry integer, " +
                "promotions text, " +
                "gift_code text, " +
                "is_dirty text not null, " +
                "ticket_category_name text, " +
                "is_owner text DEFAULT 'true', " +
                "has_ticket_protection text DEFAULT 'false', " +
                "guestlist text, " +
                "online text not null, " +
                "event_online_link text, " +
                "order_ref text, " +
                "guestlist_id text, " +
                "organiser_id integer, " +
                "organiser_name text, " +
                "organiser_logo text, " +
                "time_slot text, " +
                "det_barcode text, " +
                "reservation_id text DEFAULT '', " +
                "event_extra_info text);"

        // Same layout as venue; keep it in step with the copy in onUpgrade's version 5 step.
        val sql_promoter =
                "create table promoter (" +
                        "_id integer primary key AUTOINCREMENT NOT NULL, " +
                        "name text not null, " +
                        "logo text, " +
                        "user_id integer not null, " +
                        "server_id integer not null, " +
                        "is_favourite text not null, " +
                        "is_dirty text not null, " +
                        "is_deleted text not null" +
                        ");"

        // event_id and organiser_id are both nullable, so a row can be keyed by either one.
        // EventRefHelper uses these same column names and writes an expiry time in milliseconds to
        // timestamp. onUpgrade repeats this statement three times.
        val sql_event_tracking =
                "create table event_table (" +
                        "_id integer primary key AUTOINCREMENT NOT NULL, " +
                        "event_id integer, " +
                        "organiser_id integer, " +
                        "tracking_ref text not null, " +
                        "timestamp integer" +
                        ");"

        // Every UTM column is optional, so a row may hold any subset. SQLite accepts String as a
        // declared type, and under its affinity rules that name gives these columns NUMERIC
        // affinity. UTMHelper uses these column names and writes an expiry time in milliseconds to
        // timestamp.
        val sql_utm_tracking =
                "create table utm_table (" +
                        "_id integer primary key AUTOINCREMENT NOT NULL, " +
                        "utm_source String, " +
                        "utm_medium String, " +
                        "utm_campaign String, " +
                        "utm_content String, " +
                        "utm_term String, " +
                        "timestamp integer" +
                        ");"

        // No table refers to another, so creation order is free. A failing statement makes execSQL
        // throw SQLException, and the remaining tables are not created.
        Logger.d("Database", "Creating Event Table")
        db.execSQL(sql_event)
        Logger.d("Database", "Creating Venue Table")
        db.execSQL(sql_venue)
        Logger.d("Database", "Creating Ticket Table")
        db.execSQL(sql_ticket)
        Logger.d("Database", "Creating Promoter Table")
        db.execSQL(sql_promoter)
        Logger.d("Database", "Creating Event Tracking Table")
        db.execSQL(sql_event_tracking)
        Logger.d("Database", "Creating UTM Tracking Table")
        db.execSQL(sql_utm_tracking)
    }

    /**
     * Migrates a store from oldVersion through a chain of independent if blocks, not else-if, so
     * every step above the old version runs in ascending order. For example, oldVersion 20 skips
     * everything up to the version 17 step and runs the steps guarded by 21 through 26. No target
     * version is passed, so a new step belongs at the end with the next number.
     */
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        Logger.e("Database", "On upgrade");
        // ALTER TABLE ADD COLUMN without a default leaves existing rows NULL in the new column.
        // That is why later steps follow some additions with an UPDATE.
        if (oldVersion < 2) {
            var sql =
                    "ALTER TABLE ticket" +
                            " ADD COLUMN share_url text"
            db.execSQL(sql)
        }
        if (oldVersion < 3) {
            var sql =
                    "ALTER TABLE ticket" +
                            " ADD COLUMN gift_code text"
            db.execSQL(sql)
        }

        // Existing tickets get is_transferable 'false' and a transfer deadline set to the moment
        // the upgrade runs. Each UPDATE must come after its column is added, or SQLite reports no
        // such column.
        if (oldVersion < 4) {
            var sql =
                    "ALTER TABLE ticket" +
                            " ADD COLUMN "
            sql = sql + "is_transferable text"
            db.execSQL(sql)

            db.execSQL("ALTER TABLE ticket" +
                    " ADD COLUMN transfer_deadline text")

            db.execSQL("UPDATE ticket SET is_transferable = 'false'")
            // The current time in milliseconds is concatenated into the SQL as a bare number
            // literal, so every existing row gets the same value.
            db.execSQL(
                    "UPDATE ticket SET transfer_deadline = " + Calendar.getInstance().timeInMillis
            )
        }

        // Dropping venue discards every saved venue row before the table is recreated with the
        // current layout. promoter is then created with no preceding drop.
        if (oldVersion < 5) {
            db.execSQL("DROP TABLE IF EXISTS venue")
            db.execSQL(
                    "create table venue (" +
                            "_id integer primary key AUTOINCREMENT NOT NULL, " +
                            "name text not null, " +
                            "logo text, " +
                            "user_id integer not null, " +
                            "server_id integer not null, " +
                            "is_favourite text not null, " +
                            "is_dirty text not null, " +
                            "is_deleted text not null" +
                            ");"
            )
            db.execSQL(
                    "create table promoter (" +
                            "_id integer primary key AUTOINCREMENT NOT NULL, " +
                            "name text not null, " +
                            "logo text, " +
                            "user_id integer not null, " +
                            "server_id integer not null, " +
                            "is_favourite text not null, " +
                            "is_dirty text not null, " +
                            "is_deleted text not null" +
                            ");"
            )
            // This step adds six ticket columns. Only questions_answered is backfilled, to 'true',
            // which matches the DEFAULT onCreate gives that column.
            var sql = "ALTER TABLE ticket" +
                    " ADD COLUMN entry_conditions text"
            db.execSQL(sql)
            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN event_image_no_crop text"
            db.execSQL(sql)
            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN event_image_no_crop_height integer"
            db.execSQL(sql)

            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN event_image_no_crop_width integer"
            db.execSQL(sql)

            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN questions_answered text"
            db.execSQL(sql)

            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN questions_url text"
            db.execSQL(sql)

            // This must run after the questions_answered column is added above; reversed, it would
            // fail with no such column.
            db.execSQL(
                    "UPDATE ticket SET questions_answered = 'true'"
            )
        }
        if (oldVersion < 6) {
            var sql = "ALTER TABLE ticket" +
                    " ADD COLUMN friends text"
            db.execSQL(sql)

            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN last_entry integer"
            db.execSQL(sql)
        }
        if (oldVersion < 7) {
            var sql = "ALTER TABLE ticket" +
                    " ADD COLUMN event_last_entry integer"
            db.execSQL(sql)
        }
        if (oldVersion < 8) {
            var sql = "ALTER TABLE ticket" +
                    " ADD COLUMN promotions text"
            db.execSQL(sql)
        }
        // Creates the tracking table for stores older than 9. The 17 and 21 steps later drop and
        // recreate it, so a store that runs all three ends with one empty event_table.
        if (oldVersion < 9) {
            val sql_event_tracking =
                    "create table event_table (" +
                            "_id integer primary key AUTOINCREMENT NOT NULL, " +
                            "event_id integer, " +
                            "organiser_id integer, " +
                            "tracking_ref text not null, " +
                            "timestamp integer" +
                            ");"
            db.execSQL(sql_event_tracking)
        }

        // Existing tickets are marked online 'false' right after the column exists;
        // event_online_link and event_extra_info stay NULL.
        if (oldVersion < 10) {
            var sql = "ALTER TABLE ticket" +
                    " ADD COLUMN online text"
            db.execSQL(sql)

            db.execSQL(
                    "UPDATE ticket SET online = 'false'"
            )

            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN event_online_link text"
            db.execSQL(sql)

            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN event_extra_info text"
            db.execSQL(sql)
        }

        // Existing tickets are set to a single entry.
        if (oldVersion < 11) {
            var sql = "ALTER TABLE ticket" +
                    " ADD COLUMN number_entries integer"
            db.execSQL(sql)

            db.execSQL(
                    "UPDATE ticket SET number_entries = 1"
            )
        }

        if (oldVersion < 12) {
            val sql = "ALTER TABLE ticket" +
                    " ADD COLUMN ticket_category_name text"
            db.execSQL(sql)
        }

        // Existing tickets are set as owned, matching onCreate's DEFAULT 'true' for is_owner;
        // guestlist stays NULL.
        if (oldVersion < 13) {
            var sql = "ALTER TABLE ticket" +
                    " ADD COLUMN is_owner text"
            db.execSQL(sql)

            db.execSQL(
                    "UPDATE ticket SET is_owner = 'true'"
            )

            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN guestlist text"
            db.execSQL(sql)
        }

        if (oldVersion < 14) {
            val sql = "ALTER TABLE ticket ADD COLUMN guestlist_id text"
            db.execSQL(sql)
        }

        // The organiser columns stay NULL on existing tickets.
        if (oldVersion < 15) {
            var sql = "ALTER TABLE ticket" +
                    " ADD COLUMN organiser_id integer"
            db.execSQL(sql)

            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN organiser_name text"
            db.execSQL(sql)

            sql = "ALTER TABLE ticket" +
                    " ADD COLUMN organiser_logo text"
            db.execSQL(sql)
        }

        // This addition carries DEFAULT '', so SQLite fills existing rows with that default and no
        // UPDATE is needed.
        if (oldVersion < 16) {
            val sql = "ALTER TABLE ticket ADD COLUMN reservation_id text DEFAULT ''"
            db.execSQL(sql)
        }

        // Dropping event_table discards any stored tracking references; the recreated table has
        // the same columns as onCreate's.
        if (oldVersion < 17) {
            db.execSQL("DROP TABLE IF EXISTS event_table")
            val sql_event_tracking =
                    "create table event_table (" +
                            "_id integer primary key AUTOINCREMENT NOT NULL, " +
                            "event_id integer, " +
                            "organiser_id integer, " +
                            "tracking_ref text not null, " +
                            "timestamp integer" +
                            ");"
            db.execSQL(sql_event_tracking)
        }

        // The same reset again: a store at 17 to 20 runs only this one, while a store older than
        // 17 runs both. IF EXISTS keeps the drop from failing when the table is absent.
        if (oldVersion < 21) {
            db.execSQL("DROP TABLE IF EXISTS event_table")
            val sql_event_tracking =
                    "create table event_table (" +
                            "_id integer primary key AUTOINCREMENT NOT NULL, " +
                            "event_id integer, " +
                            "organiser_id integer, " +
                            "tracking_ref text not null, " +
                            "timestamp integer" +
                            ");"
            db.execSQL(sql_event_tracking)
        }

        // Existing tickets are marked without protection, matching the 'false' default in
        // onCreate.
        if (oldVersion < 22) {
            var sql = "ALTER TABLE ticket ADD COLUMN has_ticket_protection text"
            db.execSQL(sql)

            sql = "UPDATE ticket SET has_ticket_protection = 'false'"
            db.execSQL(sql)
        }

        // The steps guarded by 23, 24 and 25 each add one nullable ticket column and leave it NULL
        // on existing rows.
        if (oldVersion < 23) {
            val sql = "ALTER TABLE ticket ADD COLUMN time_slot text"
            db.execSQL(sql)
        }


        if (oldVersion < 24) {
            val sql = "ALTER TABLE ticket ADD COLUMN order_ref text"
            db.execSQL(sql)
        }

        if (oldVersion < 25) {
            val sql = "ALTER TABLE ticket ADD COLUMN det_barcode text"
            db.execSQL(sql)
        }

        // Creates utm_table for stores older than 26 with the same statement as onCreate, so the
        // two copies must stay identical.
        if(oldVersion < 26) {
            val sql_utm_tracking =
                "create table utm_table (" +
                        "_id integer primary key AUTOINCREMENT NOT NULL, " +
                        "utm_source String, " +
                        "utm_medium String, " +
                        "utm_campaign String, " +
                        "utm_content String, " +
                        "utm_term String, " +
                        "timestamp integer" +
                        ");"
            db.execSQL(sql_utm_tracking)
        }
    }
}
