/*
 * A RecyclerView adapter that shows one list mixing ticket rows and title rows. getItemViewType
 * sorts each entry into a view-type code, onCreateViewHolder inflates the layout for that code,
 * and onBindViewHolder fills in only the ticket rows. Title rows are inflated and left as they
 * are. Tapping a ticket opens BookingDetailActivity through a launcher the host supplies, so the
 * result is delivered back to that host.
 */
package com.jaltetix.app.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jaltetix.app.R
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.model.HubTitleItem
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.utils.Utils
import java.util.Calendar
import java.util.TimeZone

/**
 * The list is kept as given and indexed directly by position, and its size is the item count, so
 * it must stay in step with what the RecyclerView has been told.
 */
class EventListBookingItemArrayAdapter(
    private val items: List<Item>,
    private val context: FragmentActivity,
    private val startForBookingResult: ActivityResultLauncher<Intent>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree each time a row is recycled.
     */
    private class ViewHolderBooking(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val ticketLayout: LinearLayout
        val ticketLayoutLeft: LinearLayout
        val ticketLayoutRight: LinearLayout
        val giftLayout: LinearLayout
        private val transferLabel: TextView
        val eventName: TextView
        val numberTicket: TextView
        val venueName: TextView
        val eventDate: TextView

        init {
            ticketLayout = itemView.findViewById(R.id.ticket_layout)
            ticketLayoutLeft = itemView.findViewById(R.id.layout_ticket_left)
            ticketLayoutRight = itemView.findViewById(R.id.layout_ticket_right)
            giftLayout = itemView.findViewById(R.id.layout_gift_awaiting)
            transferLabel = itemView.findViewById(R.id.textView_transfer)
            eventName = itemView.findViewById(R.id.textView_event_name)
            numberTicket = itemView.findViewById(R.id.textView_number_ticket)
            venueName = itemView.findViewById(R.id.textView_event_venue)
            eventDate = itemView.findViewById(R.id.textView_event_date)
        }
    }

    private class ViewHolderTitle(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Returns 1 only for HubTitleItem; UserTicket and any other type return 0, so an unrecognised
     * item is inflated and bound as a ticket row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is UserTicket) {
            0
        } else if (items[position] is HubTitleItem) {
            1
        } else {
            0
        }
    }

    /**
     * The codes checked here must match those returned by getItemViewType. attachToRoot is false
     * because the RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == 1) {
            val v = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.booking_title_item, parent, false)

            viewHolder = ViewHolderTitle(v)
        } else {
            val v = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.booking_ticket_item, parent, false)

            viewHolder = ViewHolderBooking(v)
        }

        return viewHolder
    }

    /**
     * Title holders fall through with nothing to bind, since their layout has no per-item content
     * here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderBooking) {
            // The item is read at the holder's absolute adapter position, not at the position
            // argument.
            val absPos = holder.absoluteAdapterPosition
            val ticket = items[absPos] as UserTicket
            val numTicket = ticket.numberTickets

            // A ticket with no event has its text, backgrounds, gift visibility and click
            // listener cleared, so a recycled holder does not keep those of the row before.
            if (ticket.event != null) {
                holder.numberTicket.setText(numTicket.toString())
                // The count picks a left/right background pair: 1, 2 and 3 each have their own
                // pair, and every other value goes to the _4 pair. For example, 7 or 0 tickets
                // both show ticket_left_4 and ticket_right_4.
                when (numTicket) {
                    1 -> {
                        holder.ticketLayoutRight
                            .setBackgroundResource(R.drawable.ticket_right_1)
                        holder.ticketLayoutLeft
                            .setBackgroundResource(R.drawable.ticket_left_1)
                    }
                    2 -> {
                        holder.ticketLayoutRight
                            .setBackgroundResource(R.drawable.ticket_right_2)
                        holder.ticketLayoutLeft
                            .setBackgroundResource(R.drawable.ticket_left_2)
                    }
                    3 -> {
                        holder.ticketLayoutRight
                            .setBackgroundResource(R.drawable.ticket_right_3)
                        holder.ticketLayoutLeft
                            .setBackgroundResource(R.drawable.ticket_left_3)
                    }
                    else -> {
                        holder.ticketLayoutRight
                            .setBackgroundResource(R.drawable.ticket_right_4)
                        holder.ticketLayoutLeft
                            .setBackgroundResource(R.drawable.ticket_left_4)
                    }
                }

                holder.eventName.text = ticket.event!!.name
                holder.venueName.text = ticket.ticketType!!.name
                val cal = Calendar.getInstance()
                // The event date is shown in the venue's own time zone rather than the device's.
                val timeZone = TimeZone.getTimeZone(ticket.event!!.venue!!.timezone)
                cal.setTimeZone(timeZone)
                // openTime is in seconds; it is widened to Long before scaling so the millisecond
                // product fits. For example, 1,700,000,000 × 1000 is far beyond the Int range.
                cal.setTimeInMillis(ticket.event!!.openTime.toLong() * 1000)
                holder.eventDate.setText(
                    Utils.getDateFormattedSuffix(cal))

                // The comparison below uses epoch milliseconds, so the time zone set on
                // transferDate does not change its outcome.
                val transferDate = Calendar.getInstance()
                val currentDate = Calendar.getInstance()
                val deadlineMillis = ticket.transferDeadline.toLong() * 1000
                transferDate.setTimeZone(timeZone)
                transferDate.setTimeInMillis(deadlineMillis)

                // The gift banner needs all three conditions: a deadline still in the future, a
                // share link and ownership of the ticket. The test is strict, so a deadline equal
                // to the current time hides it.
                if (transferDate.timeInMillis > currentDate.timeInMillis && ticket.shareLink != null && ticket.isOwner) {
                    holder.giftLayout.setVisibility(View.VISIBLE)
                } else {
                    holder.giftLayout.setVisibility(View.GONE)
                }

                // The lambda captures this row's ticket, so a recycled holder gets a fresh
                // listener on each bind. Launching through startForBookingResult sends the outcome
                // to the host's callback.
                holder.ticketLayout.setOnClickListener {
                    val intent = Intent(context, BookingDetailActivity::class.java)
                    intent.putExtra("ticketFragmentName", context.getString(R.string.header_my_ticket))
                    intent.putExtra("ticketFragmentTag", "ticket")
                    intent.putExtra("ticketReference", ticket.referenceId)
                    intent.putExtra("tracker", "Profile Ticket Open")
                    startForBookingResult.launch(intent)
                }
            } else {
                holder.numberTicket.text = ""
                holder.eventName.text = ""
                holder.venueName.text = ""
                holder.eventDate.text = ""
                // A resource id of 0 removes the background instead of pointing at a drawable.
                holder.ticketLayoutRight.setBackgroundResource(0)
                holder.ticketLayoutLeft.setBackgroundResource(0)
                holder.giftLayout.setVisibility(View.GONE)
                holder.ticketLayout.setOnClickListener(null)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object
}
