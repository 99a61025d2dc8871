/*
 * Shows a scrolling list of event cards, where each adapter item is a group of the user's tickets
 * for one event and the group's first ticket supplies the event data. Binding loads the event
 * image with Glide and fills in the name, the venue and a date formatted in the venue's own time
 * zone. Tapping a card opens either the ticket list for that event or the detail screen of the
 * single ticket. The item list must be set and each group must be non-empty, because both are read
 * without checks.
 */
package com.jaltetix.app.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.R
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.booking.list.BookingListForAnEventActivity
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.utils.Utils

class HomeYourEventItemArrayAdapter(private val items: List<List<UserTicket>>?, private val context: FragmentActivity) :
        RecyclerView.Adapter<HomeYourEventItemArrayAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.home_your_event_item, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(currentHolder: ViewHolder, position: Int) {
            // The holder's current absolute position picks the ticket group, and index 0 below
            // needs at least one ticket in it.
            val eventTickets = items!![currentHolder.absoluteAdapterPosition];
            val event = eventTickets[0].event
            Glide.with(context)
                .load(event!!.eventImage)
                .apply(RequestOptions().placeholder(R.drawable.placeholder_event).override(480, 480))
                .into(currentHolder.featuredImage)
            currentHolder.eventName.text = event.name

            // Venue and date text are filled only when a venue exists, and cleared otherwise.
            if (event.venue != null) {
                if (event.venue?.online == true) {
                    currentHolder.eventVenue.text = context.getString(R.string.header_online)
                } else {
                    currentHolder.eventVenue.text = event.venue?.name
                }

                val eventDateMsCal = java.util.Calendar.getInstance()
                // Setting the venue's time zone makes the formatted day and hours show venue-local
                // time, not device time.
                eventDateMsCal.timeZone = java.util.TimeZone.getTimeZone(event.venue!!.timezone)
                // openTime is multiplied by 1000 as seconds to milliseconds, so a value of 90
                // becomes 90000.
                eventDateMsCal.timeInMillis = (event.openTime * 1000L).toLong()

                val eventDateInSimpleDateFormat = Utils.getDateFormattedSuffixWithSmallDay(eventDateMsCal)
                // The hours are appended only when the first ticket has no time slot, so slot
                // tickets show the date alone.
                if (eventTickets[0].timeSlot == null) {
                    currentHolder.eventDate.text =
                        eventDateInSimpleDateFormat + Utils.get24HoursFormatComaSeparated(eventDateMsCal)
                } else {
                    currentHolder.eventDate.text = eventDateInSimpleDateFormat
                }
            } else {
                currentHolder.eventVenue.text = ""
                currentHolder.eventDate.text = ""
            }

            // Several tickets for the same event open the list, a single ticket opens its detail
            currentHolder.mainLayout.setOnClickListener { v ->
                if (eventTickets.size > 1) {
                    val ticketListActivity =
                        Intent(context, BookingListForAnEventActivity::class.java)
                    // The list screen receives only the event id.
                    ticketListActivity.putExtra("ticketListEventId", event.id)
                    context.startActivity(ticketListActivity)
                } else {
                    val ticketActivity = Intent(context, BookingDetailActivity::class.java)
                    ticketActivity.putExtra("ticketFragmentName", context.getString(R.string.header_my_ticket))
                    ticketActivity.putExtra("ticketFragmentTag", "ticket")

                    // The detail screen is keyed by the single ticket's reference.
                    ticketActivity.putExtra("ticketReference", eventTickets[0].referenceId)
                    ticketActivity.putExtra("tracker", "Profile Ticket Open")
                    context.startActivity(ticketActivity)
                }
            }
        }

        override fun getItemCount(): Int {
            return items!!.size
        }

        class ViewHolder(v: View) :
            RecyclerView.ViewHolder(v) {
            /**
             * Views are looked up once per holder, so binding only sets their contents.
             */
            val mainLayout: LinearLayout = v.findViewById(R.id.main_layout)
            val featuredImage: ImageView = v.findViewById(R.id.imageView_event)
            val eventName: TextView = v.findViewById(R.id.textView_event_name)
            val eventVenue: TextView = v.findViewById(R.id.textView_event_venue)
            val eventDate: TextView = v.findViewById(R.id.textView_event_date)
        }
    }
