/*
 * Shows the detail page of one event inside EventDetailsActivity, as the view half of a presenter
 * pair. onCreateView builds an EventDetailsFragmentPresenter, which hands itself back through
 * setPresenter. handleExtra then reads the launching intent's deep-link URI or extras and asks the
 * presenter to fetch the event. The contract methods are where fetched data reaches the screen:
 * setImageView sizes the header image with an animation, and only when that animation ends does
 * loadData fill the venue, map, description, entry condition, organiser and promotion sections.
 * The presenter's event, eventId and isFavorite are shared by both sides and mostly read with !!.
 * The embedded MapView gets each lifecycle call forwarded by the fragment, and EventBus delivery
 * is limited to the span between onResume and onPause.
 */
package com.jaltetix.app.event.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.RelatedEventItemArrayAdapter
import com.jaltetix.app.database.EventRefHelper
import com.jaltetix.app.databinding.FragmentEventDescriptionBinding
import com.jaltetix.app.event.detail.EventDetailsContract.ViewPanel
import com.jaltetix.app.event.detail.description.ExtendedDescriptionActivity
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.Event
import com.jaltetix.app.model.EventListItem
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.setting.WebViewActivity
import com.jaltetix.app.utils.BusStop.SetEventBuyButtonVisibilityEvent
import com.jaltetix.app.utils.BusStop.UpdateEventDescriptionEvent
import com.jaltetix.app.utils.BusStop.UpdateNetworkState
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.jaltetix.app.view.CustomTypefaceSpan
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements FavouritePromoterHelper.RequestFinished so that a helper built with this fragment as
 * its listener can re-enable the follow button through onQueryDone once a follow or unfollow
 * request completes.
 */
class EventDetailsFragment : BaseFragment(), EventDetailsContract.EventDetailsFragmentView, FavouritePromoterHelper.RequestFinished {
    companion object

    /**
     * The binding exists only after onCreateView inflates it. The binding getter unwraps it with
     * !!, so any view access before that point throws a NullPointerException.
     */
    private var _binding: FragmentEventDescriptionBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in onCreateView before init runs, because init reads it for the progress bar tint
     * colour.
     */
    private lateinit var mResources: Resources
    /**
     * Null until the getMapAsync callback in init delivers the map. loadEventDescription checks it
     * and hides the map and venue logo if the map has not arrived by the time data is shown.
     */
    private var map: GoogleMap? = null

    /**
     * Set from the presenter's constructor through setPresenter. Reading it before that throws
     * UninitializedPropertyAccessException, which is why presenter construction comes first in
     * onCreateView.
     */
    lateinit var eventDetailsFragmentPresenter: EventDetailsContract.EventDetailsFragmentPresenter
    /**
     * Each read constructs a fresh EventRefHelper from the current context, so no instance is kept
     * between fetches.
     */
    val eventRefHelper: EventRefHelper
        get() = EventRefHelper(context)

    /**
     * Scroll threshold in pixels for the toolbar colour: the pagerIndicator's top edge, captured
     * after the header animation ends. It stays 0 until then, so any scroll below the very top
     * counts as past it.
     */
    var top = 0
    /**
     * Set as the first step of loadData. The Glide callbacks and the coroutine in expand check it,
     * so the page is filled only once even though several paths can try to trigger it.
     */
    var isScreenLoaded = false
    /**
     * Holds the fixed deep-link label or the "tracker" extra, depending on how handleExtra found
     * the event.
     */
    private var trackingName: String? = null

    // Login
    private val startForOrganiserLoginResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val resultCode = result.resultCode

        // Runs when the login screen launched by the follow button returns. Registration happens
        // as a property initializer because registerForActivityResult must be called before the
        // fragment is created. Only RESULT_OK refreshes the follow state; a cancelled login
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Recomputes isFavorite from the first promoter now that a user is logged in. A
                // null event, a null promoter list or an empty one throws inside the try, and the
                // exception is only printed.
                eventDetailsFragmentPresenter.isFavorite = FavouritePromoterHelper.checkIfFavorite(
                    eventDetailsFragmentPresenter.event!!.promoters?.get(0)!!.id, activity
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with attachToRoot false; the fragment manager attaches the returned root view
        // itself.
        _binding = FragmentEventDescriptionBinding.inflate(inflater, container, false)
        val rootView = binding.root

        // The presenter registers itself through setPresenter
        EventDetailsFragmentPresenter(this)
        mResources = resources

        // Restores the MapView's own state from the nested "mapData" bundle that
        // onSaveInstanceState writes. MapView.onCreate has to run before init asks for the map
        // with getMapAsync.
        val mapViewBundle = savedInstanceState?.getBundle("mapData")
        binding.mapview.onCreate(mapViewBundle)

        // Both calls read eventDetailsFragmentPresenter and the binding, so they must follow the
        // inflation and presenter construction above.
        init()
        handleExtra()

        return rootView
    }

    /**
     * Picks the event source in a fixed order: a deep-link URI first, then intent extras. If
     * neither is present, or the URI is not about an event, the activity is closed.
     */
    private fun handleExtra() {
        val extras = requireActivity().intent.extras
        val uri = requireActivity().intent.data

        // The "event" test looks anywhere in the full URI string, not only in its path.
        if (uri != null && uri.toString().contains("event")) {
            // A matching URI with no path segments returns without fetching and without changing
            // any panel.
            if (uri.pathSegments.size == 0) {
                return
            }
            try {
                // The last path segment is taken as the numeric id, so a path ending
                // ".../event/123" gives eventId 123.
                eventDetailsFragmentPresenter.eventId = uri.pathSegments[uri.pathSegments.size - 1]
                    .toInt()
                trackingName = "Deeplink Event Detail Page"
                eventDetailsFragmentPresenter.getEventData(eventRefHelper.getEventRef(eventDetailsFragmentPresenter.eventId))
            } catch (e: NumberFormatException) {
                binding.mainContent.visibility = View.GONE
                binding.loadingContent.visibility = View.GONE
                binding.noContent.visibility = View.VISIBLE
                binding.textViewNoContent.setText(R.string.message_error_invalid_event_id)
            }
        } else if (uri != null) {
            // Any URI that does not mention "event" closes the hosting activity.
            requireActivity().finish()
        } else if (extras != null) {
            // getInt returns 0 when "id" is absent, so a missing id still reaches the fetch below
            // as event 0.
            eventDetailsFragmentPresenter.eventId = extras.getInt("id")
            trackingName = extras.getString("tracker")
            eventDetailsFragmentPresenter.setApiQuery(extras.getString("resultElementCategoryEndPoint"))
            val organizerId = extras.getInt("organiser_id", 0)
            // The organiser reference is used only when "query_param" is present and
            // "organiser_id" is non-zero. For example, extras with no "organiser_id" read it as 0
            // and fall through to the event reference.
            when {
                extras.getString("query_param") != null && organizerId != 0 -> {
                    if (extras.getString("query_param") != null) {
                        eventDetailsFragmentPresenter.getEventData(eventRefHelper.getOrganiserRef(organizerId))
                    }
                }
                else -> eventDetailsFragmentPresenter.getEventData(eventRefHelper.getEventRef(eventDetailsFragmentPresenter.eventId))
            }
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Wires the listeners that do not depend on loaded data, starts the asynchronous map request
     * and installs the scroll and retry handlers. It casts the activity to EventDetailsActivity,
     * so the fragment only works when hosted there.
     */
    private fun init() {
        (activity as EventDetailsActivity).eventScrollView = binding.scrollViewPanel

        // The venue name, its row and its logo all open the same venue page through venueClick.
        binding.textViewEventVenue.setOnClickListener { venueClick() }
        binding.layoutVenue.setOnClickListener { venueClick() }
        binding.imageViewVenueLogo.setOnClickListener { venueClick() }

        // Opens the event's repUrl in WebViewActivity with webViewPage 6. The surrounding repEvent
        // section is made visible by loadData only when repUrl is non-null.
        binding.buttonRepThisEvent.setOnClickListener {
            val intentWebViewActivity = Intent(activity, WebViewActivity::class.java)
            intentWebViewActivity.putExtra("tag", "web_page")
            intentWebViewActivity.putExtra("webview_url", eventDetailsFragmentPresenter.event!!.repUrl)
            intentWebViewActivity.putExtra("webViewPage", 6)
            requireActivity().startActivity(intentWebViewActivity)
        }

        val colorPrimary = UIUtils.getColor(mResources, R.color.theme_primary, null)
        // SRC_IN keeps the spinner drawable's own shape and alpha while replacing its colour with
        // the theme primary.
        binding.progressBar2.indeterminateDrawable.colorFilter = PorterDuffColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN)

        // The callback arrives asynchronously, possibly after data is already displayed.
        // MapsInitializer.initialize prepares classes such as BitmapDescriptorFactory that
        // loadEventDescription uses for the marker icon; a failure there is only printed.
        binding.mapview.getMapAsync { googleMap ->
            map = googleMap

            map!!.uiSettings.isMyLocationButtonEnabled = false
            map!!.uiSettings.isMapToolbarEnabled = false

            try {
                MapsInitializer.initialize(requireActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        binding.scrollViewPanel.viewTreeObserver
            .addOnScrollChangedListener {
                // The activity check drops scroll callbacks that fire after the fragment is
                // detached.
                if (activity != null) {
                    // Below the threshold the toolbar gets colour mode 1, above it mode 0, and
                    // exactly at it nothing changes. For example, with top at 600, scrollY 650
                    // selects 1 and scrollY 550 selects 0.
                    if (binding.scrollViewPanel.scrollY > top) {
                        (activity as EventDetailsActivity).setToolbarColor(1)
                    } else if (binding.scrollViewPanel.scrollY < top) {
                        (activity as EventDetailsActivity).setToolbarColor(0)
                    }
                }
            }

        binding.noContent.setOnClickListener {
            // Retries only when textViewRefresh is visible, which displayError sets. The retry
            // restores the loading panel and refetches by eventId through the event reference.
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE

                eventDetailsFragmentPresenter.getEventData(eventRefHelper.getEventRef(eventDetailsFragmentPresenter.eventId))
            }
        }
    }

    /**
     * Reports whether the fragment is still added to its activity, so callers can skip view
     * updates after it is removed.
     */
    override fun isActive() = this.isAdded

    override fun displayLoadingPanel() {
        binding.mainContent.visibility = View.GONE
        binding.loadingContent.visibility = View.VISIBLE
    }

    /**
     * Fills every section from the presenter's event and reveals the main content. It relies on
     * the event and its promoter list being non-null, because both are read with !!.
     */
    private fun loadData() {
        // Set before any other step so that a second trigger arriving during the load is already
        // refused.
        isScreenLoaded = true
        loadEventDescription(eventDetailsFragmentPresenter.event!!)

        if (eventDetailsFragmentPresenter.event!!.promoters!!.isNotEmpty()) {
            // Follow state is read only when there is at least one promoter, and only the first
            // promoter counts.
            eventDetailsFragmentPresenter.isFavorite = FavouritePromoterHelper.checkIfFavorite(
                eventDetailsFragmentPresenter.event!!.promoters!![0].id, requireContext()
            )
        }
        if (eventDetailsFragmentPresenter.event!!.repUrl != null) {
            binding.repEvent.visibility = View.VISIBLE
        } else {
            binding.repEvent.visibility = View.GONE
        }
        binding.mainContent.visibility = View.VISIBLE
        binding.loadingContent.visibility = View.GONE
        // Tells other subscribers on the default bus to show the buy button and passes along the
        // loaded event.
        EventBus.getDefault().post(SetEventBuyButtonVisibilityEvent(true))
        EventBus.getDefault().post(UpdateEventDescriptionEvent(eventDetailsFragmentPresenter.event!!))
    }

    /**
     * Skips all view work once the fragment has no activity. Otherwise it shows the generic error
     * together with the refresh hint that enables the retry tap in init.
     */
    override fun displayError() {
        if (activity != null) {
            binding.mainContent.visibility = View.GONE
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            binding.textViewNoContent.setText(R.string.message_error)
            binding.textViewRefresh.visibility = View.VISIBLE
        }
    }

    /**
     * Hides loading and content and shows the noMep panel, with a button that opens the event's
     * share URL through a chooser. The URL is read with !! only when the button is tapped.
     */
    override fun displayMEPMessage() {
        if (activity != null) {
            binding.mainContent.visibility = View.GONE
            binding.loadingContent.visibility = View.GONE
            binding.noMep.visibility = View.VISIBLE

            binding.textViewNoMep.text = getString(R.string.text_mep)

            binding.buttonMep.setOnClickListener {
                val mepUrl = eventDetailsFragmentPresenter.event!!.shareUrl!!

                val mepIntent = Intent(Intent.ACTION_VIEW, Uri.parse(mepUrl))
                startActivity(Intent.createChooser(mepIntent, getString(R.string.text_choose_from_below)))
            }
        }
    }

    override fun displayRelatedEvents(events: EventListItem) {
        binding.linearLayoutShowMore.visibility = View.VISIBLE
        // The header is built by formatting the "more events by" string with the first promoter's
        // name under Locale.ENGLISH.
        binding.showMoreEventsLayout.headerShowMore.text = String.format(Locale.ENGLISH, getString(R.string.header_more_events_by), eventDetailsFragmentPresenter.event!!.promoters!![0].name)

        val selectedColor = UIUtils.getColor(requireContext(), R.color.text_color_grey, null)
        // Tints the arrow icon grey; SRC_IN keeps the icon's shape.
        binding.showMoreEventsLayout.imageViewRightArrow.drawable.colorFilter = PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN)
        // The horizontal list sits inside the outer scroll view. It drops item animations and
        // prefetching, declares a fixed size, and turns off nested scrolling so vertical scrolls
        // stay with the parent.
        binding.showMoreEventsLayout.sectionList.setItemAnimator(null)
        val mLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mLayoutManager.isItemPrefetchEnabled = false
        binding.showMoreEventsLayout.sectionList.layoutManager = mLayoutManager
        binding.showMoreEventsLayout.sectionList.setHasFixedSize(true)
        binding.showMoreEventsLayout.sectionList.isNestedScrollingEnabled = false
        // The results are copied into a mutable list for the adapter; null results throw at the
        // !!.
        binding.showMoreEventsLayout.sectionList.adapter = RelatedEventItemArrayAdapter(events.results!!.toMutableList(), requireActivity())
        // "See all" appears only when there are more than four related events. A count of 4 hides
        // it, a count of 5 shows it.
        if (events.count > 4) {
            binding.showMoreEventsLayout.seeAllLayout.visibility = View.VISIBLE
            binding.showMoreEventsLayout.seeAllLayout.setOnClickListener {
                val intent = Intent(requireContext(), EventHolderActivity::class.java)
                intent.putExtra("resultPageName", getString(R.string.header_related_events))
                intent.putExtra("resultFragmentTag", "event_list")
                intent.putExtra("tracker", getString(R.string.header_related_events))
                // The full list endpoint embeds the current event id, so event 42 requests
                // "api/v2/app/event/42/related-events".
                intent.putExtra("resultElementCategoryEndPoint", "api/v2/app/event/" + eventDetailsFragmentPresenter.eventId + "/related-events")
                intent.putExtra("currentElement", "related")
                requireActivity().startActivity(intent)
            }
        } else {
            binding.showMoreEventsLayout.seeAllLayout.visibility = View.GONE
        }
    }

    private fun loadEventDescription(event: Event) {
        // The event times are in seconds and are scaled to milliseconds for Calendar. Converting
        // to Long before multiplying keeps a value such as 3,000,000,000 ms from overflowing an
        // Int.
        val openTime = event.openTime.toLong() * 1000
        val closeTime = event.closeTime.toLong() * 1000
        val lastEntry = event.lastEntry.toLong() * 1000

        val calOpening = Calendar.getInstance()
        calOpening.timeInMillis = openTime
        // TimeZone.getTimeZone falls back to GMT for an unrecognised ID. Setting a zone changes
        // only how each Calendar's fields are formatted, not the instant it holds.
        val timeZone = TimeZone.getTimeZone(event.timezone)
        calOpening.timeZone = timeZone

        val calClosing = Calendar.getInstance()
        calClosing.timeInMillis = closeTime
        calClosing.timeZone = timeZone

        val openingTime = Utils.get24HoursFormatWithTimezone(calOpening)
        val closingTime = Utils.getDateFormattedSuffixWithSmallDayAndTimes(calClosing)

        val calLastEntry = Calendar.getInstance()
        calLastEntry.timeInMillis = lastEntry
        calLastEntry.timeZone = timeZone
        val lastEntryTime = Utils.getDateFormattedSuffixWithSmallDayAndTimes(calLastEntry)

        // Regular events show opening, closing and last-entry rows plus a date range from opening
        // to closing. Timed-entry events hide those rows and show only a date range.
        if (!event.isTimedEntry) {
            binding.textViewEventOpening.text = String.format(Locale.ENGLISH, getString(R.string.text_opening_at), openingTime)
            binding.textViewOpensAt.text = Utils.getDateFormattedSuffixWithSmallDayAndTimes(calOpening)
            binding.textViewClosesAt.text = closingTime
            binding.textViewLastEntryAt.text = lastEntryTime
            binding.textViewDate.text = Utils.getMultiDateFormatted(calOpening, calClosing)
        } else {
            binding.textViewEventOpening.visibility = View.GONE
            binding.layoutOpensAt.visibility = View.GONE
            binding.layoutClosesAt.visibility = View.GONE
            binding.layoutLastEntry.visibility = View.GONE
            // For timed entry, the range runs from the group's earliest open time to its latest
            // open time, not to a closing time.
            val calGroupOpening = Calendar.getInstance()
            calGroupOpening.timeInMillis = event.groupMinOpenTime.toLong() * 1000L
            calGroupOpening.timeZone = timeZone
            val calGroupClosing = Calendar.getInstance()
            calGroupClosing.timeInMillis = event.groupMaxOpenTime.toLong() * 1000L
            calGroupClosing.timeZone = timeZone

            binding.textViewDate.text = Utils.getMultiDateFormatted(calGroupOpening, calGroupClosing)
        }

        binding.textViewEventName.text = event.name
        // Venue is required here; a null venue throws before any venue view is touched.
        val venue = event.venue!!
        // Online venues hide the venue name, header, address, map and directions views at this
        // point; physical venues show them.
        if (venue.online) {
            binding.textViewEventVenue.visibility = View.GONE
            binding.textViewVenueHeader.visibility = View.GONE
            binding.layoutVenue.visibility = View.GONE
            binding.textViewVenueAddress.visibility = View.GONE
            binding.mapview.visibility = View.GONE
            binding.buttonGetDirection.visibility = View.GONE
        } else {
            binding.textViewEventVenue.visibility = View.VISIBLE
            binding.textViewEventVenue.text = venue.name
            binding.textViewVenueHeader.visibility = View.VISIBLE
            binding.layoutVenue.visibility = View.VISIBLE
            binding.textViewVenueAddress.visibility = View.VISIBLE
            binding.mapview.visibility = View.VISIBLE
            binding.buttonGetDirection.visibility = View.VISIBLE
        }

        // override(480, 480) caps the decoded logo size, and the venue placeholder shows until the
        // image arrives.
        Glide.with(requireActivity())
                .load(venue.logo)
                .apply(RequestOptions().placeholder(R.drawable.placeholder_venue).override(480, 480))
                .into(binding.imageViewVenueLogo)

        // Only the first promotion is ever considered, and only when its isShownEvent flag is set.
        // An empty or null list leaves the promotion views in their layout state.
        if (event.promotions != null && event.promotions!!.isNotEmpty() && event.promotions!![0].isShownEvent) {
            val promotion = event.promotions!![0]
            binding.textViewSponsoredBy.visibility = View.VISIBLE
            binding.linearLayoutPromotions.visibility = View.VISIBLE

            // A non-clickable promotion gets no click listener, so tapping it does nothing.
            if (promotion.isClickable) {
                binding.linearLayoutPromotions.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(promotion.redirectUrl)))
                }
            }

            // Loads the promotion image as a full-colour ARGB_8888 bitmap with no placeholder.
            Glide.with(requireActivity())
                    .asBitmap()
                    .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).placeholder(null))
                    .load(promotion.image)
                    .into(binding.imageViewPromotions)

            // The tracking URL skips both disk and memory caches, so every load of this page
            // requests it from the network again.
            Glide.with(requireActivity())
                    .load(promotion.trackingUrl)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(binding.imageViewTracking)

            binding.textViewPromotionsTitle.text = promotion.title
            binding.textViewPromotionsDescription.text = promotion.description
            // Color.parseColor throws IllegalArgumentException on a malformed colour string. The
            // exception is recorded to Crashlytics, and steps before the failing parse stay
            // applied; for example, a bad logoBgColour leaves the border drawn but both strip
            // backgrounds unset.
            try {
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.setStroke(2, Color.parseColor(promotion.accentColour))
                binding.linearLayoutPromotions.background = drawable
                binding.linearLayoutPromotionsImage.setBackgroundColor(Color.parseColor(promotion.logoBgColour))
                binding.linearLayoutPromotionsText.setBackgroundColor(Color.parseColor(promotion.accentColour))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            // The HTML-parsed description replaces the plain text set above. Android N and later
            // take an explicit mode flag, while older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.textViewPromotionsDescription.text = Html.fromHtml(promotion.description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                binding.textViewPromotionsDescription.text = Html.fromHtml(promotion.description)
            }
        }
        binding.textViewVenueName.text = venue.name
        // The address line is shown only when address, city and postcode are all non-empty.
        // Address "A", city "B" and postcode "C" become "A\nB C"; if any part is missing, the view
        // is hidden.
        if (!TextUtils.isEmpty(venue.address)) {
            if (!TextUtils.isEmpty(venue.city)) {
                if (!TextUtils.isEmpty(venue.postcode)) {
                    val fullAddress = venue.address + "\n" + venue.city + " " + venue.postcode
                    binding.textViewVenueAddress.text = fullAddress
                    binding.textViewVenueAddress.visibility = View.VISIBLE
                } else {
                    binding.textViewVenueAddress.visibility = View.GONE
                }
            } else {
                binding.textViewVenueAddress.visibility = View.GONE
            }
        } else {
            binding.textViewVenueAddress.visibility = View.GONE
        }

        // The city row is decided independently of the full address, so a venue with a city but no
        // postcode still shows its city.
        if (venue.city.isNullOrEmpty()) {
            binding.layoutVenueCity.visibility = View.GONE
        } else {
            binding.textViewVenueCity.text = venue.city
            binding.layoutVenueCity.visibility = View.VISIBLE
        }

        val lat = venue.latitude
        val lon = venue.longitude
        binding.buttonGetDirection.setOnClickListener {
            // Locale.ENGLISH forces a dot as decimal separator, and %f prints six decimals.
            // Latitude 51.5 and longitude -0.12 give
            // "geo:51.500000,-0.120000?q=51.500000,-0.120000".
            val uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f", lat, lon, lat, lon)
            val intentMap = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            requireActivity().startActivity(Intent.createChooser(intentMap, getString(R.string.header_map_share)))
            trackScreenName("Event Details Get Direction")
        }

        // The camera and marker are applied only if the asynchronous map has already arrived.
        // Otherwise both the map and the venue logo are hidden for this load.
        if (map != null) {
            binding.imageViewVenueLogo.visibility = View.VISIBLE
            // Zoom level 15 centres on the venue, and the marker uses a bundled pin icon. Tapping
            // anywhere on the map opens the same geo chooser as the directions button.
            val cameraPosition = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 15f)
            map!!.animateCamera(cameraPosition)
            map!!.addMarker(MarkerOptions().position(LatLng(lat, lon)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_static_pin_map)))
            map!!.setOnMapClickListener {
                val uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f", lat, lon, lat, lon)
                val intentMap = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                requireActivity().startActivity(Intent.createChooser(intentMap, getString(R.string.header_map_share)))
                trackScreenName("Event Details Get Direction")
            }
        } else {
            binding.imageViewVenueLogo.visibility = View.GONE
            binding.mapview.visibility = View.GONE
        }

        // An empty or null description hides the whole description panel.
        if (event.description.isNullOrEmpty()) {
            binding.descriptionPanel.visibility = View.GONE
        } else {
            binding.descriptionPanel.visibility = View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.textViewDescriptionText.text = Html.fromHtml(event.description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                binding.textViewDescriptionText.text = Html.fromHtml(event.description)
            }

            // The 350 limit counts raw characters, HTML tags included, before parsing. A
            // 351-character source shows "read more", while one of exactly 350 does not.
            binding.buttonReadMore.visibility = if (event.description!!.length > 350) View.VISIBLE else View.GONE
        }

        // The listener is attached even when the button is hidden. It passes the raw HTML
        // description to the extended view and swaps in fade transitions.
        binding.buttonReadMore.setOnClickListener {
            val extendedDescriptionActivityIntent = Intent(activity, ExtendedDescriptionActivity::class.java)
            extendedDescriptionActivityIntent.putExtra("description", event.description)
            startActivity(extendedDescriptionActivityIntent)
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        val entryConditions = event.entryConditions
        if (!entryConditions.isNullOrEmpty()) {
            binding.textViewRequirements.visibility = View.VISIBLE
            binding.layoutEntryConditionPlaceholder.visibility = View.VISIBLE

            // One row is inflated per condition and appended to the placeholder. Rows are added to
            // whatever the placeholder already holds, which is why loadData runs only once.
            for (i in 0 until entryConditions.size) {
                @SuppressLint("InflateParams") val entryConditionRow = requireActivity().layoutInflater
                        .inflate(R.layout.entry_condition_row, binding.layoutEntryConditionPlaceholder, false)
                val entryLogo = entryConditionRow.findViewById<ImageView>(R.id.imageView_entry_logo)
                Glide.with(requireActivity())
                        .load(entryConditions[i].logo)
                        .apply(RequestOptions().placeholder(R.drawable.ic_entry_condition))
                        .into(entryLogo)

                // Sentence-cases the name: "VIP GUEST" becomes "vip guest" and then "Vip guest". A
                // null name throws at !!, and an empty name throws StringIndexOutOfBoundsException
                // at substring.
                val entryName = entryConditions[i].name!!
                val capitalisedEntryName = entryName.lowercase(Locale.getDefault()).substring(0, 1).uppercase(Locale.getDefault()) +
                        entryName.lowercase(Locale.getDefault()).substring(1)

                val entryConditionTextView = entryConditionRow.findViewById<TextView>(R.id.textView_entry_condition)
                entryConditionTextView.text = capitalisedEntryName
                binding.layoutEntryConditionPlaceholder.addView(entryConditionRow)
            }
        } else {
            binding.textViewRequirements.visibility = View.GONE
            binding.layoutEntryConditionPlaceholder.visibility = View.GONE
        }
        // The promoter list must be non-null here. Only the first promoter feeds the organiser
        // row, logo, page link and follow button.
        if (event.promoters!!.isNotEmpty()) {
            binding.textViewOrganiser.text = event.promoters!![0].name
            Glide.with(requireActivity())
                    .load(event.promoters!![0].logo)
                    .apply(RequestOptions().placeholder(R.drawable.placeholder_organiser).override(480, 480))
                    .into(binding.imageViewOrganiserLogo)
            binding.layoutOrganiserClickable.setOnClickListener {
                val intent = Intent(activity, EventHolderActivity::class.java)
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing EventHolderActivity task entry
                // forward instead of stacking a new one.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.putExtra("resultPageName", event.promoters!![0].name)
                intent.putExtra("resultFragmentTag", "promoter")
                intent.putExtra("resultElementId", event.promoters!![0].id)
                intent.putExtra("tracker", "Event Details Open Promoter")
                requireActivity().startActivity(intent)
            }

            binding.layoutOrganiser.visibility = View.VISIBLE
            binding.textViewOrganisedBy.visibility = View.VISIBLE

            binding.buttonFollow.setOnClickListener {
                // A logged-in follow needs a confirmation dialog, while an unfollow applies
                // immediately. A logged-out tap goes to login for a result, and the follow state
                // is refreshed when login succeeds.
                if (FixrPref.isLoggedIn) {
                    // The helper gets this fragment as its RequestFinished listener, which is how
                    // onQueryDone later re-enables the button.
                    val favouritePromoterHelper = FavouritePromoterHelper(requireActivity(), this)

                    val promotersItem = event.promoters!![0]
                    if (!eventDetailsFragmentPresenter.isFavorite) {
                        MaterialDialog(requireContext())
                                .title(R.string.header_follow_organiser)
                                .message(R.string.message_favorite)
                                .positiveButton(R.string.button_agree) {
                                    // The button stays disabled from here until onQueryDone.
                                    // changeFavoriteStyle(false) restyles it for the flipped state
                                    // and also keeps it disabled.
                                    binding.buttonFollow.isEnabled = false
                                    eventDetailsFragmentPresenter.isFavorite = !eventDetailsFragmentPresenter.isFavorite
                                    changeFavoriteStyle(false)
                                    favouritePromoterHelper.onFavoritePress(promotersItem, eventDetailsFragmentPresenter.isFavorite)
                                }
                                .negativeButton(R.string.button_cancel)
                                .show()
                    } else {
                        eventDetailsFragmentPresenter.isFavorite = !eventDetailsFragmentPresenter.isFavorite
                        changeFavoriteStyle(false)
                        favouritePromoterHelper.onFavoritePress(promotersItem, eventDetailsFragmentPresenter.isFavorite)
                    }
                } else {
                    val intentLogin = Intent(activity, LoginActivity::class.java)
                    intentLogin.putExtra("tag", "login")
                    intentLogin.putExtra("activity", "result")
                    startForOrganiserLoginResult.launch(intentLogin)
                }
            }
        } else {
            binding.layoutOrganiser.visibility = View.GONE
            binding.textViewOrganisedBy.visibility = View.GONE
        }

        // The pay-in-3 banner is only ever shown here, never hidden, so it stays in its layout
        // default when the flag is false.
        if (event.paypalEnabled) {
            binding.layoutPayIn3.visibility = View.VISIBLE
            setPayPalBanner()
        }
    }

    /**
     * Opens a fixed external information page in WebViewActivity with webViewPage 11; it is
     * reached only from the banner's clickable span.
     */
    private fun seePaypalPayIn3() {
        val intentWebViewActivity = Intent(requireActivity(), WebViewActivity::class.java)
        intentWebViewActivity.putExtra("tag", "web_page")
        intentWebViewActivity.putExtra("webview_url", "https://www.paypal.com/uk/webapps/mpp/paypal-payin3")
        intentWebViewActivity.putExtra("webViewPage", 11)
        startActivity(intentWebViewActivity)
    }

    /**
     * Builds the banner text from two styled spans: a regular-weight 13sp explanatory part in the
     * primary text colour, and a clickable, underlined "learn more" part.
     */
    private fun setPayPalBanner() {
        val textSize13 = requireContext().resources.getDimensionPixelSize(R.dimen.text_font_size_13sp)
        // The font is loaded from assets on every call to this method.
        val regularTypeFace = Typeface.createFromAsset(requireContext().assets, "Montserrat-Regular.otf")
        val payIn3Text = getString(R.string.text_pay_in_3)
        val payIn3Spannable = SpannableString(payIn3Text)
        // Size, typeface and colour each cover the full length of the first string.
        payIn3Spannable.setSpan(AbsoluteSizeSpan(textSize13), 0, payIn3Text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        payIn3Spannable.setSpan(CustomTypefaceSpan("", regularTypeFace), 0, payIn3Text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        payIn3Spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.theme_primary_text_color, null)), 0, payIn3Text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val learnMoreText = getString(R.string.text_pay_in_3_learn_more)
        val learnMoreSpannable = SpannableString(learnMoreText)
        learnMoreSpannable.setSpan(AbsoluteSizeSpan(textSize13), 0, learnMoreText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        learnMoreSpannable.setSpan(CustomTypefaceSpan("", regularTypeFace), 0, learnMoreText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        learnMoreSpannable.setSpan(
            object : ClickableSpan() {
                // Draws the link in the dedicated colour resource with an underline, instead of
                // the default link styling.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color.paypal_color, null)
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    seePaypalPayIn3()
                }
            },
            0,
            learnMoreSpannable.length,
            0
        )
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        binding.textViewPaypal.movementMethod = LinkMovementMethod.getInstance()
        // The two spans are joined with spaces, and BufferType.SPANNABLE keeps the spans on the
        // text.
        binding.textViewPaypal.setText(TextUtils.concat(payIn3Spannable, " ", learnMoreSpannable, " "), TextView.BufferType.SPANNABLE)
    }

    /**
     * Reads the venue from the presenter's event at tap time, and passes its name and id to the
     * venue listing.
     */
    private fun venueClick() {
        val intent = Intent(activity, EventHolderActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtra("resultPageName", eventDetailsFragmentPresenter.event!!.venue!!.name)
        intent.putExtra("resultFragmentTag", "venue")
        intent.putExtra("resultElementId", eventDetailsFragmentPresenter.event!!.venue!!.id)
        intent.putExtra("tracker", "Event Details Open Venue")
        requireActivity().startActivity(intent)
    }

    override fun onLowMemory() {
        // MapView must receive each host lifecycle call; here and below, the fragment forwards low
        // memory, destroy, pause, resume and state saving.
        binding.mapview.onLowMemory()
        super.onLowMemory()
    }

    override fun onDestroyView() {
        binding.mapview.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        binding.mapview.onPause()
        // Unregistering in onPause and registering again in onResume limits bus delivery to the
        // time the fragment is resumed.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onQueryDone() {
        // Called back by FavouritePromoterHelper when a follow request ends, undoing the disabling
        // done before the request.
        binding.buttonFollow.isEnabled = true
    }

    override fun onResume() {
        binding.mapview.onResume()
        EventBus.getDefault().register(this)
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map writes into its own bundle, stored under "mapData" and read back in
        // onCreateView.
        val mapViewBundle = Bundle()
        binding.mapview.onSaveInstanceState(mapViewBundle)
        outState.putBundle("mapData", mapViewBundle)
        super.onSaveInstanceState(outState)
    }

    override fun setPresenter(presenter: EventDetailsContract.EventDetailsFragmentPresenter) {
        this.eventDetailsFragmentPresenter = presenter
    }

    /**
     * Picks a layout from the image's aspect ratio and animates the header to fit it. Both
     * branches compute a height scaled to the screen width: a 1600x900 image on a 1080-pixel
     * screen gives 1080*900/1600 = 607, and an 800x600 image gives 810.
     */
    override fun setImageView(imageWidth: Int, imageHeight: Int) {
        if (activity != null) {
            val display: Display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenWidth = size.x
            var imageNewHeight = 0
            if (imageWidth > screenWidth) {
                imageNewHeight = screenWidth * imageHeight / imageWidth
            } else {
                imageNewHeight = imageHeight
            }
            if (imageWidth < screenWidth) {
                imageNewHeight = screenWidth * imageHeight / imageWidth
            }

            val lp = binding.topImageView.layoutParams

            // Portrait images hide the wide header and animate a background image to a fixed
            // height. Landscape or square images animate the header itself.
            if (imageHeight > imageWidth) {
                binding.topImageView.visibility = View.GONE
                binding.backgroundImageView.visibility = View.VISIBLE

                // The fixed portrait size is only held in lp here; expand applies it to
                // topImageView when the animation ends.
                lp.width = resources.getDimension(R.dimen.event_image_dimen_width).toInt()
                val backgroundHeight = resources.getDimension(R.dimen.event_background_image).toInt()
                lp.height = resources.getDimension(R.dimen.event_image_dimen_height).toInt()

                binding.backgroundShadowImageView.layoutParams.height = backgroundHeight
                // The portrait background grows over 450 ms to the fixed background dimension.
                expand(binding.backgroundImageView, 450, backgroundHeight, lp)
            } else {
                binding.backgroundImageView.visibility = View.GONE
                binding.backgroundShadowImageView.visibility = View.GONE

                // The landscape header starts at a fixed temporary height and then grows over 250
                // ms to the computed width-scaled height.
                lp.height = resources.getDimension(R.dimen.event_image_dimen_temp_height).toInt()
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                binding.topImageView.layoutParams = lp

                expand(binding.topImageView, 250, imageNewHeight, null)
            }
        }
    }

    /**
     * Styles the button from the presenter's isFavorite: followed shows the rounded outline with
     * primary text and "unfollow", otherwise the filled button with white text and "follow". The
     * argument only sets whether the button is enabled.
     */
    override fun changeFavoriteStyle(enable: Boolean) {
        binding.buttonFollow.isEnabled = enable

        if (eventDetailsFragmentPresenter.isFavorite) {
            binding.buttonFollow.setBackgroundResource(R.drawable.event_details_rounded_shape)
            binding.buttonFollow.setTextColor(UIUtils.getColor(requireContext(), R.color.theme_primary_text_color, null))
            binding.buttonFollow.setText(R.string.button_unfollow)
        } else {
            binding.buttonFollow.setBackgroundResource(R.drawable.btn_ripple_dark_theme_default_rounded)
            binding.buttonFollow.setTextColor(UIUtils.getColor(requireContext(), R.color.white, null))
            binding.buttonFollow.setText(R.string.button_follow_organiser)
        }
    }

    /**
     * Forwards the event to the hosting activity's presenter, which is read with !!.
     */
    override fun setEvent(event: Event) {
        (activity as EventDetailsActivity).activityPresenter!!.setEvent(event)
    }

    /**
     * Chooses between the caller's panel and EVENT_FINISHED by comparing now with the event's
     * close time. The zones set on the Calendars do not affect the comparison, which uses absolute
     * milliseconds.
     */
    override fun setBookButtonLogic(viewPanelType: ViewPanel) {
        val now = Calendar.getInstance()
        now.timeZone = TimeZone.getDefault()
        val closeTime = eventDetailsFragmentPresenter.event!!.closeTime.toLong() * 1000
        val timeZone = TimeZone.getTimeZone(eventDetailsFragmentPresenter.event!!.timezone)
        val calClosing = Calendar.getInstance()
        calClosing.timeInMillis = closeTime
        calClosing.timeZone = timeZone

        // A past close time finishes a regular event at once. For example, if the close time is
        // one hour ago, the event is finished unless timed entry applies.
        if (now.timeInMillis > calClosing.timeInMillis) {
            // A timed-entry event stays bookable after its own close time until the group's latest
            // close time has also passed.
            if (eventDetailsFragmentPresenter.event!!.isTimedEntry) {
                val calGroupClosing = Calendar.getInstance()
                calGroupClosing.timeZone = timeZone
                calGroupClosing.timeInMillis = eventDetailsFragmentPresenter.event!!.groupMaxCloseTime.toLong() * 1000
                if (now.timeInMillis > calGroupClosing.timeInMillis) {
                    (activity as EventDetailsActivity).setBookButtonView(ViewPanel.EVENT_FINISHED)
                } else {
                    (activity as EventDetailsActivity).setBookButtonView(viewPanelType)
                }
            } else {
                (activity as EventDetailsActivity).setBookButtonView(ViewPanel.EVENT_FINISHED)
            }
        } else {
            (activity as EventDetailsActivity).setBookButtonView(viewPanelType)
        }
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * Stores the waiting-list flag in the activity's presenter and restyles the activity's
     * waiting-list control.
     */
    override fun changeWaitingListStyle(enable: Boolean) {
        (activity as EventDetailsActivity).activityPresenter!!.setWaitingList(enable)
        (activity as EventDetailsActivity).setWaitingListStyle(enable)
    }

    override fun makeFollowVisible() {
        binding.buttonFollow.visibility = View.VISIBLE
    }

    /**
     * Animates the view's height from its current value to targetHeight. When it ends, it
     * finalises the header layout and starts the header image load, which in turn triggers
     * loadData. A non-null lp marks the portrait path.
     */
    private fun expand(view: View, duration: Int, targetHeight: Int, lp: ViewGroup.LayoutParams?) {
        // A view that has not been laid out yet reports height 0, so the animation starts from
        // zero.
        val prevHeight = view.height
        val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
        // Each frame writes the interpolated height into the layout params and asks for a new
        // layout pass.
        valueAnimator.addUpdateListener { animation ->
            val layoutParams = view.layoutParams
            layoutParams.height = animation.animatedValue as Int
            view.requestLayout()
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // End work is skipped once the fragment is detached.
                if (activity != null) {
                    // The venue block is shown or hidden by the online flag only now, after the
                    // header has settled.
                    if (eventDetailsFragmentPresenter.event!!.venue!!.online) {
                        binding.venueLayout.visibility = View.GONE
                    } else {
                        binding.venueLayout.visibility = View.VISIBLE
                    }

                    // Scroll offset at which the toolbar changes colour
                    binding.pagerIndicator.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener removes itself first, so top is captured from the first
                            // layout pass only.
                            binding.pagerIndicator.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            top = binding.pagerIndicator.top
                        }
                    })
                    // Portrait applies the fixed-size params, shows the shadow and centres the
                    // image inside. Landscape stretches the image to fill the animated header.
                    if (lp != null) {
                        binding.topImageView.layoutParams = lp
                        binding.backgroundShadowImageView.visibility = View.VISIBLE
                        binding.topImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    } else {
                        binding.topImageView.scaleType = ImageView.ScaleType.FIT_XY
                    }
                    binding.topImageView.visibility = View.VISIBLE
                    // Loads the uncropped event image. Success and failure both call loadData, so
                    // a broken image still lets the page appear.
                    Glide.with(requireActivity())
                        .load(eventDetailsFragmentPresenter.event!!.eventImageNoCrop!!.url)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?, model: Any?, target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                if (!isScreenLoaded) {
                                    loadData()
                                }
                                // Returning false leaves Glide to deliver the result or error to
                                // the target as usual.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                dataSource: DataSource?, isFirstResource: Boolean
                            ): Boolean {
                                if (!isScreenLoaded) {
                                    loadData()
                                }
                                return false
                            }
                        })
                        .into(binding.topImageView)
                }
                if (lp != null) {
                    // With a supplied lp (portrait image), loadData also runs on the main thread
                    // without waiting for the Glide callbacks. It loads only while the fragment is
                    // still attached, and the isScreenLoaded guard prevents a second load.
                    CoroutineScope(Dispatchers.Main).launch {
                        if (!isScreenLoaded && activity != null) {
                            loadData()
                        }
                    }
                }
            }
        })
        // The decelerate curve makes the height change slow down as it approaches the target.
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration.toLong()
        valueAnimator.start()
    }

    @Subscribe
    fun handle(updateNetworkState: UpdateNetworkState) {
    }
}
