/*
 * Shows where a booked ticket's venue is: a map centered on the venue with a pin, the venue
 * address, and buttons to copy the address or start navigation. onCreateView inflates the binding,
 * takes the ticket from the hosting BookingDetailActivity, creates the MapView with any saved
 * "mapData" bundle, then calls init, which needs both the binding and userTicket already set. Map
 * setup runs later in the getMapAsync callback, while the address text and click listeners are
 * wired at once. Lifecycle callbacks are forwarded to the MapView, and its state is saved under
 * the same "mapData" key that onCreateView reads back.
 */
package com.jaltetix.app.booking

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.databinding.FragmentBookingTabLocationBinding
import com.jaltetix.app.model.UserTicket
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import java.util.Locale

class BookingTabLocationFragment : BaseFragment() {
    companion object {}

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentBookingTabLocationBinding? = null
    private val binding get() = _binding!!
    /**
     * Stays null until the getMapAsync callback runs.
     */
    private var map: GoogleMap? = null

    /**
     * Assigned in onCreateView before init runs; any earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userTicket: UserTicket


    private fun init() {
        // Configures the map once it is ready
        binding.mapview.getMapAsync { googleMap ->
            map = googleMap

            map!!.uiSettings.isMyLocationButtonEnabled = false
            map!!.uiSettings.isMapToolbarEnabled = false

                // Needs to call MapsInitializer before doing any CameraUpdateFactory calls
            try {
                // A failure here is only logged, and map setup carries on.
                MapsInitializer.initialize(requireActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
                // Updates the location and zoom of the MapView

            val lat = userTicket!!.event!!.venue!!.latitude
            val lng = userTicket!!.event!!.venue!!.longitude

            if (map != null) {

                //Zoom to the venue
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        lat, lng
                    ), 15.0f
                )
                map!!.animateCamera(cameraUpdate)

                // Add a marker for the venue
                map!!.addMarker(
                    MarkerOptions().position(LatLng(lat, lng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_static_pin_map))
                )

                map!!.setOnMapClickListener {
                    // Locale.ENGLISH keeps a dot as the decimal separator; a comma-decimal locale
                    // would make the URI unparseable. For example, 51.5 and -0.12 give
                    // "geo:51.500000,-0.120000?q=51.500000,-0.120000", because %f writes six
                    // decimals; the q part asks the receiving app to pin that point.
                    val geoUri = String.format(
                        Locale.ENGLISH,
                        "geo:%f,%f?q=%f,%f",
                        lat,
                        lng,
                        lat,
                        lng
                    )
                    val shareUri = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
                    // The chooser lets the user pick which installed app opens the location.
                    requireActivity().startActivity(
                        Intent.createChooser(
                            shareUri,
                            getString(R.string.header_map_share)
                        )
                    )
                }
            } else {
                binding.mapview.visibility = View.GONE
            }

        }

        // Venue address
        val venueAddress = listOf(
            userTicket!!.event!!.venue!!.address, userTicket!!.event!!.venue!!.city,
            userTicket!!.event!!.venue!!.area, userTicket!!.event!!.venue!!.postcode,
            userTicket!!.event!!.venue!!.country
        ).filterNotNull().filter { it != "" }.joinToString(",")


        // venueAddress joins the non-null, non-empty parts with commas, and splitting on commas
        // puts each part on its own line. A part that contains a comma is split as well. Example:
        // "1 High St", "Leeds", null area gives "1 High St,Leeds", shown as two lines.
        binding.textviewBookingTabLocationVenueAddress.text =
            venueAddress.split(",").joinToString("\n").toString()
        //clipboard copy
        binding.layoutBookingTabLocationCopyVenue.setOnClickListener {
            val ctx = activity
            val clipboard =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clipboard gets the comma-joined form, not the multi-line text shown on screen.
            val clip = ClipData.newPlainText("simple text", venueAddress)
            clipboard.setPrimaryClip(clip)
            // When the fragment has no activity, ctx is null and no snackbar is shown, though the
            // copy has already happened.
            ctx?.findViewById<View>(android.R.id.content).let {
                if (it != null) {
                    Snackbar.make(it, getString(R.string.message_clipboard_address), Snackbar.LENGTH_LONG).run {
                        view.setBackgroundResource(R.color.theme_primary_text_color)
                        show()
                    }
                }
            }
        }

        //find directions button
        binding.textviewBookingTabLocationGetDirection.setOnClickListener {
            // The google.navigation URI asks for directions to the coordinates; Locale.ENGLISH
            // keeps the decimal dots.
            val gmmIntentUri = Uri.parse(
                String.format(
                    Locale.ENGLISH,
                    "google.navigation:q=%f,%f",
                    userTicket!!.event!!.venue!!.latitude,
                    userTicket!!.event!!.venue!!.longitude
                )
            )
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // This limits the intent to the Google Maps app, so other navigation apps are not
            // offered.
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBookingTabLocationBinding.inflate(inflater, container, false)

        // The host must be a BookingDetailActivity with a non-null ticket, or this line throws.
        userTicket = (activity as BookingDetailActivity).userTicket!!

        // Restores the map state, if any, and creates the MapView
        var mapViewBundle: Bundle? = null
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("mapData")
        }
        // MapView.onCreate has to run before getMapAsync in init and before the forwarded
        // lifecycle calls.
        binding.mapview.onCreate(mapViewBundle)

        init()

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The MapView is destroyed before _binding is cleared, because binding cannot be read
        // afterwards.
        binding.mapview.onDestroy()
        _binding = null
    }

    override fun onLowMemory() {
        binding.mapview.onLowMemory()
        super.onLowMemory()
    }

    override fun onPause() {
        // The MapView follows the fragment's pause and resume so it can stop and restart its
        // rendering.
        binding.mapview.onPause()
        super.onPause()
    }

    override fun onResume() {
        binding.mapview.onResume()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map state is written into a fresh bundle stored under "mapData", the key
        // onCreateView reads on recreation.
        val mapViewBundle: Bundle = Bundle().apply {
            binding.mapview.onSaveInstanceState(this)
        }
        outState.putBundle("mapData", mapViewBundle)
        super.onSaveInstanceState(outState)
    }
}
