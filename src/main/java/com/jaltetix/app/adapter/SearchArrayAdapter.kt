/*
 * Shows a mixed list of search results (section headers, events, venues and promoters) in a
 * RecyclerView and opens a matching screen when a row is tapped. getItemViewType turns each item's
 * class into a number, and onCreateViewHolder inflates the layout for that number.
 * onBindViewHolder then picks its branch by holder class and casts the item at the holder's
 * position back to its model type. All bindings share the items list and the hosting activity,
 * which launches every intent. Event, venue and promoter rows start activities for a result with
 * request code 8, while a header's "see more" starts one without a result.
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
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.model.EventV3
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.Promoter
import com.jaltetix.app.model.SearchHeader
import com.jaltetix.app.model.Venue
import com.jaltetix.app.search.extended.SearchExtendedActivity
import com.jaltetix.app.utils.Utils
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Positions index straight into items, so the list must keep the order and size that the
 * RecyclerView was last told about.
 */
class SearchArrayAdapter(private val items: List<Item>, private val context: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The checks run in order: Venue gives 3, EventV3 gives 2, and the third test is true for
     * every item that is not a Promoter, so only a Promoter reaches 5. For example, a SearchHeader
     * gives 0, and so does any item of another class. These numbers must match the cases in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is Venue) {
            3
        } else if (items[position] is EventV3) {
            2
        } else if (items[position] is SearchHeader || items[position] !is Promoter) {
            0
        } else 5
    }

    /**
     * The branch is chosen by holder class, so the item at the holder's position must belong to
     * the class that produced its view type. An item of any other class gets the header layout,
     * and its cast to SearchHeader then throws, so the list is expected to hold only these four
     * types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when {
            holder is ViewHolderEvent -> {
                // Items are read at the holder's absolute adapter position rather than the bound
                // position argument; the click handlers below capture the item read at binding, so
                // a later list change does not make them read a different item.
                val holderIndex = holder.getAbsoluteAdapterPosition()

                holder.run {
                    val event = items[holderIndex] as EventV3

                    // Glide ties the request to the activity's lifecycle, shows the placeholder
                    // until the image arrives and decodes at 480 by 480 pixels.
                    Glide.with(context).load(event.imageUrl)
                            .apply(RequestOptions().placeholder(R.drawable.placeholder_event).override(480, 480))
                            .into(eventLogo)

                    eventName.text = event.name;
                    // Timed-entry events start at groupMinOpensAt, other events at openTime. The
                    // string must be an ISO-8601 date-time with an offset, or parse throws.
                    val startDate = Date.from(OffsetDateTime.parse(if (event.isTimedEntry) event.groupMinOpensAt else event.openTime).toInstant())
                    val startCal = Calendar.getInstance()
                    // An unknown zone ID gives GMT. The zone leaves the instant unchanged but
                    // decides which day and hour the formatters read: 23:30 UTC reads as the next
                    // day in a zone two hours ahead.
                    val timezone = TimeZone.getTimeZone(event.timezone);
                    startCal.timeZone = timezone
                    startCal.timeInMillis = startDate.time

                    val endCal = Calendar.getInstance()
                    // A timed-entry event shows a range from its earliest to its latest opening,
                    // both in the event's zone; any other event shows a single date.
                    if (event.isTimedEntry) {
                        val endDate = Date.from(OffsetDateTime.parse(event.groupMaxOpensAt).toInstant())
                        endCal.timeZone = timezone
                        endCal.timeInMillis = endDate.time
                        eventDate.text = Utils.getMultiDateFormatted(startCal, endCal)
                    } else {
                        eventDate.text = Utils.getDateFormattedSuffix(startCal)
                    }

                    // The listener captures this binding's event, so a recycled row opens
                    // whichever event it was last bound to. The transition override comes after
                    // startActivityForResult so that the new activity opens without animation.
                    mainLayout.setOnClickListener(View.OnClickListener {
                        val intent = Intent(context, EventDetailsActivity::class.java)
                        intent.putExtra("id", event.id)
                        intent.putExtra("tracker", "Search Open Event")
                        context.startActivityForResult(intent, 8)
                        context.overridePendingTransition(0, 0)
                    })
                }
            }
            holder is ViewHolderVenue -> {
                // Unlike the event branch, the venue branch reads the item three times at the same
                // index; the copy captured for the click is the one read last.
                val holderIndex = holder.getAbsoluteAdapterPosition()

                holder.run {
                    Glide.with(context).load((items[holderIndex] as Venue).imageUrl)
                            .apply(RequestOptions().placeholder(R.drawable.placeholder_venue).override(480, 480))
                            .into(venueLogo)

                    venueName.text = (items[holderIndex] as Venue).name

                    val venue = items[holderIndex] as Venue
                    mainLayout.setOnClickListener(View.OnClickListener {
                        // EventHolderActivity is told to show the "venue" fragment for this
                        // venue's id, with the venue name as the page name.
                        val intent = Intent(context, EventHolderActivity::class.java)
                        intent.putExtra("resultPageName", venue.name)
                        intent.putExtra("resultFragmentTag", "venue")
                        intent.putExtra("resultElementId", venue.id)
                        intent.putExtra("tracker", "Search Open Venue")
                        context.startActivityForResult(intent, 8)
                    })
                }
            }
            holder is ViewHolderHeader -> {
                val holderIndex = holder.getAbsoluteAdapterPosition()

                holder.run {
                    // Header types other than 1, 2 and 3 leave the text unchanged, so a recycled
                    // header keeps whatever title it showed before.
                    when (((items[holderIndex]) as SearchHeader).type) {
                        1 -> headerName.setText(R.string.header_events)
                        2 -> headerName.setText(R.string.header_venues)
                        3 -> headerName.setText(R.string.header_organisers)
                    }

                    val header = items[holderIndex] as SearchHeader
                    // Each type opens SearchExtendedActivity on its own fragment tag, passing the
                    // header's name. Any other type makes the tap do nothing, and plain
                    // startActivity means no result comes back.
                    seeMore.setOnClickListener {
                        when (header.type) {
                            1 -> {
                                val intent = Intent(context, SearchExtendedActivity::class.java)
                                intent.putExtra("searchPageName", header.name)
                                intent.putExtra("searchFragmentTag", "search_event")
                                context.startActivity(intent)
                            }
                            2 -> {
                                val intent = Intent(context, SearchExtendedActivity::class.java)
                                intent.putExtra("searchPageName", header.name)
                                intent.putExtra("searchFragmentTag", "search_venue")
                                context.startActivity(intent)
                            }
                            3 -> {
                                val intent = Intent(context, SearchExtendedActivity::class.java)
                                intent.putExtra("searchPageName", header.name)
                                intent.putExtra("searchFragmentTag", "search_organiser")
                                context.startActivity(intent)
                            }
                        }
                    }
                }
            }
            // This mirrors the venue branch but uses the organiser placeholder and the "promoter"
            // fragment tag.
            holder is ViewHolderPromoter -> {
                val holderIndex = holder.getAbsoluteAdapterPosition()

                holder.run {
                    Glide.with(context).load((items[holderIndex] as Promoter).imageUrl)
                            .apply(RequestOptions().placeholder(R.drawable.placeholder_organiser).override(480, 480))
                            .into(organiserLogo)

                    organiserName.text = (items[holderIndex] as Promoter).name

                    val promoter = items[holderIndex] as Promoter
                    mainLayout.setOnClickListener(View.OnClickListener {
                        val intent = Intent(context, EventHolderActivity::class.java)
                        intent.putExtra("resultPageName", promoter.name)
                        intent.putExtra("resultFragmentTag", "promoter")
                        intent.putExtra("resultElementId", promoter.id)
                        intent.putExtra("tracker", "Search Open Promoter")
                        context.startActivityForResult(intent, 8)
                    })
                }
            }
        }
    }

    /**
     * Types 2, 3 and 5 get their own layouts, and every other value, including 0, falls through to
     * the header layout. Passing parent with attachToRoot false gives the row its layout params
     * while leaving it to the RecyclerView to attach it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (viewType) {
            2 -> {
                val itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_event_item, parent, false)
                return ViewHolderEvent(itemView)
            }
            3 -> {
                val itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_venue_item, parent, false)
                return ViewHolderVenue(itemView)
            }
            5 -> {
                val itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_organiser_item, parent, false)
                return ViewHolderPromoter(itemView)
            }
        }
        val itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_header_item, parent, false)
        return ViewHolderHeader(itemView)
    }

    companion object

    /**
     * Each holder looks up its views once when it is created, so binding never calls findViewById
     * again; a missing ID would fail here rather than in binding.
     */
    private class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val seeMore: TextView = itemView.findViewById(R.id.textView_more)
        val headerName: TextView = itemView.findViewById(R.id.textView_header)
    }

    /**
     * mainLayout is the whole row's click target; the other views receive the event's image, name
     * and formatted date.
     */
    private class ViewHolderEvent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayout = itemView.findViewById(R.id.main_layout)
        val eventLogo: ImageView = itemView.findViewById(R.id.imageView_event)
        val eventName: TextView = itemView.findViewById(R.id.textView_event_name)
        val eventDate: TextView = itemView.findViewById(R.id.textView_event_date)
    }

    /**
     * The venue row exposes its image, its name and the layout that takes the tap.
     */
    private class ViewHolderVenue(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayout = itemView.findViewById(R.id.main_layout)
        val venueLogo: ImageView = itemView.findViewById(R.id.imageView_venue)
        val venueName: TextView = itemView.findViewById(R.id.textView_venue_name)
    }

    /**
     * The promoter row reuses the organiser layout IDs for its image, name and tap target.
     */
    private class ViewHolderPromoter(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayout = itemView.findViewById(R.id.main_layout)
        val organiserLogo: ImageView = itemView.findViewById(R.id.imageView_organiser)
        val organiserName: TextView = itemView.findViewById(R.id.textView_organiser_name)
    }
}
