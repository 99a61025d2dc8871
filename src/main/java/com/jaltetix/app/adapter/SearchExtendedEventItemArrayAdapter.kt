/*
 * A RecyclerView adapter that shows a list mixing EventV3 rows with loading and error placeholder
 * rows, all drawn from one shared item list. getItemViewType picks a row kind, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it. A scroll listener set up in init
 * calls OnLoadMoreListener.onLoadMore near the end of the list and then stays quiet until
 * setLoaded is called. Callers add rows with addItem and strip the placeholder rows with
 * removeItem. Tapping an event opens its details screen, and tapping an error row posts a retry
 * event on the default EventBus.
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

class SearchExtendedEventItemArrayAdapter(eventList: MutableList<Item>,
                                           private val context: FragmentActivity, recyclerView: RecyclerView,
                                           trackingConstant: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the same list object the caller passed in, not a copy, so changes made by the
     * caller, addItem or removeItem are all seen here.
     */
    private val items: MutableList<Item> = eventList
    private var onLoadMoreListener: OnLoadMoreListener? = null
    /**
     * Set to true once load-more has fired and cleared only by setLoaded, so at most one
     * onLoadMore call is made per load cycle.
     */
    private var loading = false
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    /**
     * Worked example: with 20 items and the last visible position at 15, 20 <= 15 + 5 holds, so
     * loading more starts.
     */
    private val visibleThreshold = 5
    private val mResources: Resources
    private val trackingConstant: String

    init {
        mResources = context.resources
        // A null tracking value becomes an empty string, which is later sent as the "tracker"
        // extra.
        this.trackingConstant = trackingConstant ?: ""
        // The scroll listener is only added for a LinearLayoutManager or one of its subclasses;
        // with any other layout manager, onLoadMore is never called.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalItemCount = linearLayoutManager.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // The loading flag is set even when no listener is registered yet, so a
                    // listener added later only starts getting calls after setLoaded.
                    if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener?.onLoadMore()
                        }
                        loading = true
                    }
                }
            })
        }
    }

    /**
     * This does not notify the adapter, so the caller must call a notify method for the new row to
     * appear.
     */
    fun addItem(item: Item) {
        items.add(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * EventV3 rows map to 0 (event). Other items map by their type field: 0 is the loading row
     * (1), 1 is the error row (2), and any other value falls back to 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is EventV3) {
            0
        } else if (items[position].type == 0) {
            1
        } else if (items[position].type == 1) {
            2
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderEvent) {
            val currentHolder = holder
            // The row is read by the holder's absolute adapter position, not by the position
            // parameter.
            val currentPosition = currentHolder.absoluteAdapterPosition
            val currentItem = items[currentPosition] as EventV3
            Glide.with(context).load(currentItem.imageUrl)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.placeholder_event)
                            .override(800, 400)).into(currentHolder.eventLogo)

            // When venue is null, the venue and city views are cleared so a recycled holder does
            // not keep the previous event's text.
            if (currentItem.venue != null) {
                // For online events, the online label takes the place of the city text.
                if (currentItem.isOnline) {
                    currentHolder.eventVenueCity.text = context.getString(R.string.header_online)
                } else {
                    if (currentItem.venue?.city.isNullOrEmpty()) {
                        currentHolder.venueCityLayout.visibility = View.GONE
                    } else {
                        currentHolder.venueCityLayout.visibility = View.VISIBLE
                        currentHolder.eventVenueCity.text = currentItem.venue?.city
                    }
                }
                currentHolder.eventVenueName.text = currentItem.venue?.name
            } else {
                currentHolder.eventVenueName.text = ""
                currentHolder.eventVenueCity.text = ""
            }

            // Tags are always hidden in this list.
            currentHolder.tagsLayout.visibility = View.GONE

            // The price colour is reset to the primary colour first, because a recycled holder may
            // still carry the grey sold-out colour.
            currentHolder.eventPrice.setTextColor(UIUtils.getColor(context, R.color.theme_primary_text_color, null))

            val isSoldOut: Boolean
            val cheapestTicketType: TicketType?
            val openTime: String?
            if (currentItem.isTimedEntry) {
                isSoldOut = currentItem.groupSoldOut
                cheapestTicketType = currentItem.groupCheapestTicketType
                openTime = currentItem.groupMinOpensAt
            } else {
                isSoldOut = currentItem.isSoldOut
                cheapestTicketType = currentItem.cheapestTicketType
                openTime = currentItem.openTime
            }

            // openTime is parsed as an ISO-8601 offset date-time and placed in a Calendar set to
            // the event's own time zone, so the shown date is local to the event. An unknown zone
            // ID falls back to GMT.
            val startDate = Date.from(OffsetDateTime.parse(openTime).toInstant())
            val calendar = Calendar.getInstance()
            val timeZone = TimeZone.getTimeZone(currentItem.timezone)
            calendar.timeZone = timeZone
            calendar.timeInMillis = startDate.time


            val endCalendar = Calendar.getInstance()
            // Timed-entry events show a date range from the earliest to the latest group opening
            // time, and other events show a single date.
            if (currentItem.isTimedEntry) {
                val endDate = Date.from(OffsetDateTime.parse(currentItem.groupMaxOpensAt).toInstant())
                endCalendar.timeZone = timeZone
                endCalendar.timeInMillis = endDate.time

                currentHolder.eventDate.text = Utils.getMultiDateFormatted(calendar, endCalendar)
            } else {
                currentHolder.eventDate.text = Utils.getDateFormattedSuffix(calendar)
            }

            if (cheapestTicketType != null) {
                // The amount is stored as a string, and only a value that parses as a number
                // changes the price text and style.
                val priceDouble = cheapestTicketType.amount.toDoubleOrNull()
                if (priceDouble != null) {
                    // A price of exactly zero shows the free label in place of a currency amount.
                    if (priceDouble == 0.0) {
                        val freeFrom = context.getString(R.string.text_price_from_free_uppercase)
                        currentHolder.eventPrice.text = freeFrom
                    } else {
                        val currencyId = cheapestTicketType.currency!!
                        val symbol = Utils.getCurrencySymbol(currencyId)
                        // The number is formatted in the default locale with at least two
                        // decimals, so 12.5 becomes "12.50" and 1234.5 becomes "1,234.50" in
                        // English. It is then placed with the currency symbol into the price
                        // template.
                        val n = NumberFormat.getNumberInstance()
                        n.minimumFractionDigits = 2
                        val priceTxt = context.getString(R.string.text_price_from)
                        val cost = String.format(Locale.ENGLISH, priceTxt,
                                symbol, n.format(priceDouble))
                        currentHolder.eventPrice.text = cost
                    }
                    // Sold out adds strike-through with a bitwise OR. Otherwise the flag is
                    // cleared with AND of the inverted mask, which is needed because recycled
                    // holders keep their paint flags.
                    if (isSoldOut) {
                        currentHolder.eventPrice.isAllCaps = true
                        currentHolder.eventPrice.paintFlags = currentHolder.eventPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        currentHolder.eventPrice.setTextColor(UIUtils.getColor(context, R.color.theme_grey_disable, null))
                    } else {
                        currentHolder.eventPrice.isAllCaps = true
                        currentHolder.eventPrice.paintFlags = currentHolder.eventPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        currentHolder.eventPrice.setTextColor(UIUtils.getColor(context, R.color.theme_primary_text_color, null))
                    }
                }
            } else {
                // When there is no cheapest ticket type, the row shows that the event is not yet
                // on sale.
                currentHolder.eventPrice.text = context.getString(R.string.text_not_yet_on_sale)
            }
            currentHolder.eventName.text = currentItem.name


            // The listener captures this bind's item, so every rebind replaces it with the current
            // event.
            currentHolder.mainLayout.setOnClickListener {
                val intent = Intent(context, EventDetailsActivity::class.java)
                intent.putExtra("id", currentItem.id)
                intent.putExtra("tracker", trackingConstant)
                // REORDER_TO_FRONT brings an existing details activity forward instead of stacking
                // a new one. Request code 8 is what the host activity sees in onActivityResult.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                context.startActivityForResult(intent, 8)
                // Passing zero for both animations turns off the transition animation.
                context.overridePendingTransition(0, 0)
            }
        } else if (holder is ViewHolderLoading) {
            // SRC_IN tints the spinner's indeterminate drawable fully in the theme primary colour.
            val filter = PorterDuffColorFilter(UIUtils.getColor(mResources, R.color.theme_primary, null), PorterDuff.Mode.SRC_IN)
            holder.loadingBar.indeterminateDrawable.colorFilter = filter
        } else if (holder is ViewHolderError) {
            // Tapping the error row posts ReStartPaginationEvent. Whoever subscribes on the
            // default bus handles the retry.
            holder.errorView.setOnClickListener { EventBus.getDefault().post(BusStop.ReStartPaginationEvent()) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // These view-type numbers must match the ones returned by getItemViewType, and unknown
        // values fall back to the event layout.
        return when (viewType) {
            0 -> {
                val eventView = layoutInflater.inflate(R.layout.extended_event_item, parent, false)
                ViewHolderEvent(eventView)
            }
            1 -> {
                val loadingView = layoutInflater.inflate(R.layout.loading_item, parent, false)
                ViewHolderLoading(loadingView)
            }
            2 -> {
                val errorView = layoutInflater.inflate(R.layout.error_item, parent, false)
                ViewHolderError(errorView)
            }
            else -> {
                val defaultView = layoutInflater.inflate(R.layout.extended_event_item, parent, false)
                ViewHolderEvent(defaultView)
            }
        }
    }

    /**
     * Looks up all child views once per holder, so binding does not search the view tree again.
     */
    private class ViewHolderEvent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayout = itemView.findViewById(R.id.main_layout)
        val tagsLayout: LinearLayout = itemView.findViewById(R.id.event_tags)
        val venueCityLayout: LinearLayout = itemView.findViewById(R.id.layout_venue_city)
        val eventLogo: ImageView = itemView.findViewById(R.id.imageView_event)
        val eventName: TextView = itemView.findViewById(R.id.textView_event_name)
        val eventDate: TextView = itemView.findViewById(R.id.textView_event_date)
        val eventPrice: TextView = itemView.findViewById(R.id.textView_event_price)
        val eventVenueName: TextView = itemView.findViewById(R.id.textView_event_venue_name)
        val eventVenueCity: TextView = itemView.findViewById(R.id.textView_event_venue_city)
    }

    private class ViewHolderLoading(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadingBar: ProgressBar = itemView.findViewById(R.id.progressBar_view)
    }

    private class ViewHolderError(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val errorView: RelativeLayout = itemView.findViewById(R.id.error_view)

    }

    /**
     * Removes every item that is not an EventV3, which means all loading and error rows, not just
     * one. It then rebinds the whole list.
     */
    fun removeItem() {
        // Removing through the iterator avoids a ConcurrentModificationException while the loop
        // runs.
        val iterator: MutableIterator<Item>  = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item !is EventV3) {
                iterator.remove()
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The caller must call this after a page load finishes, or onLoadMore will never fire again.
     */
    fun setLoaded() {
        loading = false
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    /**
     * This is implemented by the screen that owns the adapter, and it is called from the scroll
     * listener.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    companion object {
    }
}
