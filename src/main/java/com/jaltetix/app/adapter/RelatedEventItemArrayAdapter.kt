/*
 * Fills each RecyclerView row, inflated from home_event_item, with one event's image, name, venue,
 * open date or date range, and lowest "from" price. onCreateViewHolder inflates the row, and
 * ViewHolder looks up its views once. onBindViewHolder then writes that position's event into
 * those views and resets every styled property, because holders are reused. Timed-entry events
 * take their sold-out state, cheapest ticket and open times from their group fields, and other
 * events take them from their own fields. Tapping a row opens EventDetailsActivity for a result,
 * passing the event id.
 */
package com.jaltetix.app.adapter

import android.content.Intent
import android.graphics.Paint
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
import com.jaltetix.app.model.Event
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.TicketType
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class RelatedEventItemArrayAdapter(
    private val items: List<Item>,
    private val context: FragmentActivity
) : RecyclerView.Adapter<RelatedEventItemArrayAdapter.ViewHolder>() {

    companion object {}

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(currentHolder: ViewHolder, position: Int) {
        val absoluteAdapterPosition = currentHolder.absoluteAdapterPosition
        // Every item must be an Event. Any other Item subtype makes this cast throw
        // ClassCastException.
        val event = items[absoluteAdapterPosition] as Event

        // Glide shows the placeholder until the image loads and requests the image at 800x400,
        // whatever size the ImageView has.
        Glide.with(context).load(event.eventImage).apply(RequestOptions().placeholder(R.drawable.placeholder_event).override(800, 400)).into(currentHolder.featuredImage)

        currentHolder.mainLayout.setOnClickListener { _: View? ->
            val intent = Intent(context, EventDetailsActivity::class.java)
            intent.putExtra("id", event.getId())
            intent.putExtra("tracker", "Featured Open Event")
            // The activity is started with request code 8. The next call removes the enter and
            // exit transition animation.
            context.startActivityForResult(intent, 8)
            context.overridePendingTransition(0, 0)
        }
        currentHolder.eventName.text = event.name
        val venue = event.venue

        // With no venue the text is cleared, so a recycled holder does not keep the previous
        // event's venue.
        if (venue != null) {
            if (venue.online) {
                currentHolder.eventVenue.text = context.getString(R.string.header_online_event)
            } else {
                currentHolder.eventVenue.text = venue.name
            }
        } else {
            currentHolder.eventVenue.text = ""
        }

        // These defaults hold unless the event supplies a value. A zero open time stays 0, so the
        // calendar below lands on the epoch.
        var isSoldOut = false
        var cheapestTicketType: TicketType? = null
        var minOpenTime = 0.0

        if (event.isTimedEntry) {
            if (event.groupSoldOut) {
                isSoldOut = true
            }
            if (event.groupCheapestTicketType != null) {
                cheapestTicketType = event.groupCheapestTicketType
            }
            if (event.groupMinOpenTime != 0.0) {
                minOpenTime = event.groupMinOpenTime
            }
        } else {
            if (event.isSoldOut()) {
                isSoldOut = true
            }
            if (event.cheapestTicketType != null) {
                cheapestTicketType = event.cheapestTicketType
            }
            if (event.openTime != 0.0) {
                minOpenTime = event.openTime
            }
        }

        val calMin = Calendar.getInstance()
        val timeZone = TimeZone.getTimeZone(event.timezone)
        calMin.timeZone = timeZone
        // Open times are in seconds. toLong drops the fraction before the multiply, so 12.7
        // becomes 12000 ms.
        calMin.timeInMillis = minOpenTime.toLong() * 1000
        val calMax = Calendar.getInstance()

        // calMax is only given a time zone and time for timed-entry events. Otherwise it stays at
        // the current time and is not used.
        if (event.isTimedEntry) {
            val maxOpenTime: Double = event.groupMaxOpenTime
            calMax.timeZone = timeZone
            calMax.timeInMillis = maxOpenTime.toLong() * 1000
            currentHolder.eventDate.text = Utils.getMultiDateFormatted(calMin, calMax)
        } else {
            currentHolder.eventDate.text = Utils.getDateFormattedSuffix(calMin)
        }

        // These resets run on every bind so a reused holder starts from hidden tags and the
        // primary text colour. The sold-out branch may then grey the text.
        currentHolder.tagsLayout.visibility = View.GONE
        currentHolder.eventPrice.setAllCaps(true)
        currentHolder.eventPrice.setTextColor(
            UIUtils.getColor(
                context,
                R.color.theme_primary_text_color,
                null
            )
        )

        if (cheapestTicketType != null) {
            // Only an exact 0.0 price counts as free.
            if (cheapestTicketType.effectivePrice == 0.0) {
                val priceFrom = context.getString(R.string.text_price_from_free_uppercase)
                currentHolder.eventPrice.text = priceFrom
            } else {
                // A paid ticket type must carry a currency. A null currency makes the !! throw
                // NullPointerException.
                val currency = Utils.getCurrencySymbol(cheapestTicketType.currency!!)
                val format = NumberFormat.getNumberInstance()
                format.setMinimumFractionDigits(2)
                // The price is shown through the two-digit NumberFormat above, so 12.99 shows as
                // "12.99".
                val price = format.format(cheapestTicketType.effectivePrice)
                var priceFrom = context.getString(R.string.text_price_from)
                // Locale.ENGLISH applies only to the template. The number was already formatted in
                // the device locale, so 1234.5 may read "1,234.50" or "1.234,50".
                priceFrom = String.format(Locale.ENGLISH, priceFrom, currency, price.toString())
                currentHolder.eventPrice.text = priceFrom
            }

            // The strike-through flag is set or cleared explicitly on both paths so a reused
            // holder does not keep it from an earlier event.
            if (isSoldOut) {
                currentHolder.eventPrice.paintFlags =
                    currentHolder.eventPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                currentHolder.eventPrice.setTextColor(
                    UIUtils.getColor(
                        context,
                        R.color.theme_grey_disable,
                        null
                    )
                )
            } else {
                currentHolder.eventPrice.paintFlags =
                    currentHolder.eventPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        } else {
            // With no cheapest ticket type, the row shows a not-on-sale message instead of a
            // price.
            currentHolder.eventPrice.text = context.getString(R.string.text_not_yet_on_sale)
        }
        currentHolder.eventName.text = event.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_event_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * All findViewById lookups happen once, here, so binding only writes to cached views. The
     * layout must contain every one of these ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mainLayout: LinearLayout
        val tagsLayout: LinearLayout
        val featuredImage: ImageView
        val eventName: TextView
        val eventVenue: TextView
        val eventDate: TextView
        val eventPrice: TextView

        init {
            mainLayout = itemView.findViewById(R.id.main_layout)
            tagsLayout = itemView.findViewById(R.id.event_tags)
            featuredImage = itemView.findViewById(R.id.imageView_event)
            eventName = itemView.findViewById(R.id.textView_event_name)
            eventVenue = itemView.findViewById(R.id.textView_event_venue)
            eventDate = itemView.findViewById(R.id.textView_event_date)
            eventPrice = itemView.findViewById(R.id.textView_event_price)
        }
    }
}
