package com.jaltetix.app.adapter

import android.content.Intent
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Point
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

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.R
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.model.Event
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.TicketType
import com.jaltetix.app.utils.BusStop.ReStartPaginationEvent
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils

import java.util.TimeZone

import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class EventItemArrayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private val items: List<Item>
    private val context: FragmentActivity
    private val mResources: Resources
    private val trackingConstant: String
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    private var currentRef: String? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var loading = false
    private var currentOrganiserId :Int? = null
    private val visibleThreshold = 5

    companion object

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is Event) {
            // event
            0
        } else {
            if (items[position].type != null) {
                if (items[position].type == 0) {
                    // loading
                    1
                } else if (items[position].type == 1) {
                    // error
                    2
                } else 0
            } else {
                0
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View
        return when (viewType) {
            1 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.loading_item, parent, false)
                ViewHolderLoading(v)
            }
            2 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.error_item, parent, false)
                ViewHolderError(v)
            }
            else -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.extended_event_item, parent, false)
                ViewHolderEvent(v)
            }
        }
    }

    override fun onBindViewHolder(currentHolder: RecyclerView.ViewHolder, position: Int) {

        if (currentHolder is ViewHolderEvent) {

            // anything that needs to be run as a part of an event view holder render should be added here

            val currentItem = items[currentHolder.absoluteAdapterPosition]

            val event = currentItem as Event

            Glide.with(context)
                .load(event.eventImage)
                .apply(RequestOptions().placeholder(R.drawable.placeholder_event).override(800, 400))
                .into(currentHolder.eventLogo)

            if (event.venue != null) {
                if (event.venue!!.online) {
                    currentHolder.eventVenueCity.text =
                        context.getString(R.string.header_online)
                } else {
                    if (event.venue!!.city.isNullOrEmpty()) {
                        currentHolder.venueCityLayout.visibility = View.GONE
                    } else {
                        currentHolder.venueCityLayout.visibility = View.VISIBLE
                        currentHolder.eventVenueCity.text = event.venue!!.city
                    }
                }
                currentHolder.eventVenueName.text = event.venue!!.name
            } else {
                currentHolder.eventVenueName.text = ""
                currentHolder.eventVenueCity.text = ""
            }

            currentHolder.tagsLayout.visibility = View.GONE

            currentHolder.eventPrice.isAllCaps = true

            currentHolder.eventPrice.setTextColor(
                UIUtils.getColor(context, R.color.theme_primary_text_color, null)
            )

            val eventSellOut: Boolean
            val eventTicketType: TicketType?
            val eventOpenTime: Double

            if (event.isTimedEntry) {
                eventSellOut = event.groupSoldOut
                eventTicketType = event.groupCheapestTicketType
                eventOpenTime = event.groupMinOpenTime
            } else {
                eventSellOut = event.isSoldOut
                eventTicketType = event.cheapestTicketType
                eventOpenTime = event.openTime
            }

            val openDate = Calendar.getInstance()
            openDate.setTimeZone(TimeZone.getTimeZone(event.timezone))
            openDate.setTimeInMillis(1000 * eventOpenTime.toLong())

            val closeDate = Calendar.getInstance()

            when {
                event.isTimedEntry -> {
                    closeDate.setTimeZone(TimeZone.getTimeZone(event.timezone))
                    closeDate.setTimeInMillis(1000 * event.groupMaxOpenTime.toLong())
                    currentHolder.eventDate.text = Utils.getMultiDateFormatted(openDate, closeDate)
                }
                else -> {
                    currentHolder.eventDate.text = Utils.getDateFormattedSuffix(openDate)
                }
            }


            if (eventTicketType != null) {
                if (eventTicketType.effectivePrice == 0.0) {
                    currentHolder.eventPrice.text =
                        context.getString(R.string.text_price_from_free_uppercase)
                } else {
                    val priceFormatted =
                        NumberFormat.getNumberInstance()
                    priceFormatted.setMinimumFractionDigits(2)
                    currentHolder.eventPrice.text =
                        String.format(
                            Locale.ENGLISH,
                            context.getString(R.string.text_price_from),
                            Utils.getCurrencySymbol(eventTicketType.currency!!),
                            priceFormatted.format(eventTicketType.effectivePrice)
                        )
                }

                if (eventSellOut) {
                    currentHolder.eventPrice.paintFlags =
                        currentHolder.eventPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    currentHolder.eventPrice.setTextColor(
                        UIUtils.getColor(context, R.color.theme_grey_disable, null)
                    )
                } else {
                    currentHolder.eventPrice.paintFlags =
                        currentHolder.eventPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    currentHolder.eventPrice.setTextColor(
                        UIUtils.getColor(context, R.color.theme_primary_text_color, null)
                    )
                }
            } else {
                currentHolder.eventPrice.text =
                    context.getString(R.string.text_not_yet_on_sale)
            }

            currentHolder.eventName.text = event.name

            currentHolder.mainLayout.setOnClickListener {
                val intent = Intent(context, EventDetailsActivity::class.java)
                intent.putExtra("id", event.id)
                intent.putExtra("tracker", trackingConstant)
                intent.putExtra("query_param", currentRef)
                if (currentOrganiserId != null) {
                    intent.putExtra("organiser_id", currentOrganiserId)
                }
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                context.startActivityForResult(intent, 8)
                context.overridePendingTransition(0, 0)
            }
        } else if (currentHolder is ViewHolderLoading) {
            val color: PorterDuffColorFilter = PorterDuffColorFilter(UIUtils.getColor(mResources, R.color.theme_primary, null), PorterDuff.Mode.SRC_IN)
            currentHolder.loadingBar.indeterminateDrawable.colorFilter = color
        } else if (currentHolder is ViewHolderError) {
            currentHolder.errorView.setOnClickListener {
                EventBus.getDefault().post(ReStartPaginationEvent())
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun removeItem(position: Int) {
        (items as MutableList).removeAt(position)
    }

    fun addItem(item: Item) {
        (items as MutableList).add(item)
    }

    fun setCurrentRef(currentRef: String?) {
        this.currentRef = currentRef
    }

    constructor(eventList: List<Item>, context: FragmentActivity, recyclerView: RecyclerView, trackingConstant: String?, currentRef: String?) {

        this.items = eventList
        this.context = context
        this.mResources = context.resources
        this.trackingConstant = trackingConstant ?: ""
        this.currentRef = currentRef

        if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager =
                recyclerView.layoutManager as LinearLayoutManager?
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalItemCount = linearLayoutManager!!.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    if (!loading && (totalItemCount <= lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener!!.onLoadMore()
                        }
                        loading = true
                    }
                }
            })
        }
    }

    constructor(
        eventList: List<Item>,
        context: FragmentActivity,
        recyclerView: RecyclerView,
        nestedScrollView: NestedScrollView,
        trackingConstant: String?,
        currentRef: String?
    ) {
        this.items = eventList
        this.context = context
        this.mResources = context.resources
        this.trackingConstant = trackingConstant ?: ""
        this.currentRef = currentRef

        if (recyclerView.layoutManager is LinearLayoutManager) {
            val display = context.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)

            nestedScrollView.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                if (size.y + scrollY + 500 >= recyclerView.height) {
                    if (!loading) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener!!.onLoadMore()
                        }
                        loading = true
                    }
                }
            }
        }
    }

    constructor(
        eventList: List<Item>,
        context: FragmentActivity,
        recyclerView: RecyclerView,
        nestedScrollView: NestedScrollView,
        trackingConstant: String?,
        currentRef: String?,
        currentOrganiserId: Int?
    ) {
        this.items = eventList
        this.context = context
        this.mResources = context.resources
        this.trackingConstant = trackingConstant ?: ""
        this.currentRef = currentRef
        this.currentOrganiserId = currentOrganiserId

        if (recyclerView.layoutManager is LinearLayoutManager) {
            val display = context.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)

            nestedScrollView.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                if (size.y + scrollY + 500 >= recyclerView.height) {
                    if (!loading) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener!!.onLoadMore()
                        }
                        loading = true
                    }
                }
            }
        }
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    fun setLoaded() {
        loading = false
    }

    private class ViewHolderEvent(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mainLayout: LinearLayout = itemView.findViewById(R.id.main_layout)
        val eventLogo: ImageView
        val eventName: TextView
        val eventDate: TextView
        val eventPrice: TextView
        val eventVenueName: TextView
        val eventVenueCity: TextView
        val tagsLayout: LinearLayout
        val venueCityLayout: LinearLayout

        init {
            eventLogo = itemView.findViewById(R.id.imageView_event)
            eventName = itemView.findViewById(R.id.textView_event_name)
            eventDate = itemView.findViewById(R.id.textView_event_date)
            eventPrice = itemView.findViewById(R.id.textView_event_price)
            eventVenueName = itemView.findViewById(R.id.textView_event_venue_name)
            eventVenueCity = itemView.findViewById(R.id.textView_event_venue_city)
            tagsLayout = itemView.findViewById(R.id.event_tags)
            venueCityLayout = itemView.findViewById(R.id.layout_venue_city)
        }
    }

    private class ViewHolderLoading(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val loadingBar: ProgressBar = itemView.findViewById(R.id.progressBar_view)
    }

    private class ViewHolderError(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val errorView: RelativeLayout = itemView.findViewById(R.id.error_view)
    }

}
