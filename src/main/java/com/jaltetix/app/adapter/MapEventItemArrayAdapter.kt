/*
 * Fills a RecyclerView with a mixed list of Item rows: EventV3 entries become event cards, and
 * other items become a loading spinner or a retry row, chosen by their type field. getItemViewType
 * maps each item to view type 0, 1 or 2, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. The init block attaches a scroll listener that calls the registered
 * OnLoadMoreListener and then sets loading, which stays set until the caller invokes setLoaded.
 * The list is the caller's own list object, and addItem and removeItem change it without notifying
 * the adapter.
 */
package com.jaltetix.app.adapter

import android.content.Intent
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.format.DateFormat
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

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.R
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.model.EventV3
import com.jaltetix.app.model.Item
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.gms.maps.model.LatLng

import java.text.NumberFormat
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.greenrobot.eventbus.EventBus

/**
 * The nullable s becomes the tracking string sent with every event detail launch, and recyclerView
 * is used only in init to attach the scroll listener.
 */
class MapEventItemArrayAdapter(eventList: MutableList<Item>, private val context: FragmentActivity, recyclerView: RecyclerView, s: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mResources: Resources
    private val items: MutableList<Item>
    private val trackingConstant: String
    /**
     * Keeps repeated scroll callbacks from requesting the same page again; only the scroll
     * listener sets it and only setLoaded clears it.
     */
    private var loading = false
    /**
     * Number of rows from the end of the list at which the next page is requested.
     */
    private val visibleThreshold = 5
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    private var onLoadMoreListener: OnLoadMoreListener? = null
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Event rows are view type 0, a plain Item with type 0 is the loading row (view type 1), type
     * 1 is the error row (view type 2), and any other type falls back to view type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is EventV3) {
            0
        } else {
            when (items[position].type) {
                0 -> 1
                1 -> 2
                else -> 0
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderEvent) {
            val position = holder.getAbsoluteAdapterPosition()
            val item = items[position] as EventV3
            // Glide resizes the image to 800 by 400 pixels and shows the placeholder until the
            // image arrives.
            Glide.with(context).load(item.imageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.placeholder_event).override(800, 400))
                    .into(holder.eventLogo)
            if (item.venue != null) {
                holder.eventVenueName.text = item.venue!!.name
            } else {
                holder.eventVenueName.text = ""
            }
            // The colour is set again on every bind because holders are recycled: a sold-out bind
            // greys it, and a later bind on the same holder must undo that.
            holder.eventPrice.setTextColor(UIUtils.getColor(context, R.color.theme_primary_text_color, null))
            if (item.isSoldOut) {
                holder.eventPrice.isAllCaps = true
                // The strike-through flag is added with OR here and removed below with AND of its
                // inverse, so the TextView's other paint flags are kept.
                holder.eventPrice.paintFlags = holder.eventPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.eventPrice.setTextColor(UIUtils.getColor(context, R.color.theme_grey_disable, null))
            } else {
                holder.eventPrice.isAllCaps = true
                holder.eventPrice.paintFlags = holder.eventPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            if (item.cheapestTicketType != null) {
                holder.priceLayout.visibility = View.VISIBLE
                // The amount arrives as a string, and an amount that does not parse leaves the
                // price text unchanged.
                val amount = item.cheapestTicketType!!.amount.toDoubleOrNull()
                if (amount != null) {
                    // An amount of exactly zero shows the free label instead of a currency amount.
                    if (amount == 0.0) {
                        val free = context.getString(R.string.text_free)
                        holder.eventPrice.text = free
                    } else {
                        val currencySymbol = Utils.getCurrencySymbol(item.cheapestTicketType!!.currency!!)
                        // Example: 12.5 becomes 12.50, using the grouping and decimal marks of the
                        // device locale, and is then put into the text_price pattern together with
                        // the currency symbol.
                        val nf = NumberFormat.getNumberInstance()
                        nf.minimumFractionDigits = 2
                        val price = String.format(Locale.ENGLISH, context.getString(R.string.text_price), currencySymbol, nf.format(amount))
                        holder.eventPrice.text = price
                    }
                }
            } else {
                // The price row is hidden here and shown again when a later event on this holder
                // has a price.
                holder.priceLayout.visibility = View.GONE
            }
            holder.eventName.text = item.name
            val startDateTimeString = item.openTime
            val endDateTimeString = item.closeTime
            // Open and close times are ISO-8601 strings with an offset, and OffsetDateTime.parse
            // throws DateTimeParseException on a malformed one.
            val startDateTimeConverted = OffsetDateTime.parse(startDateTimeString).toInstant()
            val endDateTimeConverted = OffsetDateTime.parse(endDateTimeString).toInstant()
            val startDateTimeConvertedZone = Date.from(startDateTimeConverted)
            val endDateTimeConvertedZone = Date.from(endDateTimeConverted)
            // Both calendars use the event's own time zone, so the day check and the printed times
            // follow venue time; TimeZone.getTimeZone returns GMT for an unknown ID.
            val startZone = TimeZone.getTimeZone(item.timezone)
            val endZone = TimeZone.getTimeZone(item.timezone)
            val startTimeCalendar = Calendar.getInstance()
            val endTimeCalendar = Calendar.getInstance()
            startTimeCalendar.timeZone = startZone
            startTimeCalendar.timeInMillis = startDateTimeConvertedZone.time
            endTimeCalendar.timeZone = endZone
            endTimeCalendar.timeInMillis = endDateTimeConvertedZone.time
            // On the same day and year the end shows only its time, as in Fri 20:00 and 23:00;
            // otherwise both ends show the weekday, as in Fri 22:00 and Sat 03:00.
            if (startTimeCalendar[Calendar.DAY_OF_YEAR] == endTimeCalendar[Calendar.DAY_OF_YEAR] && startTimeCalendar[Calendar.YEAR] == endTimeCalendar[Calendar.YEAR]) {
                holder.eventDate.text = String.format(context.getString(R.string.text_map_card_day),
                        DateFormat.format("E HH:mm", startTimeCalendar).toString(),
                        DateFormat.format("HH:mm", endTimeCalendar).toString())
            } else {
                holder.eventDate.text = String.format(context.getString(R.string.text_map_card_day),
                        DateFormat.format("E HH:mm", startTimeCalendar).toString(),
                        DateFormat.format("E HH:mm", endTimeCalendar).toString())
            }
            // A stored coordinate of 0 counts as unset, so the distance is filled in only when
            // both user coordinates are set and the venue has a location.
            if (FixrPref.latitude != 0f && FixrPref.longitude != 0f && item.venue?.location != null) {
                val myLatLng = LatLng(FixrPref.latitude.toDouble(), FixrPref.longitude.toDouble())
                val distance = Utils.distance(
                        myLatLng.latitude,
                        myLatLng.longitude, item.venue!!.location!!.lat.toDouble(), item.venue!!.location!!.lon.toDouble()
                )
                holder.eventDistance.text = Utils.getDistanceText(distance, FixrPref.isMiles, context)
            }
            // Clicking a card opens event details with the event id and the tracking string, uses
            // request code 8 for the returned result, and turns off the transition animation.
            holder.mainLayout.setOnClickListener {
                val intent = Intent(context, EventDetailsActivity::class.java)
                intent.putExtra("id", item.id)
                intent.putExtra("tracker", trackingConstant)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                context.startActivityForResult(intent, 8)
                context.overridePendingTransition(0, 0)
            }
        } else if (holder is ViewHolderLoading) {
            // Tints the spinner with the primary theme colour; SRC_IN keeps the drawable's shape
            // and replaces its colour.
            val porterDuffColorFilter = PorterDuffColorFilter(
                    UIUtils.getColor(mResources, R.color.theme_primary, null), PorterDuff.Mode.SRC_IN
            )
            holder.loadingBar.indeterminateDrawable.setColorFilter(porterDuffColorFilter)
        } else if (holder is ViewHolderError) {
            // The adapter does not reload anything itself: tapping the error row only posts a
            // restart-pagination event on the default EventBus.
            holder.errorView.setOnClickListener { EventBus.getDefault().post(BusStop.ReStartPaginationEvent()) }
        }
    }

    /**
     * viewType comes from getItemViewType, and every value other than 1 or 2 gets the event card
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val loadingView = LayoutInflater.from(parent.context).inflate(R.layout.loading_item, parent, false)
                ViewHolderLoading(loadingView)
            }
            2 -> {
                val errorView = LayoutInflater.from(parent.context).inflate(R.layout.error_item, parent, false)
                ViewHolderError(errorView)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.map_event_item, parent, false)
                ViewHolderEvent(view)
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    /**
     * Has to be called once a page has finished loading, or the scroll listener never asks for
     * another page.
     */
    fun setLoaded() {
        loading = false
    }

    fun addItem(item: Item) {
        items.add(item)
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private class ViewHolderEvent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayout = itemView.findViewById(R.id.main_layout)
        val priceLayout: LinearLayout = itemView.findViewById(R.id.price_layout)
        val eventLogo: ImageView = itemView.findViewById(R.id.imageView_event)
        val eventVenueName: TextView = itemView.findViewById(R.id.textView_venue_name)
        val eventName: TextView = itemView.findViewById(R.id.textView_event_name)
        val eventDate: TextView = itemView.findViewById(R.id.textView_event_date)
        val eventDistance: TextView = itemView.findViewById(R.id.textView_event_distance)
        val eventPrice: TextView = itemView.findViewById(R.id.textView_event_price)
    }

    private class ViewHolderLoading(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadingBar: ProgressBar = itemView.findViewById(R.id.progressBar_view)
    }

    private class ViewHolderError(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val errorView: RelativeLayout = itemView.findViewById(R.id.error_view)
    }

    companion object {}

    init {
        items = eventList
        mResources = context.resources
        trackingConstant = s ?: ""
        // Load-more works only with a LinearLayoutManager; with any other layout manager no scroll
        // listener is added.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(view, dx, dy)
                    totalItemCount = linearLayoutManager.itemCount
                    // Example: with 20 items and last visible position 15, 20 <= 15 + 5, so a page
                    // is requested; at position 14 it is not.
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // Ask for the next page once the end of the list is within the threshold
                    if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener!!.onLoadMore()
                        }
                        // Set even when no listener is registered, so nothing further is requested
                        // until setLoaded runs.
                        loading = true
                    }
                }
            })
        }
    }
}
