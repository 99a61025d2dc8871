/*
 * Lists Places autocomplete predictions in a RecyclerView, showing each one's primary and
 * secondary text. Tapping a row shows its progress bar and fetches that place's ID, name and
 * coordinates through the supplied PlacesClient. On success, the coordinates are saved as floats
 * via FixrPref. The place name then goes back to the hosting activity as the "currentCity" extra
 * with RESULT_OK, and the activity finishes. On failure, a generic error message is shown instead.
 */
package com.jaltetix.app.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.jaltetix.app.R
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient

class SearchCityArrayAdapter(private val items: List<AutocompletePrediction>, val context: FragmentActivity, private val placesClient: PlacesClient) :
    RecyclerView.Adapter<SearchCityArrayAdapter.ViewHolder>() {

    /**
     * Looks up the row's views once when the row is inflated, so rebinding only sets text and the
     * click listener.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cityLayout: LinearLayout = itemView.findViewById(R.id.layout_city)
        val cityTextView: TextView = itemView.findViewById(R.id.textview_city)
        val countryTextView: TextView = itemView.findViewById(R.id.textview_country)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar_my_location)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click listener below captures this bind-time position, so a tap fetches the
        // prediction that was shown when the row was last bound.
        var position = holder.absoluteAdapterPosition
        holder.cityTextView.text = items[position].getPrimaryText(null)
        holder.countryTextView.text = items[position].getSecondaryText(null)

        holder.cityLayout.setOnClickListener {
            holder.progressBar.visibility = View.VISIBLE
            val placeFields = listOf(com.google.android.libraries.places.api.model.Place.Field.ID, com.google.android.libraries.places.api.model.Place.Field.NAME, com.google.android.libraries.places.api.model.Place.Field.LAT_LNG)

            val request = FetchPlaceRequest.newInstance(items[position].placeId, placeFields)

            placesClient.fetchPlace(request).addOnSuccessListener { response ->
                holder.progressBar.visibility = View.INVISIBLE
                var place: com.google.android.libraries.places.api.model.Place = response.place
                // When no coordinates come back, the stored latitude and longitude are left
                // unchanged, but the name is still returned.
                if (place.latLng != null) {
                    FixrPref.setLatitude(place.latLng!!.latitude.toFloat())
                    FixrPref.setLongitude(place.latLng!!.longitude.toFloat())
                }

                // Return the chosen city to the calling activity
                val intent = Intent()
                intent.putExtra("currentCity", response.place.name)
                context.setResult(Activity.RESULT_OK, intent)
                context.finish()
            }.addOnFailureListener {
                // The spinner is hidden on both outcomes, so the row does not keep spinning after
                // an error.
                holder.progressBar.visibility = View.INVISIBLE
                Utils.displayMessage(R.string.message_generic_error, context)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_city_item, parent, false)
        return ViewHolder(view)
    }
}
