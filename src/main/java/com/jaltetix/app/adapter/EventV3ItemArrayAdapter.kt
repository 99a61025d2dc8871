/*
 * Shows a paged list of Item objects in a RecyclerView, where EventV3 entries become event cards
 * and other items become a loading-spinner row or a tap-to-retry error row. getItemViewType maps
 * each position to view type 0, 1 or 2, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. A scroll listener set up in init asks the OnLoadMoreListener for more
 * data near the end of the list. It then sets the loading flag, so no further request goes out
 * until the owner calls setLoaded. The list is the caller's own object, shared by reference, and
 * edits here do not notify the RecyclerView.
 */
package com.jaltetix.app.adapter

import android.content.Intent
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.R
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.model.EventV3
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.TicketType
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import java.text.NumberFormat
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus

/**
 * A null trackingConstant is stored as an empty string, so the details screen always gets a
 * non-null tracker extra.
 */
class EventV3ItemArrayAdapter(
    eventList: MutableList<Item>,
    private val context: FragmentActivity,
    recyclerView: RecyclerView,
    trackingConstant: String?
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Same list instance the caller passed in, not a copy, so the caller and this adapter see each
     * other's additions and removals.
     */
    private val items: MutableList<Item> = eventList
    private val trackingConstant: String = trackingConstant ?: ""

    // The minimum amount of items to have below your current scroll position before loading more.
    private val visibleThreshold = 5
    /**
     * lastVisibleItem and totalItemCount are refreshed from the layout manager on every scroll
     * event and are only read inside that listener.
     */
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    /**
     * Gate that keeps one load-more request from firing again on every scroll step until setLoaded
     * clears it.
     */
    private var loading = false
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private val mResources: Resources

    init {
        mResources = context.resources
        // The listener is only attached for a LinearLayoutManager (or a subclass); with any other
        // layout manager, load-more never fires.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalItemCount = linearLayoutManager!!.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // Fires when the end is within visibleThreshold of the last visible row: with
                    // 20 items, position 15 gives 20 <= 20 and triggers, while position 14 gives
                    // 20 <= 19 and does not.
                    if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener!!.onLoadMore()
                        }
                        // Set even when no listener is registered, so a listener added later stays
                        // silent until setLoaded is called.
                        loading = true
                    }
                }
            })
        }
    }

    /**
     * Neither addItem nor removeItem calls a notify method, so the caller must notify the adapter
     * of the change.
     */
    fun addItem(item: Item) {
        items.add(item)
    }

    fun removeItem(index: Int) {
        items.removeAt(index)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        // View type 1 is the loading row, 2 is the error row, and anything else, including 0, is
        // an event card.
        when (viewType) {
            1 -> {
                val loadingView = inflater.inflate(R.layout.loading_item, parent, false)
                viewHolder = ViewHolderLoading(loadingView)
            }

            2 -> {
                val errorView = inflater.inflate(R.layout.error_item, parent, false)
                viewHolder = ViewHolderError(errorView)
            }

            else -> {
                val eventView = inflater.inflate(R.layout.extended_event_item, parent, false)
                viewHolder = ViewHolderEvent(eventView)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        if (holder is ViewHolderEvent) {
            val currentViewHolderEvent = holder
            // Reads the item at the holder's current adapter position and casts it to EventV3, so
            // this branch depends on getItemViewType having chosen the event layout for that item.
            val dataItemPosition = currentViewHolderEvent.absoluteAdapterPosition
            val event = items[dataItemPosition] as EventV3
            // Shows a placeholder while loading and asks Glide for an 800 by 400 pixel image.
            Glide.with(context).load(event.imageUrl).apply(
                RequestOptions().placeholder(R.drawable.placeholder_event).override(800, 400)
            ).into(currentViewHolderEvent.eventLogo)
            // With no venue, the venue name and city texts are cleared so a recycled holder does
            // not show a previous event's values.
            if (event.venue != null) {
                // Online events show the online header in the city text instead of the venue's
                // city.
                if (event.isOnline()) {
                    currentViewHolderEvent.eventVenueCity.text =
                        context.getString(R.string.header_online)
                } else {
                    if (event.venue!!.city.isNullOrEmpty()) {
                        currentViewHolderEvent.venueCityLayout.visibility = View.GONE
                    } else {
                        currentViewHolderEvent.venueCityLayout.visibility = View.VISIBLE
                        currentViewHolderEvent.eventVenueCity.text = event.venue!!.city
                    }
                }
                currentViewHolderEvent.eventVenueName.text = event.venue!!.name
            } else {
                currentViewHolderEvent.eventVenueName.text = ""
                currentViewHolderEvent.eventVenueCity.text = ""
            }

            currentViewHolderEvent.tagsLayout.visibility = View.GONE
            // Resets the price colour first so a recycled holder that last showed a sold-out event
            // does not keep the grey colour.
            currentViewHolderEvent.eventPrice.setTextColor(
                UIUtils.getColor(
                    context,
                    R.color.theme_primary_text_color,
                    null
                )
            )
            val isSoldOut: Boolean
            val ticketType: TicketType?
            val openTimeString: String?
            if (event.isTimedEntry) {
                isSoldOut = event.groupSoldOut
                ticketType = event.groupCheapestTicketType
                openTimeString = event.groupMinOpensAt
            } else {
                isSoldOut = event.isSoldOut
                ticketType = event.cheapestTicketType
                openTimeString = event.openTime
            }
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
            val openTime = TimeZone.getTimeZone(event.timezone)
            // OffsetDateTime.parse needs an ISO-8601 string with an offset and throws on null or
            // malformed input.
            val parsedDate = Date.from(
                OffsetDateTime.parse(openTimeString).toInstant()
            )
            val openTimeCalendar = Calendar.getInstance()
            openTimeCalendar.timeZone = openTime
            openTimeCalendar.setTimeInMillis(parsedDate!!.getTime())
            // Only filled and used for timed-entry events, where it holds the latest group opening
            // time.
            val timedEntryCalendar = Calendar.getInstance()
            if (event.isTimedEntry) {
                val timedParsedDate = Date.from(
                    OffsetDateTime.parse(event.groupMaxOpensAt).toInstant()
                )
                timedEntryCalendar.timeZone = openTime
                timedEntryCalendar.setTimeInMillis(timedParsedDate!!.getTime())
                // For timed entry, the date text spans from the earliest to the latest opening
                // time in the group.
                currentViewHolderEvent.eventDate.text = Utils.getMultiDateFormatted(
                    openTimeCalendar,
                    timedEntryCalendar
                )
            } else {
                currentViewHolderEvent.eventDate.text = Utils.getDateFormattedSuffix(openTimeCalendar)
            }
            if (ticketType != null) {
                // If the amount is not numeric, none of the price text or styling below is
                // applied.
                val minimum = ticketType.amount.toDoubleOrNull()
                if (minimum != null) {
                    // A zero amount shows the free label instead of a currency figure.
                    if (minimum == 0.0) {
                        val eventV2PriceFree = context.getString(R.string.text_price_from_free_uppercase)
                        currentViewHolderEvent.eventPrice.text = eventV2PriceFree
                    } else {
                        val currencySymbol = Utils.getCurrencySymbol(ticketType.currency!!)
                        val minimumPrice = minimum
                        // Uses the device's default locale with at least two decimals, so 12.5
                        // becomes "12.50" and 1234.5 becomes "1,234.50" under an English locale.
                        // Locale.ENGLISH below only affects the outer format string.
                        val numberFormat = NumberFormat.getNumberInstance()
                        numberFormat.minimumFractionDigits = 2
                        val eventV2Price = String.format(
                            Locale.ENGLISH,
                            context.getString(R.string.text_price_from),
                            currencySymbol,
                            numberFormat.format(minimumPrice)
                        )
                        currentViewHolderEvent.eventPrice.text = eventV2Price
                    }
                    // Sold-out prices are struck through and greyed. The else branch clears the
                    // strike flag with a bitwise AND of its inverse because a recycled view may
                    // still carry it.
                    if (isSoldOut) {
                        currentViewHolderEvent.eventPrice.setAllCaps(true)
                        currentViewHolderEvent.eventPrice.paintFlags = currentViewHolderEvent.eventPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        currentViewHolderEvent.eventPrice.setTextColor(
                            UIUtils.getColor(
                                context,
                                R.color.theme_grey_disable,
                                null
                            )
                        )
                    } else {
                        currentViewHolderEvent.eventPrice.setAllCaps(true)
                        currentViewHolderEvent.eventPrice.paintFlags = currentViewHolderEvent.eventPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        currentViewHolderEvent.eventPrice.setTextColor(
                            UIUtils.getColor(
                                context,
                                R.color.theme_primary_text_color,
                                null
                            )
                        )
                    }
                }
            } else {
                // No cheapest ticket type means the event has nothing on sale yet.
                currentViewHolderEvent.eventPrice.text = context.getString(R.string.text_not_yet_on_sale)
            }
            currentViewHolderEvent.eventName.text = event.name
            // Opens the details screen with the event id and tracker extras. REORDER_TO_FRONT
            // brings an existing instance of the screen forward instead of stacking a new one, and
            // request code 8 returns the result to the hosting activity.
            currentViewHolderEvent.mainLayout.setOnClickListener {
                val intent = Intent(context, EventDetailsActivity::class.java)
                intent.putExtra("id", event.id)
                intent.putExtra(
                    "tracker", trackingConstant
                )
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                context.startActivityForResult(intent, 8)
                // Passing 0 for both animations turns off the screen transition.
                context.overridePendingTransition(0, 0)
            }
        } else if (holder is ViewHolderLoading) {
            val currentViewHolderLoading = holder
            val colorFilter =
                PorterDuffColorFilter(UIUtils.getColor(mResources, R.color.theme_primary, null), PorterDuff.Mode.SRC_IN)
            currentViewHolderLoading.loadingBar.indeterminateDrawable.setColorFilter(colorFilter)
        } else if (holder is ViewHolderError) {
            val currentViewHolderError = holder
            currentViewHolderError.errorView.setOnClickListener {
                // Tapping the error row posts a restart event on the default EventBus, and any
                // subscriber there handles the retry.
                EventBus.getDefault().post(BusStop.ReStartPaginationEvent())
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * EventV3 items map to 0. For other items, a type of 0 maps to 1, a type of 1 maps to 2, and a
     * null or any other type falls through to 0.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = 0
        if (items[position] !is EventV3) {
            if (items[position].type == null || items[position].type != 0) {
                if (items[position].type != null && items[position].type == 1) {
                    viewType = 2
                }
            } else {
                viewType = 1
            }
        }
        return viewType
    }

    /**
     * The owner must call this after a load finishes, or the scroll listener will never request
     * another page.
     */
    fun setLoaded() {
        loading = false
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    companion object

    /**
     * Callback the scroll listener uses to ask the owner for the next page of items.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    // Load More: The View Holder for the progressBar
    private class ViewHolderLoading(itemView: View) : ViewHolder(itemView) {
        /**
         * A layout without this id makes the cast throw when the holder is created.
         */
        val loadingBar: ProgressBar = itemView.findViewById<View>(R.id.progressBar_view) as ProgressBar

    }

    // Event View Holder
    private class ViewHolderEvent(itemView: View) : ViewHolder(itemView) {
        /**
         * All views are looked up once per holder and reused on every bind.
         */
        val mainLayout: LinearLayout = itemView.findViewById<View>(R.id.main_layout) as LinearLayout
        val tagsLayout: LinearLayout = itemView.findViewById<View>(R.id.event_tags) as LinearLayout
        val venueCityLayout: LinearLayout = itemView.findViewById<View>(R.id.layout_venue_city) as LinearLayout
        val eventLogo: ImageView = itemView.findViewById<View>(R.id.imageView_event) as ImageView
        val eventName: TextView = itemView.findViewById<View>(R.id.textView_event_name) as TextView
        val eventDate: TextView = itemView.findViewById<View>(R.id.textView_event_date) as TextView
        val eventPrice: TextView = itemView.findViewById<View>(R.id.textView_event_price) as TextView
        val eventVenueName: TextView = itemView.findViewById<View>(R.id.textView_event_venue_name) as TextView
        val eventVenueCity: TextView = itemView.findViewById<View>(R.id.textView_event_venue_city) as TextView
    }

    private class ViewHolderError(itemView: View) : ViewHolder(itemView) {
        val errorView: RelativeLayout = itemView.findViewById<View>(R.id.error_view) as RelativeLayout

    }
}
