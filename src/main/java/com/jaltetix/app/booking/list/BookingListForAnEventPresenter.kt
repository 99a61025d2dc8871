/*
 * Sorts one event's tickets for display and passes them to the view, or closes the view when the
 * list is empty. The first ticket's transfer deadline decides the split: before it passes, tickets
 * the user owns and has shared go first, then a header item, then the rest; after it passes, every
 * ticket is shown in input order. The presenter registers itself with the view when it is built.
 */
package com.jaltetix.app.booking.list

import com.jaltetix.app.model.HubTitleItem
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.UserTicket
import java.util.Calendar
import java.util.TimeZone

class BookingListForAnEventPresenter(
    private val bookingListForAnEventView: BookingListForAnEventContract.BookingListForAnEventView
) : BookingListForAnEventContract.BookingListForAnEventPresenter {
    override fun loadData(currentList: List<UserTicket>) {
        val ticketFilteredList: MutableList<UserTicket> = ArrayList()
        val sentList: MutableList<UserTicket> = ArrayList()

        val event_expired: Boolean
        if (currentList.isNotEmpty()) {
            val calendarUserDeadline = Calendar.getInstance()
            val calendarNow = Calendar.getInstance()
            // transferDeadline is taken as seconds and turned into milliseconds, so 60 becomes
            // 60000. Only the first ticket's deadline and venue are read, and they decide for the
            // whole list.
            val epoch: Long = currentList[0].transferDeadline.toLong() * 1000
            calendarUserDeadline.timeZone =
                TimeZone.getTimeZone(currentList[0].event!!.venue!!.timezone)
            calendarUserDeadline.timeInMillis = epoch
            // A deadline equal to the current instant already counts as expired.
            event_expired = calendarUserDeadline.timeInMillis <= calendarNow.timeInMillis
            for (pos in currentList.indices) {
                if (event_expired) {
                    ticketFilteredList.add(currentList[pos])
                } else {
                    if (currentList[pos].shareLink != null && currentList[pos].isOwner) {
                        sentList.add(currentList[pos])
                    } else {
                        ticketFilteredList.add(currentList[pos])
                    }
                }
            }

            // add to list which are for display
            val arrayList = java.util.ArrayList<Item>()
            // The header item is added only when at least one shared ticket exists. For example, 2
            // shared and 3 other tickets give 6 items, with the header at index 2.
            if (sentList.size != 0){
                arrayList.addAll(sentList)
                arrayList.add(HubTitleItem())
                arrayList.addAll(ticketFilteredList)
            } else {
                arrayList.addAll(ticketFilteredList)
            }

            bookingListForAnEventView.setArrayAdapter(arrayList)
        } else {
            // We close this activity as no bookings exist for this activity anymore
            bookingListForAnEventView.closeActivity()
        }
    }

    init {
        bookingListForAnEventView.setPresenter(this)
    }
}
