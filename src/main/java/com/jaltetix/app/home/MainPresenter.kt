/*
 * Fetches the user's future bookings from the REST service one page at a time and gathers the
 * pages in mainList until a response has no next link. It then replaces the stored tickets through
 * the view's ticket helper and hands a grouped list to the view. setBookingList keeps only tickets
 * whose last-entry time has not passed, sorts them by open time and groups them by event through
 * getBookingListGroupByEventId. It returns at most four groups and keeps every group in
 * upcomingBookingList. An unsuccessful, empty or failed response clears the gathered pages and
 * sends null to an active view.
 */
package com.jaltetix.app.home

import android.net.Uri
import android.text.TextUtils
import com.jaltetix.app.model.TicketItem
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrieves the booking data and updates the UI ([MainContract.MainView]) as required.
 */
class MainPresenter constructor(private val mainView: MainContract.MainView) : MainContract.MainPresenter {
    /**
     * Next-page link of the latest non-empty response, or null when that link was empty or absent,
     * which marks the last page.
     */
    var nextList: String? = null
    /**
     * Every upcoming event group from the last setBookingList call, not cut to four; an empty list
     * after an empty input.
     */
    var upcomingBookingList: List<List<UserTicket>>? = null
    /**
     * Tickets gathered across the pages of one fetch; null between fetches, created on the first
     * page and reset to null after the last page or any failure.
     */
    private var mainList: MutableList<UserTicket>? = null

    /**
     * getBookingListGroupByEventId() groups the booking list by event and returns the groups
     * in the order the events first appear.
     *
     * @param userTicketList to group by event
     * @return booking list grouped by events
     */
    fun getBookingListGroupByEventId(userTicketList: List<UserTicket>): List<List<UserTicket>> {

        // An empty input returns a new empty list without reading any event.
        if (!userTicketList.isEmpty()) {
            // collect the event id of every ticket
            val groupedListEventId = ArrayList<Int>()
            for (i in userTicketList.indices) {
                // Every ticket must have a non-null event, or the !! throws.
                groupedListEventId.add(userTicketList[i].event!!.id)
            }

            // get unique event ID from the list
            val deduped = LinkedHashSet(groupedListEventId)
            // LinkedHashSet keeps first-appearance order, so event ids [7, 3, 7, 5] become [7, 3,
            // 5], which fixes the order of the groups.
            val uniqueEventId = ArrayList(deduped)

            // grouped by ticket base on event id
            val groupedMap = LinkedHashMap<Int, List<UserTicket>>()
            for (s in uniqueEventId.indices) {
                var userTicketsList: MutableList<UserTicket>
                if (!groupedMap.containsKey(uniqueEventId[s])) {
                    userTicketsList = ArrayList()
                    for (i in userTicketList.indices) {
                        // Each group keeps the input order of its tickets, so A(7), B(3), C(7)
                        // gives [[A, C], [B]].
                        if (uniqueEventId[s] == userTicketList[i].event!!.id) {
                            userTicketsList.add(userTicketList[i])
                        }
                    }
                    groupedMap[uniqueEventId[s]] = userTicketsList
                }
            }

            // create a list of the groups
            return ArrayList(groupedMap.values)
        }
        return ArrayList()
    }

    /**
     * Asks for 25 future bookings starting at offset; the callback runs asynchronously and calls
     * this method again with the next page's offset.
     */
    override fun getYourEventsData(offset: Int) {
        val ticketHelper = mainView.ticketHelper
        val myBookingService = RestClient.getRestClient()
        val myBookingCall = myBookingService.getEventBookings(mainView.appBuildCode(), "Token " + FixrPref.authToken, 25, offset, "future")
        myBookingCall.enqueue(object : Callback<TicketItem> {
            override fun onResponse(call: Call<TicketItem>, response: Response<TicketItem>) {
                if (response.isSuccessful) {

                    val ticketItem = response.body()
                    if (ticketItem != null && ticketItem.userTicketList != null && !ticketItem.userTicketList!!.isEmpty()) {
                        nextList = if (!TextUtils.isEmpty(ticketItem.next)) ticketItem.next else null
                        // On the first page of a fetch, the stored "future" tickets are marked
                        // dirty so they can be removed once the full new set has arrived.
                        if (mainList == null) {
                            mainList = ArrayList()
                            ticketHelper.setDirtyFlag("future")
                        }
                        mainList!!.addAll(ticketItem.userTicketList!!)
                        // Last page: removes the dirty tickets, stores the full gathered set,
                        // shows it and resets the accumulator for the next fetch.
                        if (nextList == null) {
                            ticketHelper.deleteUserTicketsDirty()
                            ticketHelper.addUserTickets(mainList)
                            load(mainList as ArrayList<UserTicket>)
                            mainList = null
                        } else {
                            // A next link ending in "?offset=25" leads to getYourEventsData(25).
                            val data = Uri.parse(nextList)
                            val nextOffset = data.getQueryParameter("offset")
                            if (nextOffset != null) {
                                getYourEventsData(Integer.valueOf(nextOffset))
                            } else {
                                // A link without an offset parameter stops the paging here.
                                nextList = null
                            }
                        }
                    } else {
                        // An empty or bodiless page ends the fetch with null sent to the view,
                        // even if earlier pages had tickets.
                        mainList = null
                        if (mainView.isActive) {
                            mainView.updateYourEventsList(null)
                        }
                    }
                } else {
                    mainList = null
                    if (mainView.isActive) {
                        mainView.updateYourEventsList(null)
                    }
                }
            }

            override fun onFailure(call: Call<TicketItem>, t: Throwable) {
                mainList = null
                if (mainView.isActive) {
                    mainView.updateYourEventsList(null)
                }
            }
        })
    }

    // create upcoming bookings list
    fun load(ticketList: ArrayList<UserTicket>) {
        // Nothing is computed while the view is inactive.
        if (mainView.isActive) {
            val bookingList = setBookingList(ticketList)
            mainView.updateYourEventsList(bookingList)
        }
    }

    override fun setBookingList(ticketList: ArrayList<UserTicket>): ArrayList<List<UserTicket>> {
        var bookingList: ArrayList<List<UserTicket>> = ArrayList()
        if (!ticketList.isEmpty()) {
            val futureTicketList = ArrayList<UserTicket>()
            // future booking list for getting only upcoming event bookings
            val cal = Calendar.getInstance()
            val now = Calendar.getInstance()

            for (ticket in ticketList) {
                // lastEntry is in seconds and is scaled to milliseconds, so 1,000 becomes
                // 1,000,000. Changing the time zone does not move the instant, so the comparison
                // is between absolute times. The event, venue and time zone must be non-null.
                val lastEntryDate = ticket.event!!.lastEntry.toLong() * 1000
                cal.timeZone = TimeZone.getTimeZone(ticket.event!!.venue!!.timezone)
                cal.timeInMillis = lastEntryDate
                if (cal.timeInMillis >= now.timeInMillis) {
                    futureTicketList.add(ticket)
                }
            }
            // Sort futureTicketList by its open time
            futureTicketList.sortBy { it.event!!.openTime }
            // get booking list grouped by its event booking
            val futureBookingList = getBookingListGroupByEventId(futureTicketList)
            upcomingBookingList = futureBookingList
            bookingList = ArrayList()
            // Six groups return the first four; three groups return the same list object held in
            // upcomingBookingList.
            if (upcomingBookingList!!.size > 4) {
                bookingList.add(upcomingBookingList!![0])
                bookingList.add(upcomingBookingList!![1])
                bookingList.add(upcomingBookingList!![2])
                bookingList.add(upcomingBookingList!![3])
            } else {
                bookingList = upcomingBookingList as ArrayList<List<UserTicket>>
            }
        } else {
            // An empty input returns an empty list and clears upcomingBookingList.
            upcomingBookingList = ArrayList()
        }
        return bookingList
    }

    /**
     * Runs at construction, so the view gets this presenter as soon as it exists.
     */
    init {
        mainView.setPresenter(this)
    }

}
