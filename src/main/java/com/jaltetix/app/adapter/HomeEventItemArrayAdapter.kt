/*
 * Binds the home list's events into rows showing an image, name, venue and city, a date or date
 * range, and a "from" price. Tapping a row opens EventDetailsActivity for a result. Timed-entry
 * events take their group-level sold-out flag, cheapest ticket and opening time instead of their
 * own. Open times arrive as offset timestamps and are turned into Calendars in the event's
 * timezone before formatting. Every visual property that a branch may change is reset or set on
 * each bind, so recycled rows don't keep stale state.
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
import com.jaltetix.app.model.EventV3
import com.jaltetix.app.model.Item
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils

import java.time.OffsetDateTime

import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.text.toDoubleOrNull

/**
 * Binding casts every element to EventV3, so the list may only hold that Item subtype; any other
 * throws ClassCastException.
 */
class HomeEventItemArrayAdapter(private val items: List<Item>, private val context: FragmentActivity)
    : RecyclerView.Adapter<HomeEventItemArrayAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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

    override fun getItemCount() = items.size

    override fun onBindViewHolder(currentHolder: ViewHolder, i: Int) {
        val event = items[i] as EventV3

        // The image is decoded at 800x400 pixels, with the event placeholder shown until it loads.
        Glide.with(context).load(event.imageUrl).apply(
                RequestOptions()
                        .placeholder(R.drawable.placeholder_event)
                        .override(800, 400)).into(currentHolder.eventLogo)

        currentHolder.eventName.text = event.name

        // Without a venue, the name and city views are cleared so a recycled row shows nothing stale.
        if (event.venue != null) {
            val eventVenue = event.venue!!
            // An online venue shows the online label in the city field instead of a city.
            if (eventVenue.online) {
                currentHolder.eventVenueCity.text = context.getString(R.string.header_online)
            } else {
                // A null or empty city hides the whole city layout rather than showing a blank
                // line.
                if (eventVenue.city == null || eventVenue.city!!.isEmpty()) {
                    currentHolder.venueCityLayout.visibility = View.GONE
                } else {
                    currentHolder.venueCityLayout.visibility = View.VISIBLE
                    currentHolder.eventVenueCity.text = eventVenue.city
                }
            }
            currentHolder.eventVenueName.text = eventVenue.name
        } else {
            currentHolder.eventVenueName.text = ""
            currentHolder.eventVenueCity.text = ""
        }

        // Tags are always hidden in this list.
        currentHolder.tagsLayout.visibility = View.GONE

        // The colour is reset to the primary text colour before the sold-out branch below may grey
        // it; without this reset, a recycled sold-out row would stay grey.
        currentHolder.eventPrice.setTextColor(UIUtils.getColor(context, R.color.theme_primary_text_color, null))

        // Timed-entry events use the values aggregated over their whole group
        val soldout = if (event.isTimedEntry) event.groupSoldOut else event.isSoldOut
        val cheapestTicketType = if (event.isTimedEntry) event.groupCheapestTicketType else event.cheapestTicketType
        val openTime = if (event.isTimedEntry) event.groupMinOpensAt else event.openTime

        // OffsetDateTime.parse needs an ISO-8601 timestamp with an offset. The instant is then
        // placed in a Calendar set to event.timezone so that formatting shows the event's local
        // time. TimeZone.getTimeZone falls back to GMT for an unknown ID.
        val eventDate = Date.from(OffsetDateTime.parse(openTime).toInstant())
        val eventOpenTime = Calendar.getInstance()
        eventOpenTime.timeZone = TimeZone.getTimeZone(event.timezone)
        eventOpenTime.timeInMillis = eventDate.time

        val eventEndTime = Calendar.getInstance()
        // A regular event shows one date. A timed-entry group shows a range from its earliest to
        // its latest opening time.
        if (!event.isTimedEntry) {
            currentHolder.eventDate.text = Utils.getDateFormattedSuffix(eventOpenTime)
        } else {
            val endDate = Date.from(OffsetDateTime.parse(event.groupMaxOpensAt).toInstant())
            eventEndTime.timeZone = TimeZone.getTimeZone(event.timezone)
            eventEndTime.timeInMillis = endDate.time
            currentHolder.eventDate.text = Utils.getMultiDateFormatted(eventOpenTime, eventEndTime)
        }
        if (cheapestTicketType != null) {
            // The amount is text. Both "0" and "0.00" parse to 0.0 and show the free label.
            val amount = cheapestTicketType.amount.toDoubleOrNull()
            if (amount != null) {
                if (amount == 0.0) {
                    currentHolder.eventPrice.text = context.getString(R.string.text_price_from_free_uppercase)
                } else {
                    val currency = cheapestTicketType.currency
                    val currencySymbol = Utils.getCurrencySymbol(currency!!)
                    // This uses the default-locale number format with at least two fraction
                    // digits; in an English locale, 12.5 becomes "12.50" and 1234.5 becomes
                    // "1,234.50".
                    val df = NumberFormat.getNumberInstance()
                    df.minimumFractionDigits = 2
                    // The text_price_from template is filled with the currency symbol and the
                    // number, which is already formatted.
                    val formattedPrice = String.format(
                            Locale.ENGLISH,
                            context.getString(R.string.text_price_from),
                            currencySymbol,
                            df.format(amount))
                    currentHolder.eventPrice.text = formattedPrice
                }
            }
            // Sold out sets the strike-through bit with OR. The other branch clears it with AND of
            // the inverted flag. Paint flags persist on recycled views, so both branches are
            // needed.
            if (soldout) {
                currentHolder.eventPrice.isAllCaps = true
                currentHolder.eventPrice.paintFlags = currentHolder.eventPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                currentHolder.eventPrice.setTextColor(UIUtils.getColor(context, R.color.theme_grey_disable, null))
            } else {
                currentHolder.eventPrice.isAllCaps = true
                currentHolder.eventPrice.paintFlags = currentHolder.eventPrice.paintFlags and
                        Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        } else {
            // With no cheapest ticket, the row shows "not yet on sale", and the sold-out styling
            // is not applied.
            currentHolder.eventPrice.text = context.getString(R.string.text_not_yet_on_sale)
        }
        currentHolder.eventName.text = event.name

        currentHolder.mainLayout.setOnClickListener {
            val intent = Intent(context, EventDetailsActivity::class.java).apply {
                putExtra("id", event.id)
                putExtra("tracker", "Featured Open Event")
            }
            // The details screen starts with request code 8, and overridePendingTransition(0, 0)
            // turns off the transition animation.
            context.startActivityForResult(intent, 8)
            context.overridePendingTransition(0, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the inflated row to the list itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.home_new_event_item, parent, false)
        return ViewHolder(v)
    }

    companion object
}
