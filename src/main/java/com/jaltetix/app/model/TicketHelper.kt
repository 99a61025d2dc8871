/*
 * Converts UserTicket objects to and from rows of a ticket table, reached through the
 * ContentResolver at the "entry/ticket" path under Constants.CONTENT_URI. addUserTicketHandler
 * flattens a ticket with its ticket type, event, venue and organiser into ContentValues, and
 * getUserTicketHandler rebuilds a fresh object graph from the current cursor row. Booleans are
 * stored as the text "true" or "false", and nested lists and objects are stored as Gson JSON. The
 * public methods upsert rows keyed by booking_id, read rows filtered by the current
 * FixrPref.userId, split tickets into past and future by an event time, and set an is_dirty flag.
 * Together, setDirtyFlag, addUserTicket (which writes is_dirty "false") and deleteUserTicketsDirty
 * let callers mark rows dirty, rewrite fresh tickets and then remove the rows still marked.
 */
package com.jaltetix.app.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.jaltetix.app.BaseApplication
import com.jaltetix.app.utils.Constants
import com.jaltetix.app.utils.FixrPref
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

/**
 * Every public method checks that context and its contentResolver are non-null, and silently does
 * nothing (or returns null or an empty list) when they are null.
 */
class TicketHelper(private val context: Context?) {

    /**
     * Requires ticketType, event and event.venue to be non-null, or the !! operators throw
     * NullPointerException. It also mutates its argument: null venue city, country, area, postcode
     * and a null reservationId are replaced with "" on the passed object itself. Every key written
     * here is read back by name in getUserTicketHandler, so a renamed key must change in both
     * places.
     */
    private fun addUserTicketHandler(ticketData: UserTicket): ContentValues {
        val values = ContentValues()

        // Ticket
        values.put("ticket_name", ticketData.ticketType!!.name)
        values.put("ticket_type", ticketData.ticketType!!.type)
        values.put("ticket_description", ticketData.ticketType!!.description)
        values.put("ticket_min_spend", ticketData.ticketType!!.minimumSpend)
        values.put("number_entries", ticketData.numberOfEntries)
        values.put("currency", ticketData.ticketType!!.currency)
        values.put("last_entry", ticketData.ticketType!!.lastEntry)
        // The TypeToken gives Gson the element type of the list. This JSON is read back into
        // UserTicket.entryConditionList, not into event.entryConditions.
        values.put("entry_conditions", BaseApplication.instance.gson.toJson(ticketData.event!!.entryConditions, object : TypeToken<ArrayList<EntryCondition>>() {}.type))

        // The reader compares these columns with == "true", so any other stored text, including
        // NULL, reads back as false.
        values.put("is_owner", if (ticketData.isOwner) "true" else "false")
        values.put("has_ticket_protection", if (ticketData.hasTicketProtection) "true" else "false")

        // When attendeesList is null the key is simply not put. The reader maps a NULL guestlist
        // column back to a null attendeesList.
        if (ticketData.attendeesList != null) {
            values.put("guestlist", BaseApplication.instance.gson.toJson(ticketData.attendeesList, object : TypeToken<ArrayList<UserTicket.Attendee>>() {}.type))
        }

        if (ticketData.timeSlot != null) {
            values.put("time_slot", BaseApplication.instance.gson.toJson(ticketData.timeSlot))
        }

        values.put("gift_code", ticketData.shareLink)
        // Promotions are serialized without a TypeToken and are read back as
        // ArrayList<Promotions>.
        values.put("promotions", BaseApplication.instance.gson.toJson(ticketData.event!!.promotions))

        values.put("event_online_link", ticketData.ticketType!!.eventOnlineLink)
        values.put("event_extra_info", ticketData.ticketType!!.eventExtraInfo)

        values.put("event_id", ticketData.event!!.id)
        values.put("event_name", ticketData.event!!.name)
        values.put("event_last_entry", ticketData.event!!.lastEntry)
        values.put("event_opening_time", ticketData.event!!.openTime)
        values.put("event_closing_time", ticketData.event!!.closeTime)

        // Picks one image: the first element of eventImages when that list exists, otherwise
        // eventImage, otherwise "". For example, eventImages ["a.jpg", "b.jpg"] stores "a.jpg". An
        // empty eventImages list stores "" even if eventImage is set. The reader turns "" back
        // into null.
        if (ticketData.event!!.eventImages == null) {
            if (ticketData.event!!.eventImage != null) {
                values.put("event_image", ticketData.event!!.eventImage)
            } else {
                values.put("event_image", "")
            }
        } else {
            if (ticketData.event!!.eventImages!!.isNotEmpty()) {
                values.put("event_image", ticketData.event!!.eventImages!![0])
            } else {
                values.put("event_image", "")
            }
        }

        values.put("det_barcode", ticketData.detBarcode)
        values.put("guestlist_id", ticketData.guestlistId)
        values.put("share_url", ticketData.event!!.shareUrl)

        values.put("venue_id", ticketData.event!!.venue!!.id)
        values.put("venue_name", ticketData.event!!.venue!!.name)
        values.put("venue_latitude", ticketData.event!!.venue!!.latitude)
        values.put("venue_longitude", ticketData.event!!.venue!!.longitude)
        values.put("venue_timezone", ticketData.event!!.venue!!.timezone)
        values.put("online", if (ticketData.event!!.venue!!.online) "true" else "false")

        // Defaulting to "" writes the empty string into the caller's Venue, so the object is
        // changed after this call returns.
        if (ticketData.event!!.venue!!.city == null)
            ticketData.event!!.venue!!.city = ""

        values.put("venue_city", ticketData.event!!.venue!!.city)

        if (ticketData.event!!.venue!!.country == null)
            ticketData.event!!.venue!!.country = ""

        values.put("venue_country", ticketData.event!!.venue!!.country)

        if (ticketData.event!!.venue!!.area == null)
            ticketData.event!!.venue!!.area = ""

        values.put("venue_area", ticketData.event!!.venue!!.area)

        // Because a missing reservationId becomes "", tickets saved without a reservation match
        // getUserTicketsByReservationId("").
        if (ticketData.reservationId == null)
            ticketData.reservationId = ""
        values.put("reservation_id", ticketData.reservationId)

        values.put("venue_address", ticketData.event!!.venue!!.address)

        if (ticketData.event!!.venue!!.postcode == null)
            ticketData.event!!.venue!!.postcode = ""

        values.put("venue_postcode", ticketData.event!!.venue!!.postcode)

        values.put("user_full_name", ticketData.userName)
        // The owning user comes from FixrPref.userId at write time, not from the ticket. Every
        // read method filters on this column, so rows saved under one user id are not returned
        // after it changes.
        values.put("user_id", FixrPref.userId)

        values.put("number_ticket", ticketData.numberTickets)
        values.put("booking_id", ticketData.referenceId)
        values.put("transfer_deadline", ticketData.transferDeadline)
        values.put("is_transferable", if (ticketData.isTransferable) "true" else "false")

        // Each write resets the flag to "false", which clears a mark set earlier by setDirtyFlag.
        // This keeps the row out of deleteUserTicketsDirty.
        values.put("is_dirty", "false")

        values.put("questions_answered", if (!ticketData.questionsAnswered) "false" else "true")
        values.put("questions_url", ticketData.questionsURL)

        values.put("order_ref", ticketData.orderReference)

        // The category name is written only when a category exists. The reader builds a
        // TicketType.Group only when this column is non-NULL.
        if (ticketData.ticketType!!.ticketCategory != null) {
            values.put("ticket_category_name", ticketData.ticketType!!.ticketCategory!!.name)
        }

        // Organiser columns are written only when an organiser exists, but the reader always
        // creates a Promoter from whatever those columns hold.
        if (ticketData.organiser != null) {
            values.put("organiser_id", ticketData.organiser!!.id)
            values.put("organiser_name", ticketData.organiser!!.name)
            values.put("organiser_logo", ticketData.organiser!!.logo)
        }

        return values
    }

    /**
     * The cursor must already be positioned on a row. getColumnIndexOrThrow throws
     * IllegalArgumentException if any named column is absent from the projection, so callers query
     * with a null projection to get every column.
     */
    private fun getUserTicketHandler(cursor: Cursor): UserTicket {
        val ticketDetails = UserTicket()

        ticketDetails.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        ticketDetails.numberTickets = cursor.getInt(cursor.getColumnIndexOrThrow("number_ticket"))
        ticketDetails.numberOfEntries = cursor.getInt(cursor.getColumnIndexOrThrow("number_entries"))
        ticketDetails.referenceId = cursor.getString(cursor.getColumnIndexOrThrow("booking_id"))
        ticketDetails.userName = cursor.getString(cursor.getColumnIndexOrThrow("user_full_name"))
        // The raw stored string is passed to setDirty without conversion.
        ticketDetails.setDirty(cursor.getString(cursor.getColumnIndexOrThrow("is_dirty")))

        ticketDetails.isTransferable = cursor.getString(cursor.getColumnIndexOrThrow("is_transferable")) == "true"
        // Times are stored as doubles. Elsewhere in this class, event times are multiplied by 1000
        // before use as epoch milliseconds, so they hold seconds.
        ticketDetails.transferDeadline = cursor.getDouble(cursor.getColumnIndexOrThrow("transfer_deadline"))
        ticketDetails.questionsAnswered = cursor.getString(cursor.getColumnIndexOrThrow("questions_answered")) == "true"
        ticketDetails.questionsURL = cursor.getString(cursor.getColumnIndexOrThrow("questions_url"))

        ticketDetails.reservationId = cursor.getString(cursor.getColumnIndexOrThrow("reservation_id"))

        // Ticket Type
        ticketDetails.ticketType = TicketType()
        ticketDetails.ticketType!!.name = cursor.getString(cursor.getColumnIndexOrThrow("ticket_name"))
        ticketDetails.ticketType!!.description = cursor.getString(cursor.getColumnIndexOrThrow("ticket_description"))
        ticketDetails.ticketType!!.type = cursor.getInt(cursor.getColumnIndexOrThrow("ticket_type"))
        ticketDetails.ticketType!!.minimumSpend = cursor.getDouble(cursor.getColumnIndexOrThrow("ticket_min_spend"))
        ticketDetails.ticketType!!.currency = cursor.getString(cursor.getColumnIndexOrThrow("currency"))
        ticketDetails.ticketType!!.lastEntry = cursor.getDouble(cursor.getColumnIndexOrThrow("last_entry"))
        ticketDetails.ticketType!!.eventExtraInfo = cursor.getString(cursor.getColumnIndexOrThrow("event_extra_info"))
        ticketDetails.ticketType!!.eventOnlineLink = cursor.getString(cursor.getColumnIndexOrThrow("event_online_link"))

        ticketDetails.detBarcode = cursor.getString(cursor.getColumnIndexOrThrow("det_barcode"))

        var columnIndex = cursor.getColumnIndexOrThrow("ticket_category_name")

        var name: String? = null

        // Checking isNull separates a SQL NULL from text, so a category object is created only for
        // rows that stored a name.
        name = if (cursor.isNull(columnIndex))
            null
        else
            cursor.getString(columnIndex)

        if (name != null) {
            ticketDetails.ticketType!!.ticketCategory = TicketType.Group()
            ticketDetails.ticketType!!.ticketCategory!!.name = name
        }

        // The organiser is always non-null after reading, even for rows whose organiser columns
        // were never written.
        ticketDetails.organiser = Promoter()

        ticketDetails.organiser!!.id = cursor.getInt(cursor.getColumnIndexOrThrow("organiser_id"))
        ticketDetails.organiser!!.name = cursor.getString(cursor.getColumnIndexOrThrow("organiser_name"))
        ticketDetails.organiser!!.logo = cursor.getString(cursor.getColumnIndexOrThrow("organiser_logo"))

        ticketDetails.shareLink = cursor.getString(cursor.getColumnIndexOrThrow("gift_code"))

        ticketDetails.guestlistId = cursor.getString(cursor.getColumnIndexOrThrow("guestlist_id"))

        // Gson's fromJson returns null when given a null string, so a NULL column yields a null
        // list rather than an exception.
        ticketDetails.entryConditionList = BaseApplication.instance.gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("entry_conditions")),
                object : TypeToken<ArrayList<EntryCondition>>() {}.type)

        columnIndex = cursor.getColumnIndexOrThrow("guestlist")
        var guestList: String? = null

        // Same NULL check as for the category name. A NULL guestlist leaves attendeesList null
        // instead of parsing.
        guestList = if (cursor.isNull(columnIndex))
            null
        else
            cursor.getString(columnIndex)

        if (guestList != null) {
            ticketDetails.attendeesList = BaseApplication.instance.gson.fromJson(guestList, object : TypeToken<ArrayList<UserTicket.Attendee>>() {}.type)
        } else
            ticketDetails.attendeesList = null

        columnIndex = cursor.getColumnIndexOrThrow("time_slot")
        var timeSlot: String? = null

        // The time slot is stored as a single JSON object, so it is parsed straight into
        // UserTicket.TimeSlot without a TypeToken.
        timeSlot = if (cursor.isNull(columnIndex))
            null
        else
            cursor.getString(columnIndex)

        if (timeSlot != null) {
            ticketDetails.timeSlot = BaseApplication.instance.gson.fromJson(timeSlot, UserTicket.TimeSlot::class.java)
        } else
            ticketDetails.timeSlot = null

        ticketDetails.isOwner = cursor.getString(cursor.getColumnIndexOrThrow("is_owner")) == "true"
        ticketDetails.hasTicketProtection = cursor.getString(cursor.getColumnIndexOrThrow("has_ticket_protection")) == "true"

        // Event
        ticketDetails.event = Event()

        ticketDetails.event!!.promotions = BaseApplication.instance.gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("promotions")),
                object : TypeToken<ArrayList<Promotions>>() {}.type)

        // The friends column is parsed as a single FriendsList object rather than a list.
        ticketDetails.event!!.friends = BaseApplication.instance.gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("friends")), FriendsList::class.java)
        ticketDetails.event!!.id = cursor.getInt(cursor.getColumnIndexOrThrow("event_id"))
        ticketDetails.event!!.name = cursor.getString(cursor.getColumnIndexOrThrow("event_name"))
        ticketDetails.event!!.openTime = cursor.getDouble(cursor.getColumnIndexOrThrow("event_opening_time"))
        ticketDetails.event!!.lastEntry = cursor.getDouble(cursor.getColumnIndexOrThrow("event_last_entry"))
        ticketDetails.event!!.closeTime = cursor.getDouble(cursor.getColumnIndexOrThrow("event_closing_time"))
        ticketDetails.event!!.eventImage = cursor.getString(cursor.getColumnIndexOrThrow("event_image"))
        // Reverses the writer's use of "" for "no image", so callers see null when neither
        // eventImages nor eventImage was available at save time.
        if (ticketDetails.event!!.eventImage != null)
            if (ticketDetails.event!!.eventImage == "")
                ticketDetails.event!!.eventImage = null
        ticketDetails.event!!.shareUrl = cursor.getString(cursor.getColumnIndexOrThrow("share_url"))

        // Venue
        ticketDetails.event!!.venue = Venue()
        ticketDetails.event!!.venue!!.id = cursor.getInt(cursor.getColumnIndexOrThrow("venue_id"))
        ticketDetails.event!!.venue!!.name = cursor.getString(cursor.getColumnIndexOrThrow("venue_name"))
        ticketDetails.event!!.venue!!.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("venue_latitude"))
        ticketDetails.event!!.venue!!.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("venue_longitude"))
        ticketDetails.event!!.venue!!.timezone = cursor.getString(cursor.getColumnIndexOrThrow("venue_timezone"))
        ticketDetails.event!!.venue!!.city = cursor.getString(cursor.getColumnIndexOrThrow("venue_city"))
        ticketDetails.event!!.venue!!.country = cursor.getString(cursor.getColumnIndexOrThrow("venue_country"))
        ticketDetails.event!!.venue!!.area = cursor.getString(cursor.getColumnIndexOrThrow("venue_area"))
        ticketDetails.event!!.venue!!.address = cursor.getString(cursor.getColumnIndexOrThrow("venue_address"))
        ticketDetails.event!!.venue!!.postcode = cursor.getString(cursor.getColumnIndexOrThrow("venue_postcode"))
        // Any value other than the text "true" makes the venue not online.
        ticketDetails.event!!.venue!!.online = cursor.getString(cursor.getColumnIndexOrThrow("online")) == "true"

        ticketDetails.orderReference = cursor.getString(cursor.getColumnIndexOrThrow("order_ref"))

        return ticketDetails
    }

    /**
     * Upserts one ticket. It first looks for an existing row with the same booking_id, then
     * inserts when none is found or updates every row with that booking_id. The lookup matches
     * booking_id alone, not user_id.
     */
    fun addUserTicket(userTicket: UserTicket) {

        // Insert into Database
        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "booking_id =?"
        // A null referenceId becomes the string "null" through Kotlin's toString on a nullable
        // value, and is matched as that literal text.
        val ticketSelectionArgs = arrayOf(userTicket.referenceId.toString())
        // -1 marks "no existing row". Only the first matching row's _id is read, and it is used
        // only to choose between insert and update.
        var ticketId = -1

        if (context != null && context.contentResolver != null) {
            var cursor = context.contentResolver.query(ticketUri, null, ticketSelection, ticketSelectionArgs, null)

            if (cursor != null) {
                if (cursor.moveToFirst())
                    ticketId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))

                cursor.close()
            }

            // The values are built after the lookup. Building them mutates userTicket as described
            // in addUserTicketHandler.
            val ticketValues = addUserTicketHandler(userTicket)
            if (ticketId == -1) {
                context.contentResolver.insert(ticketUri, ticketValues)
            } else {
                context.contentResolver.update(ticketUri, ticketValues, ticketSelection, ticketSelectionArgs)
            }
        }
    }

    /**
     * Changes only gift_code on rows whose booking_id equals ticketId. A null giftCode stores NULL
     * in that column.
     */
    fun addUserTicketGiftLink(ticketId: String, giftCode: String?) {
        val values = ContentValues()
        values.put("gift_code", giftCode)

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "booking_id =?"

        if (context != null && context.contentResolver != null)
            context.contentResolver.update(ticketUri, values, ticketSelection, arrayOf(ticketId))
    }

    fun addUserTickets(tickets: List<UserTicket>?) {
        if (tickets != null) {
            for (ticket in tickets) {
                addUserTicket(ticket)
            }
        }
    }

    /**
     * Overwrites reservationId on each passed ticket object before saving, so the caller's list
     * carries the new id afterwards.
     */
    fun addUserTicketsWithReservation(tickets: List<UserTicket>?, reservationId: String) {
        if (tickets != null) {
            for (ticket in tickets) {

                ticket.reservationId = reservationId
                addUserTicket(ticket)
            }
        }
    }

    /**
     * Deletes by booking_id across all users, since the selection has no user_id condition.
     */
    fun deleteUserTicket(referenceId: String) {

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "booking_id =?"

        if (context != null && context.contentResolver != null)
            context.contentResolver.delete(ticketUri, ticketSelection, arrayOf(referenceId))
    }

    /**
     * Removes the current user's rows still marked dirty. The user id is joined directly into the
     * selection string.
     */
    fun deleteUserTicketsDirty() {

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "user_id =" + FixrPref.userId + " AND is_dirty ='true'"

        if (context != null && context.contentResolver != null)
            context.contentResolver.delete(ticketUri, ticketSelection, null)
    }

    /**
     * Returns the first row matching both the current user and booking id, or null when no row
     * matches or there is no context.
     */
    fun getUserTicket(ticketId: String): UserTicket? {

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "user_id =" + FixrPref.userId + " AND booking_id =?"

        var userTicket: UserTicket? = null

        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(ticketUri, null, ticketSelection, arrayOf(ticketId), null)
            if (cursor != null) {

                if (cursor.moveToFirst())
                    userTicket = getUserTicketHandler(cursor)

                cursor.close()
            }
        }

        return userTicket
    }

    /**
     * Returns all rows for the current user in provider order. The list is empty when nothing
     * matches or the context is null.
     */
    fun getUserTickets(): List<UserTicket> {

        val tickets = ArrayList<UserTicket>()

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "user_id =" + FixrPref.userId

        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(ticketUri, null, ticketSelection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        tickets.add(getUserTicketHandler(cursor))
                    } while (cursor.moveToNext())
                }

                cursor.close()
            }
        }

        return tickets
    }

    /**
     * The event id is an Int joined into the selection string, so no selection arguments are
     * passed.
     */
    fun getUserTicketsByEventId(eventId: Int): List<UserTicket> {
        val tickets = ArrayList<UserTicket>()

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "event_id = " + eventId + " AND user_id = " + FixrPref.userId

        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(ticketUri, null, ticketSelection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        tickets.add(getUserTicketHandler(cursor))
                    } while (cursor.moveToNext())
                }

                cursor.close()
            }
        }
        return tickets
    }

    /**
     * The reservation id is bound through the placeholder, while the user id is joined into the
     * string.
     */
    fun getUserTicketsByReservationId(reservationId: String): List<UserTicket> {
        val tickets = ArrayList<UserTicket>()

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "reservation_id = ? AND user_id = " + FixrPref.userId

        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(ticketUri, null, ticketSelection, arrayOf(reservationId), null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        tickets.add(getUserTicketHandler(cursor))
                    } while (cursor.moveToNext())
                }

                cursor.close()
            }
        }
        return tickets
    }

    /**
     * Splits the current user's tickets by event closeTime. closeTime is treated as seconds and
     * multiplied by 1000 before comparing with the current instant. For example, closeTime 100.0
     * gives 100000 ms, which is earlier than now, so the ticket is past. A close time equal to or
     * after now counts as future.
     */
    fun getUserTicketsByType(type: String): List<UserTicket> {

        val pastTickets = ArrayList<UserTicket>()
        val futureTickets = ArrayList<UserTicket>()

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "user_id =" + FixrPref.userId

        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(ticketUri, null, ticketSelection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    // Both calendars are created once, before the loop, and reused for every row.
                    // currentTime is fixed when the loop starts.
                    val calendar = Calendar.getInstance()
                    val currentTime = Calendar.getInstance()

                    do {

                        // Add ticket
                        val userTicket = getUserTicketHandler(cursor)
                        val expireTime = userTicket.event!!.closeTime.toLong() * 1000
                        // TimeZone.getTimeZone falls back to GMT for an id it does not recognise,
                        // and the comparison uses absolute milliseconds.
                        calendar.timeZone = TimeZone.getTimeZone(userTicket.event!!.venue!!.timezone)
                        calendar.timeInMillis = expireTime
                        if (calendar.timeInMillis < currentTime.timeInMillis)
                            pastTickets.add(userTicket)
                        else
                            futureTickets.add(userTicket)

                    } while (cursor.moveToNext())
                }

                cursor.close()
            }
        }

        // Only the exact string "future" selects future tickets. Any other value, such as "past"
        // or a misspelling, returns the past list.
        val tickets = if (type == "future")
            futureTickets
        else
            pastTickets

        return tickets
    }

    /**
     * Marks every row of the current user as dirty. It reads all rows first and then issues one
     * update per row, selected by _id.
     */
    fun setDirtyFlag() {

        val tickets = ArrayList<UserTicket>()

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "user_id =" + FixrPref.userId

        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(ticketUri, null, ticketSelection, null, null)

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        tickets.add(getUserTicketHandler(cursor))
                    } while (cursor.moveToNext())
                }

                cursor.close()
            }

            val values = ContentValues()
            values.put("is_dirty", "true")

            for (ticket in tickets) {

                // The selection uses the _id read from each row, so the update touches exactly
                // that row.
                val selection = "_id =" + ticket.id
                context.contentResolver.update(ticketUri, values, selection, null)
            }
        }
    }

    /**
     * Updates questions_answered for rows with this booking_id, across all users, storing "true"
     * or "false" text.
     */
    fun updateUserQuestionComplete(referenceId: String, isComplete: Boolean) {

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val selection = "booking_id =?"

        val values = ContentValues()
        values.put("questions_answered", if (isComplete) "true" else "false")

        if (context != null && context.contentResolver != null)
            context.contentResolver.update(ticketUri, values, selection, arrayOf(referenceId))

    }


    /**
     * Like getUserTicketsByType, but it splits on the event's lastEntry instead of closeTime, then
     * marks only the chosen group dirty. For example, a ticket whose last entry has passed but
     * whose close time has not is "past" here but "future" in getUserTicketsByType.
     */
    fun setDirtyFlag(type: String) {

        val pastTickets = ArrayList<UserTicket>()
        val futureTickets = ArrayList<UserTicket>()

        val ticketUri = Uri.parse(Constants.CONTENT_URI.toString() + "entry/ticket")
        val ticketSelection = "user_id =" + FixrPref.userId

        if (context != null && context.contentResolver != null) {
            val cursor = context.contentResolver.query(ticketUri, null, ticketSelection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    val calendar = Calendar.getInstance()
                    val currentTime = Calendar.getInstance()

                    do {

                        // Add ticket
                        val userTicket = getUserTicketHandler(cursor)
                        // lastEntry is treated as seconds, as closeTime is above. A lastEntry of
                        // 0.0 gives 0 ms, which is always earlier than now, so such a ticket
                        // counts as past.
                        val expireTime = userTicket.event!!.lastEntry.toLong() * 1000
                        calendar.timeZone = TimeZone.getTimeZone(userTicket.event!!.venue!!.timezone)
                        calendar.timeInMillis = expireTime
                        if (calendar.timeInMillis < currentTime.timeInMillis)
                            pastTickets.add(userTicket)
                        else
                            futureTickets.add(userTicket)

                    } while (cursor.moveToNext())
                }

                cursor.close()
            }

            var tickets: List<UserTicket>
            // As in getUserTicketsByType, any type other than "future" selects the past tickets
            // for marking.
            if (type == "future")
                tickets = futureTickets
            else
                tickets = pastTickets

            val values = ContentValues()
            values.put("is_dirty", "true")

            // Each chosen ticket is updated by its _id, so rows in the other group keep their
            // current is_dirty value.
            for (ticket in tickets) {

                val selection = "_id =" + ticket.id
                context.contentResolver.update(ticketUri, values, selection, null)
            }
        }
    }
}
