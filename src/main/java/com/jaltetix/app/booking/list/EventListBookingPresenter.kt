/*
 * Loads the user's bookings of one type from the server, 25 per request. It follows the offset in
 * each response's next link and gathers the pages into one list. When no next link remains, it
 * replaces the stored tickets of that type and shows them grouped by event. ticketHelper comes
 * from the view at construction time and is used for the local store. nextList is shared state
 * across requests, and callbacks touch the view only while isActive() is true.
 */
package com.jaltetix.app.booking.list

import android.net.Uri
import android.text.TextUtils
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.TicketItem
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EventListBookingPresenter(
    private val eventListBookingView: EventListBookingContract.EventBookingListView
) : EventListBookingContract.EventListBookingPresenter {
    /**
     * Set in init from the view. Every use dereferences it with !!, so the view must supply one.
     */
    private var ticketHelper: TicketHelper? = null
    /**
     * Holds the next-page link from the latest response. It is null once the last page has been
     * reached.
     */
    var nextList: String? = null

    /**
     * Groups tickets by event id in order of first appearance, so event ids [7, 3, 7] give [[t0,
     * t2], [t1]]. Every ticket must have a non-null event.
     */
    fun getBookingListGroupByEventId(userTicketList: List<UserTicket>): List<List<UserTicket>> {
        if (userTicketList.isNotEmpty()) {
            val eventIdList: MutableList<Int> = ArrayList()
            for (pos in userTicketList.indices) {
                eventIdList.add(userTicketList[pos].event!!.id)
            }
            val uniqueEventIdSet: Set<Int> = LinkedHashSet(eventIdList)
            val uniqueEventIdList: List<Int> = ArrayList(uniqueEventIdSet)
            val eventSetMap: MutableMap<Int, List<UserTicket>> =
                LinkedHashMap()
            val totalEventID: Int = uniqueEventIdSet.size
            var id: Int
            for (pos in 0 until totalEventID) {
                if (!eventSetMap.containsKey(uniqueEventIdList[pos])) {
                    val ticketFilteredList: MutableList<UserTicket> = ArrayList()
                    for (counter in userTicketList.indices) {
                        if (uniqueEventIdList[pos] == userTicketList[counter].event!!.id) {
                            ticketFilteredList.add(userTicketList[counter])
                        }
                    }
                    id = uniqueEventIdList[pos]
                    eventSetMap[id] = ticketFilteredList
                }
            }
            return ArrayList(eventSetMap.values)
        }
        // Empty input gives an empty list.
        return ArrayList()
    }

    /**
     * currentList collects tickets across pages. Passing null starts a new fetch from its first
     * page.
     */
    override fun getData(offset: Int, type: String, currentList: MutableList<UserTicket>?) {
        var currentList = currentList
         RestClient.getRestClient().getEventBookings(
             eventListBookingView.appBuildCode(), "Token " + FixrPref.authToken, 25, offset, type
         )
            .enqueue(object : Callback<TicketItem> {
                override fun onResponse(call: Call<TicketItem>, response: Response<TicketItem>) {
                    if (response.isSuccessful) {
                        val body: TicketItem? = response.body()
                        // A missing or empty page marks this type's stored tickets dirty, deletes
                        // them and shows an empty list.
                        if (body == null || body.userTicketList == null || body.userTicketList!!.isEmpty()) {
                            if (eventListBookingView.isActive()) {
                                ticketHelper!!.setDirtyFlag(type)
                                ticketHelper!!.deleteUserTicketsDirty()
                                eventListBookingView.updateListAdapter(ArrayList())
                                eventListBookingView.displayEmptyListError()
                            }
                        } else {
                            nextList =
                                if (TextUtils.isEmpty(body.next)) null else body.next
                            // On the first page, the stored tickets of this type are flagged
                            // dirty. They are deleted only once the last page has arrived.
                            if (currentList == null) {
                                currentList = ArrayList()
                                ticketHelper!!.setDirtyFlag(type)
                            }
                            currentList!!.addAll(body.userTicketList!!)
                            // When no page is left, the dirty tickets are replaced with the
                            // gathered list, which is then shown grouped by event.
                            if (nextList == null) {
                                ticketHelper!!.deleteUserTicketsDirty()
                                ticketHelper!!.addUserTickets(currentList)
                                eventListBookingView.updateListAdapter(load(
                                    (currentList as ArrayList<UserTicket>),
                                    type))
                            } else {
                                val nextURL = Uri.parse(nextList)
                                // For a next link ending in "?offset=50", this calls getData(50,
                                // ...), which adds to the same currentList.
                                val offset = nextURL.getQueryParameter("offset")
                                if (offset != null) {
                                    if (eventListBookingView.isActive()) {
                                        getData(offset.toInt(), type, currentList)
                                    }
                                } else {
                                    nextList = null // Force End condition as there will be no 'offset' present in case of invalid 'next' param
                                }
                            }
                        }
                    } else {
                        if (eventListBookingView.isActive()) {
                            // If response is not successful then reflect in UI properly with error message;
                            // the loader goes, and bookings already listed (the local copy) stay in view
                            eventListBookingView.removeLoading(true)
                            eventListBookingView.displayError()
                        }
                    }
                }

                override fun onFailure(call: Call<TicketItem>, t: Throwable) {
                    if (eventListBookingView.isActive()) {
                        // Failure due to server error or no internet connectivity
                        eventListBookingView.removeLoading(true)
                        eventListBookingView.displayError()
                    }
                }
            })
    }

    fun load(
        ticketList: List<UserTicket>,
        type: String
    ): ArrayList<List<UserTicket>> {
        // The cast holds because the grouping method always returns an ArrayList.
        return getBookingListGroupByEventId(ticketList) as ArrayList<List<UserTicket>>
    }

    override fun retrieveLocalUserBooking(type: String): List<List<UserTicket>> {
        // Reads the stored tickets for this type and groups them by event, giving a local copy of
        // the bookings without a network call.
        val ticketList: List<UserTicket> = ticketHelper!!.getUserTicketsByType(type) as ArrayList<UserTicket>
        return getBookingListGroupByEventId(ticketList) as ArrayList<List<UserTicket>>
    }

    init {
        eventListBookingView.setPresenter(this)
        // Runs after setPresenter, so the view already holds this presenter when the helper is
        // requested.
        ticketHelper = eventListBookingView.getTicketHelper()
    }
}
