/*
 * Shows one card per group of a user's tickets. The event image, name, venue and open date come
 * from the group's first ticket. Each group's ticket counts are summed into a total, which also
 * picks the ticket-stack background. A gift banner appears when the transfer deadline is still
 * ahead and a ticket has a share link and belongs to the user. A tap opens a detail screen through
 * the caller's result launcher when the group holds one entry, or an event-wide list screen
 * otherwise.
 */
package com.jaltetix.app.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.R
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.booking.list.BookingListForAnEventActivity
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.utils.Utils
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Each inner list must be non-empty, and its first ticket must carry a non-null event and venue,
 * because binding reads item[0] and uses !! on both.
 */
class BookingItemArrayAdapter(private var items: List<List<UserTicket>>, private val context: FragmentActivity, private val startForBookingResult: ActivityResultLauncher<Intent>) :
    RecyclerView.Adapter<BookingItemArrayAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: FrameLayout = itemView.findViewById(R.id.main_layout)
        val giftLayout: LinearLayout = itemView.findViewById(R.id.layout_gift_awaiting)
        val ticketLayoutLeft: LinearLayout = itemView.findViewById(R.id.layout_ticket_left)
        val ticketLayoutRight: LinearLayout = itemView.findViewById(R.id.layout_ticket_right)
        val eventImage: ImageView = itemView.findViewById(R.id.imageView_event)
        val eventName: TextView = itemView.findViewById(R.id.textView_event_name)
        val numberTicket: TextView = itemView.findViewById(R.id.textView_number_ticket)
        val venueName: TextView = itemView.findViewById(R.id.textView_event_venue)
        val eventDate: TextView = itemView.findViewById(R.id.textView_event_date)
        val transferLabel: TextView = itemView.findViewById(R.id.textView_transfer)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The position is read from the holder rather than the parameter, and the click listener
        // below captures the group fetched here.
        val pos = holder.absoluteAdapterPosition
        val item = items[pos]

        Glide.with(context).load(item[0].event!!.eventImage).transform(CenterCrop(), RoundedCorners(12))
            .apply(RequestOptions().placeholder(R.drawable.placeholder_event)).into(holder.eventImage)
        holder.eventName.text = item[0].event!!.name
        holder.venueName.text = item[0].event!!.venue!!.name

        val cal = Calendar.getInstance()
        val current = Calendar.getInstance()
        // openTime is in seconds, so it is scaled to milliseconds, and the venue's zone makes the
        // formatted date show local event time.
        cal.timeZone = TimeZone.getTimeZone(item[0].event!!.venue!!.timezone)
        cal.timeInMillis = item[0].event!!.openTime.toLong() * 1000
        holder.eventDate.text = Utils.getDateFormattedSuffix(cal)


        // The check counts UserTicket entries in the group, not the tickets within them: one entry
        // carrying 3 tickets still opens the single-booking detail screen.
        holder.mainLayout.setOnClickListener { view: View? ->

            if (item.size == 1) {
                val intent = Intent(context, BookingDetailActivity::class.java)
                intent.putExtra("ticketFragmentName", context.getString(R.string.header_my_ticket))
                intent.putExtra("ticketFragmentTag", "ticket")
                intent.putExtra("ticketReference", item[0].referenceId)
                intent.putExtra("tracker", "Profile Ticket Open")
                // Launched through the launcher passed in, so the hosting screen receives the
                // detail activity's result.
                startForBookingResult.launch(intent)
            }

            else {
                val intent = Intent(context, BookingListForAnEventActivity::class.java)
                intent.putExtra("ticketListEventId", item[0].event!!.id)
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }

        // transferDeadline is also in seconds. Only the epoch instants are compared, so the time
        // zone set on cal2 does not change isPending.
        val deadline = item[0].transferDeadline.toLong() * 1000
        val cal2 = Calendar.getInstance(TimeZone.getTimeZone(item[0].event!!.venue!!.timezone))
        cal2.timeInMillis = deadline
        val isPending = cal2.timeInMillis > current.timeInMillis

        // Reset on every bind because recycled holders may still show the banner from an earlier
        // group.
        holder.giftLayout.visibility = View.GONE
        var numTicket = 0
        var totalTicket = 0
        for (i in item.indices) {
            totalTicket += item[i].numberTickets
            // Only entries that pass all three checks add to numTicket, while every entry adds to
            // totalTicket. Entries of 2 (owned, shared) and 3 (not owned) give numTicket 2 and
            // totalTicket 5.
            if(isPending && item[i].shareLink != null && item[i].isOwner) {
                numTicket += item[i].numberTickets
                holder.giftLayout.visibility = View.VISIBLE
            }
        }

        // The plural string is chosen only when numTicket is above 1, so 0 and 1 both use the
        // singular text.
        holder.transferLabel.text = String.format(Locale.ENGLISH, if (numTicket > 1) context.getString(R.string.text_transfer_ticket_pendings) else context.getString(R.string.text_transfer_ticket_pending), numTicket.toString())
        holder.numberTicket.text = totalTicket.toString()

        // Totals 1 to 3 get matching backgrounds. A total of 0, or 4 and above, such as 5, falls
        // to the _4 artwork.
        when(totalTicket) {
            1 -> {
                holder.ticketLayoutRight.setBackgroundResource(R.drawable.ticket_right_1)
                holder.ticketLayoutLeft.setBackgroundResource(R.drawable.ticket_left_1)
            }
            2 -> {
                holder.ticketLayoutRight.setBackgroundResource(R.drawable.ticket_right_2)
                holder.ticketLayoutLeft.setBackgroundResource(R.drawable.ticket_left_2)
            }
            3 -> {
                holder.ticketLayoutRight.setBackgroundResource(R.drawable.ticket_right_3)
                holder.ticketLayoutLeft.setBackgroundResource(R.drawable.ticket_left_3)
            }
            else -> {
                holder.ticketLayoutRight.setBackgroundResource(R.drawable.ticket_right_4)
                holder.ticketLayoutLeft.setBackgroundResource(R.drawable.ticket_left_4)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_ticket_item, parent, false)

        return ViewHolder(view)
    }
}
