/*
 * Shows a map of venues grouped into marker clusters, with a bottom sheet that lists events either
 * for the visible map area or for one tapped venue, for a date picked from the next seven days. A
 * presenter fetches the data and calls back into the view methods here, which fill markers,
 * clusters, the event list and its empty, loading and error states. Selection state is shared
 * across the click handlers, the camera-idle listener and the presenter callbacks: the chosen
 * date, the sort key, the selected venue and its marker, and whether the list is area-wide or
 * venue-specific. Camera movement is debounced by one second before reloading. A marker tap sets a
 * flag so that the camera move it causes only refreshes markers and keeps the venue's list.
 */
package com.jaltetix.app.map

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.MapEventItemArrayAdapter
import com.jaltetix.app.databinding.FragmentMapBinding
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.model.EventV3
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.PlaceRenderer
import com.jaltetix.app.model.VenueMap
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.ui.IconGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.TimeZone

/**
 * Acts as the presenter's view and as the cluster and cluster-item click listener. init runs from
 * onCreateView and creates the presenter, so presenter-driven work only starts once the view has
 * been inflated.
 */
class MapVenueFragment : BaseFragment(), OnMapReadyCallback, MapVenueContract.MapVenueView,
    ClusterManager.OnClusterClickListener<VenueMap>, ClusterManager.OnClusterItemClickListener<VenueMap> {
    /**
     * Nullable backing field for the view binding; binding is only valid after onCreateView has
     * inflated it.
     */
    private var _binding: FragmentMapBinding? = null

    private var map: GoogleMap? = null
    /**
     * Assigned in onMapReady, so setMarkers, setCluster and getNewData must not reach it before
     * the map is ready; getNewData is guarded by the presenter's map-loaded flag.
     */
    private lateinit var clusterManager: ClusterManager<VenueMap>
    /**
     * Set by onClusterItemClick and consumed by the next camera-idle event, so the camera move a
     * marker tap causes refreshes markers only instead of resetting the selection.
     */
    private var isOnItemClick: Boolean = false

    private var mapVenuePresenter: MapVenueContract.MapVenuePresenter? = null
    private var onLoadMoreListener: MapEventItemArrayAdapter.OnLoadMoreListener? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * ISO date string for the chosen day. setDateWeek sets it to today and each date radio
     * overwrites it. Every request reads it with !!, so it must be set before any load.
     */
    private var currentSelectedDate: String? = null
    /**
     * The venue whose events are listed. Null means the list shows events for the visible area.
     */
    private var currentSelectedItem: VenueMap? = null
    /**
     * Sort key passed to every presenter request; it starts as the distance key.
     */
    private var sortBy: String = SortType.CLOSEST.type
    /**
     * Camera zoom used when centring on the stored location.
     */
    private val zoom: Float = 12f
    /**
     * The marker currently drawn with the selected icon, so it can be switched back to the
     * unselected icon when the selection changes.
     */
    private var lastClicked: Marker? = null
    /**
     * True when the list covers the visible area and false while one venue's events are shown. The
     * date radios and load-more use it to pick which kind of request to send.
     */
    private var isEventListOn: Boolean = true

    /**
     * Each constant carries the string sent to the presenter as the sort key; for example, SOONEST
     * sends "date".
     */
    enum class SortType(val type: String) {
        CLOSEST("distance"), SOONEST("date"), PRICE("cheapest_ticket_price")
    }

    private val binding get() = _binding!!

    /**
     * Looks up the child map fragment with id map on every access and casts it, so the layout must
     * contain a SupportMapFragment with that id.
     */
    private val mapFragment: SupportMapFragment
        get() = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment


    /**
     * The isDate flag chooses the list mode. True prepares an area-wide reload by hiding the venue
     * header and list and showing the loader. False clears the list and asks for page 0 of the
     * selected venue's events. Both paths then ask the presenter for venues inside the visible
     * region, passing the flag on. Nothing happens until the presenter reports the map as loaded
     * and the fragment is added.
     */
    private fun getNewData(isDate: Boolean) {
        if (mapVenuePresenter!!.isMapLoaded() && isActive()) {
            clusterManager.clearItems()
            if (isDate) {
                displayVenueHeader(View.GONE)
                setLoadingPanel(View.VISIBLE)
                displayContentViews(View.GONE)
            } else {
                val dateList: ArrayList<String> = java.util.ArrayList()
                dateList.add(currentSelectedDate!!)
                removeItemsFromAdapter()
                setLoadingPanel(View.VISIBLE)
                mapVenuePresenter!!.getEventList(
                    null, currentSelectedItem?.id, sortBy, dateList, 0, false
                )
            }
            // The box is built from the far-left and near-right corners of the visible region as
            // latitude and longitude pairs, filled into the data_bounding_box string resource.
            val boundingBox: String = String.format(
                getString(R.string.data_bounding_box),
                map!!.projection.visibleRegion.farLeft.latitude,
                map!!.projection.visibleRegion.farLeft.longitude,
                map!!.projection.visibleRegion.nearRight.latitude,
                map!!.projection.visibleRegion.nearRight.longitude
            )
            val dateList: ArrayList<String> = java.util.ArrayList()
            dateList.add(currentSelectedDate!!)
            mapVenuePresenter!!.getData(boundingBox, dateList, sortBy, isDate)

        }
    }

    /**
     * Builds the presenter and the whole UI wiring once per view: the bottom sheet, an empty event
     * list, the date and sort radios, the location button and back handling. It also asks for the
     * map asynchronously, which leads to onMapReady.
     */
    private fun init() {
        mapVenuePresenter = MapVenuePresenter(this)
        val filter: ColorFilter = PorterDuffColorFilter(
            UIUtils.getColor(resources, R.color.theme_primary, null), PorterDuff.Mode.SRC_IN
        )
        binding.layoutBottomSheet.progressBar2.indeterminateDrawable.colorFilter = filter

        bottomSheetBehavior = BottomSheetBehavior.from(binding.layoutBottomSheet.bottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}
            // The drop shadow under the sort bar stays hidden until the sheet is more than 80%
            // open and then takes the offset as its alpha. An offset of 0.9 gives alpha 0.9, while
            // 0.5 gives 0.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                binding.layoutBottomSheet.handleView.updateProgress(slideOffset)
                if (slideOffset <= 0.8f) {
                    binding.layoutBottomSheet.viewSortDropShadow.alpha = 0f
                } else {
                    binding.layoutBottomSheet.viewSortDropShadow.alpha = slideOffset
                }
            }
        })

        binding.layoutBottomSheet.mapEventsList.setLayoutManager(LinearLayoutManager(activity))
        binding.layoutBottomSheet.mapEventsList.setHasFixedSize(true)

        val list: ArrayList<Item> = ArrayList()

        val adapter =
            MapEventItemArrayAdapter(list, requireActivity(), binding.layoutBottomSheet.mapEventsList,
                getScreenName())

        binding.layoutBottomSheet.mapEventsList.setAdapter(adapter)
        // Must run before the next statement, which reads onLoadMoreListener with !! and would
        // throw if it were still null.
        setRecyclerViewEndlessScrolling()

        (binding.layoutBottomSheet.mapEventsList.adapter as MapEventItemArrayAdapter).setOnLoadMoreListener(
            onLoadMoreListener!!
        )
        // Labels the seven date radios and sets the default date to today before any listener can
        // fire.
        setDateWeek()
        // Date radio n selects today plus n-1 days. The reload keeps the current mode: the area
        // list when isEventListOn is true, or the selected venue's events when it is false.
        binding.radioMapDate1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setCurrentDate(0)
                getNewData(isEventListOn)
            }
        }

        binding.radioMapDate2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setCurrentDate(1)
                getNewData(isEventListOn)
            }
        }

        binding.radioMapDate3.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setCurrentDate(2)
                getNewData(isEventListOn)
            }
        }

        binding.radioMapDate4.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setCurrentDate(3)
                getNewData(isEventListOn)
            }
        }

        binding.radioMapDate5.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setCurrentDate(4)
                getNewData(isEventListOn)
            }
        }

        binding.radioMapDate6.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setCurrentDate(5)
                getNewData(isEventListOn)
            }
        }

        binding.radioMapDate7.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setCurrentDate(6)
                getNewData(isEventListOn)
            }
        }

        mapFragment.getMapAsync(this)

        // Each sort change stores the new key and reloads with the area-wide flag.
        binding.layoutBottomSheet.radioMapClosest.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                sortBy = SortType.CLOSEST.type
                getNewData(true)
            }
        }

        binding.layoutBottomSheet.radioMapSoonest.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                sortBy = SortType.SOONEST.type
                getNewData(true)
            }
        }
        binding.layoutBottomSheet.radioMapPrice.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                sortBy = SortType.PRICE.type
                getNewData(true)
            }
        }

        // Without both location permissions, a tap asks for them with request code 100. Otherwise
        // the camera moves to the location stored in preferences at zoom 12.
        binding.floatingButtonLocation.setOnClickListener {
            if (!isLocationAvailable()) {
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf<String?>(
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                    ), 100
                )
            } else {
                val location: LatLng = LatLng(FixrPref.latitude.toDouble(), FixrPref.longitude.toDouble())
                map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoom))
            }
        }

        requireActivity().getOnBackPressedDispatcher().addCallback(
            getViewLifecycleOwner(), object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back first collapses a fully expanded sheet to half height. Any other state
                    // removes this callback and finishes the host activity.
                    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    } else {
                        this.remove()
                        activity?.finish()
                    }
                }
            })
    }

    /**
     * True only when both coarse and fine location permissions are granted.
     */
    private fun isLocationAvailable(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reloads only the venues for the visible region and the current date and sort. The false flag
     * leaves the event list as it is.
     */
    private fun refreshMarkerOnly() {
        val boundingBox: String = String.format(
            getString(R.string.data_bounding_box),
            map!!.projection.visibleRegion.farLeft.latitude,
            map!!.projection.visibleRegion.farLeft.longitude,
            map!!.projection.visibleRegion.nearRight.latitude,
            map!!.projection.visibleRegion.nearRight.longitude
        )

        val dateList: ArrayList<String> = java.util.ArrayList()
        dateList.add(currentSelectedDate!!)
        mapVenuePresenter!!.getData(boundingBox, dateList, sortBy, false)
    }

    /**
     * Offsets from today in the default time zone; for example, 2 gives the ISO date two days from
     * today.
     */
    private fun setCurrentDate(days: Int) {
        val calendar = Calendar.getInstance()
        calendar.setTimeZone(TimeZone.getDefault())
        calendar.add(Calendar.DATE, days)
        currentSelectedDate = Utils.getISODateFormatted(calendar)
    }

    /**
     * Labels the radios with today through today plus six days, each formatted with the 10sp and
     * 14sp pixel sizes. Only today's date is stored as the current selection.
     */
    private fun setDateWeek() {
        val dp = requireContext().resources.getDimensionPixelSize(R.dimen.text_font_size_10sp)
        val sp = requireContext().resources.getDimensionPixelSize(R.dimen.text_font_size_14sp)
        val calendar = Calendar.getInstance()
        calendar.setTimeZone(TimeZone.getDefault())

        binding.radioMapDate1.text = Utils.getDateFormattedMap(calendar, dp, sp)
        currentSelectedDate = Utils.getISODateFormatted(calendar)

        calendar.add(Calendar.DATE, 1)
        binding.radioMapDate2.text = Utils.getDateFormattedMap(calendar, dp, sp)

        calendar.add(Calendar.DATE, 1)
        binding.radioMapDate3.text = Utils.getDateFormattedMap(calendar, dp, sp)

        calendar.add(Calendar.DATE, 1)
        binding.radioMapDate4.text = Utils.getDateFormattedMap(calendar, dp, sp)

        calendar.add(Calendar.DATE, 1)
        binding.radioMapDate5.text = Utils.getDateFormattedMap(calendar, dp, sp)

        calendar.add(Calendar.DATE, 1)
        binding.radioMapDate6.text = Utils.getDateFormattedMap(calendar, dp, sp)

        calendar.add(Calendar.DATE, 1)
        binding.radioMapDate7.text = Utils.getDateFormattedMap(calendar, dp, sp)
    }

    /**
     * The argument is reversed from what its name suggests: true yields the unselected marker
     * drawable and false the selected one. The drawable becomes the background of a bitmap made by
     * IconGenerator.
     */
    private fun setMarkerIcon(isReverse: Boolean): Bitmap {
        val drawableId: Drawable? = if (isReverse) {
            AppCompatResources.getDrawable(
                requireContext(), R.drawable.ic_map_marker_unselected
            )
        } else {
            AppCompatResources.getDrawable(
                requireContext(), R.drawable.ic_map_marker_selected
            )
        }

        val iconFactory: IconGenerator = IconGenerator(requireContext())
        iconFactory.setBackground(drawableId)
        val icon = iconFactory.makeIcon()
        return icon
    }

    /**
     * Configures the map once it is ready: padding, optional my-location layer, initial camera and
     * clustering. It marks the map loaded in the presenter, so that getNewData starts working from
     * here on.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        var venuesJob: Job? = null

        if (map != null) {
            map!!.getUiSettings().setMyLocationButtonEnabled(false)
            val androidDefaultMapControlWidth = resources.getDimension(R.dimen.map_sheet_size).toInt()
            val androidDefaultMapButtonMarginFromDp = (resources.getDimension(R.dimen.map_card_padding_bottom)
                .toInt())

            // Bottom padding equal to the sheet size plus the card margin keeps map controls and
            // the camera centre clear of the bottom sheet. The left padding is a fixed 20 px.
            map!!.setPadding(
                20, 0, 0, androidDefaultMapControlWidth + androidDefaultMapButtonMarginFromDp
            )

            // The my-location layer is turned on only when both permissions are granted, although
            // its own button is hidden above.
            if (isLocationAvailable()) {
                if (ContextCompat.checkSelfPermission(
                        requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    map!!.setMyLocationEnabled(true)
                }
            }

            map!!.getUiSettings().setMapToolbarEnabled(false)

            val location: LatLng = LatLng(FixrPref.latitude.toDouble(), FixrPref.longitude.toDouble())

            map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoom))
            mapVenuePresenter!!.setMapLoaded(true)

            // Recentres on the stored location. Returning false lets the map's default my-location
            // handling run as well.
            map!!.setOnMyLocationButtonClickListener {
                val location: LatLng = LatLng(FixrPref.latitude.toDouble(), FixrPref.longitude.toDouble())
                this@MapVenueFragment.map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoom))
                false
            }

            // ClusterManager with PlaceRenderer draws the venue markers. This fragment receives
            // both cluster and single-venue taps.
            clusterManager = ClusterManager(requireContext(), map!!)
            clusterManager.renderer = PlaceRenderer(
                requireContext(), map!!, clusterManager

            )

            clusterManager.setOnClusterClickListener(this@MapVenueFragment)
            clusterManager.setOnClusterItemClickListener(this@MapVenueFragment)

            // Reload one second after the camera settles; a newer camera move cancels the pending reload
            map!!.setOnCameraIdleListener {
                // Forwarding the idle event lets the cluster manager re-cluster for the new zoom
                // and position before any reload.
                clusterManager.onCameraIdle()
                // A camera move the user makes drops the selection: after the delay, the last
                // marker gets the unselected icon and the list returns to the visible area.
                if (!isOnItemClick) {
                    venuesJob?.cancel()
                    venuesJob = CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.Main) {
                            delay(1000)
                            displayVenueHeader(View.GONE)
                            if (lastClicked != null) {
                                val marker = lastClicked
                                try {
                                    marker!!.setIcon(BitmapDescriptorFactory.fromBitmap(setMarkerIcon(true)))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                lastClicked = null
                            }
                            currentSelectedItem = null
                            isEventListOn = true
                            getNewData(true)
                        }
                    }
                } else {
                    // A move caused by a marker tap only refreshes markers after the delay. The
                    // flag is cleared so the next move is treated as a user move.
                    isOnItemClick = false
                    venuesJob?.cancel()
                    venuesJob = CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.Main) {
                            delay(1000)
                            if (isActive()) refreshMarkerOnly()
                        }
                    }
                }
            }

            // Posts an UpdateMapVenuesEvent on the default EventBus once the map and clustering
            // are set up.
            EventBus.getDefault().post(BusStop.UpdateMapVenuesEvent())
        } //If Map Not Null
    }

    /**
     * Builds the load-more listener that every list adapter gets. It must exist before any adapter
     * is created in init or removeItemsFromAdapter.
     */
    private fun setRecyclerViewEndlessScrolling() {
        onLoadMoreListener = object : MapEventItemArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Paging stops when the presenter has no next-page URL or an empty one.
                if (mapVenuePresenter!!.getNextList() != null && mapVenuePresenter!!.getNextList() != "") {
                    val nextList = mapVenuePresenter!!.getNextList()

                    val uri = Uri.parse(nextList)
                    // Only the offset query parameter of the next-page URL is used. A URL ending
                    // in offset=20 asks for the page at offset 20, and toInt throws if the value
                    // is not numeric.
                    val offset = uri.getQueryParameter("offset")

                    val adapter: MapEventItemArrayAdapter =
                        binding.layoutBottomSheet.mapEventsList.getAdapter() as MapEventItemArrayAdapter
                    // An empty Item appended at the end serves as the loading row while the next
                    // page is fetched. removeAdapterLoadingItem later takes it off the end again.
                    adapter.addItem(Item())
                    binding.layoutBottomSheet.mapEventsList.getAdapter()!!
                        .notifyItemInserted(
                            binding.layoutBottomSheet.mapEventsList.getAdapter()!!.itemCount - 1
                        )

                    offset?.let {
                        val boundingBox: String = String.format(
                            getString(R.string.data_bounding_box),
                            map!!.projection.visibleRegion.farLeft.latitude,
                            map!!.projection.visibleRegion.farLeft.longitude,
                            map!!.projection.visibleRegion.nearRight.latitude,
                            map!!.projection.visibleRegion.nearRight.longitude
                        )
                        val dateList: ArrayList<String> = java.util.ArrayList()
                        dateList.add(currentSelectedDate!!)
                        // The next page is asked as the first was: by the selected venue when
                        // one is selected, else by the visible area.
                        mapVenuePresenter!!.getEventList(
                            if (isEventListOn) boundingBox else null, if (isEventListOn) null else currentSelectedItem?.id,
                            sortBy, dateList, it.toInt(), isEventListOn
                        )
                    }
                }
            }
        }
    }

    /**
     * Appends a page of events, hides the empty-state view and refreshes the whole list before
     * calling setLoaded on the adapter.
     */
    override fun addItemToAdapter(eventList: List<EventV3>) {
        binding.layoutBottomSheet.noContent.visibility = View.GONE
        for (eventV3 in eventList) {
            (binding.layoutBottomSheet.mapEventsList.getAdapter() as MapEventItemArrayAdapter).addItem(eventV3)
        }
        binding.layoutBottomSheet.mapEventsList.adapter?.notifyDataSetChanged()
        (binding.layoutBottomSheet.mapEventsList.getAdapter() as MapEventItemArrayAdapter).setLoaded()
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    override fun displayContentViews(viewVisibility: Int) {
        binding.layoutBottomSheet.mapEventsList.visibility = (viewVisibility)
        binding.layoutBottomSheet.viewSortDropShadow.visibility = (viewVisibility)
    }

    /**
     * With an empty list, shows the full error state; with items already listed, only the trailing
     * loading row is swapped when the failure came from scrolling.
     */
    override fun displayErrorView(isScrolling: Boolean) {
        if (binding.layoutBottomSheet.mapEventsList.adapter!!.itemCount == 0) {
            binding.layoutBottomSheet.loadingContent.visibility = View.GONE
            binding.layoutBottomSheet.noContent.visibility = (View.VISIBLE)

            // Stored coordinates of exactly 0,0 are treated as having no location, so the location
            // error message is shown instead of the generic one.
            if (FixrPref.latitude == 0f && FixrPref.longitude == 0f) {
                binding.layoutBottomSheet.textViewNoContent.setText(R.string.message_error_location)
                binding.layoutBottomSheet.textViewNoContentDescription.setText(R.string.message_no_events_location)
            } else {
                binding.layoutBottomSheet.textViewNoContentDescription.setText(R.string.message_no_events_error)
                binding.layoutBottomSheet.textViewNoContent.setText(R.string.message_error)
            }

            binding.layoutBottomSheet.textViewRefresh.visibility = (View.GONE)
        } else {
            if (isScrolling) removeAdapterLoadingItem(true)
        }
    }

    override fun displaySortBy(viewVisibility: Int) {
        binding.layoutBottomSheet.radioGroupSort.visibility = (viewVisibility)
    }

    override fun displayVenueHeader(viewVisibility: Int) {
        binding.layoutBottomSheet.layoutVenueHeader.visibility = (viewVisibility)
    }

    /**
     * The presenter and the delayed camera jobs use this to skip UI work once the fragment is no
     * longer added.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * Shows the no-events-for-this-date state only when the list is empty. Its search button casts
     * the host to MainActivity, so any other host activity would throw on tap.
     */
    override fun noEventListView() {
        val mapEventsCount: Int = binding.layoutBottomSheet.mapEventsList.adapter!!.itemCount
        if (mapEventsCount == 0) {
            binding.layoutBottomSheet.noContent.visibility = (View.VISIBLE)
            binding.layoutBottomSheet.textViewNoContentDescription.setText(R.string.message_no_events_selected_date_description)
            binding.layoutBottomSheet.textViewNoContent.setText(R.string.message_no_events_selected_date)
            displayContentViews(View.GONE)
            binding.layoutBottomSheet.buttonSearch.visibility = (View.VISIBLE)
            binding.layoutBottomSheet.buttonSearch.setOnClickListener { v: View? ->
                (requireActivity() as MainActivity).switchToSearch()
            }
        }
    }

    /**
     * Zooms one level in on the tapped cluster over 500 ms, for example from 12 to 13. Returning
     * true consumes the tap. The move counts as a user move at camera idle, so it clears the
     * selection and reloads.
     */
    override fun onClusterClick(cluster: Cluster<VenueMap>?): Boolean {
        val cameraPosition: CameraPosition = map!!.cameraPosition
        val newZoomLevel: Float = cameraPosition.zoom + 1
        map!!.animateCamera(
            CameraUpdateFactory.newLatLngZoom(cluster!!.position, newZoomLevel), 500, null
        )
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // init reads binding, so the binding must be inflated first.
        _binding = FragmentMapBinding.inflate(inflater, container, false)
        val view: View = binding.getRoot()
        init()

        trackScreenName(getScreenName())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the title through a Main-dispatcher launch runs it in a later main-thread pass
        // rather than inline.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                binding.toolbarActionbar.title = null
            }
        }

        val spinner: Spinner = binding.toolbarActionbar.findViewById(R.id.spinner_toolbar)

        spinner.visibility = View.GONE
        // The toolbar spinner is hidden, but any selection still posts ChangeMapPOIEvent with the
        // chosen position.
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                EventBus.getDefault().post(BusStop.ChangeMapPOIEvent(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    /**
     * Removes the last row, which is the loading row added by load-more. The count stays the same
     * with showButton and drops by one without it. With 11 rows, index 10 is replaced and
     * notifyItemChanged(10) is called; without showButton, notifyItemRemoved(10) is called
     * instead.
     */
    override fun removeAdapterLoadingItem(showButton: Boolean) {
        val size: Int = binding.layoutBottomSheet.mapEventsList.adapter!!.itemCount
        if (size != 0) {
            (binding.layoutBottomSheet.mapEventsList.getAdapter() as MapEventItemArrayAdapter).removeItem(
                size - 1
            )
            // When showButton is true, an Item of type 1 takes the removed row's place.
            if (showButton) {
                val item: Item = Item()
                item.type = 1
                (binding.layoutBottomSheet.mapEventsList.getAdapter() as MapEventItemArrayAdapter).addItem(
                    item
                )
            }

            if (binding.layoutBottomSheet.mapEventsList.getAdapter() != null) {
                if (showButton) binding.layoutBottomSheet.mapEventsList.getAdapter()!!.notifyItemChanged(size - 1)
                else binding.layoutBottomSheet.mapEventsList.getAdapter()!!.notifyItemRemoved(size - 1)
            }
        }
    }

    override fun removeItemsFromAdapter() {
        // Clearing works by installing a fresh empty adapter with the load-more listener. Each
        // adapter adds its own scroll listener to the list, so the old adapters' ones are removed
        // first; otherwise they would ask for the same next page again.
        binding.layoutBottomSheet.mapEventsList.clearOnScrollListeners()
        val list: ArrayList<Item> = java.util.ArrayList<Item>()

        val adapter: MapEventItemArrayAdapter =
            MapEventItemArrayAdapter(list, requireActivity(), binding.layoutBottomSheet.mapEventsList,
                getScreenName())

        binding.layoutBottomSheet.mapEventsList.setAdapter(adapter)
        adapter.setOnLoadMoreListener(onLoadMoreListener!!)
    }

    /**
     * Re-clusters the items added by setMarkers so the map redraws them.
     */
    override fun setCluster() {
        clusterManager.cluster()
    }

    override fun setLoadingPanel(viewVisibility: Int) {
        binding.layoutBottomSheet.loadingContent.visibility = (viewVisibility)
    }

    /**
     * Replaces all venue markers with the new list. If a venue was selected, its entry in the new
     * list becomes currentSelectedItem, so later clicks and requests use the fresh object.
     */
    override fun setMarkers(venueList: List<VenueMap>) {
        if (map != null) {
            if (this.lastClicked != null && currentSelectedItem != null) {
                //If marker and bottomsheet was open before refresh, then check to see if it still exists in new data
                var currItemStillFound: Boolean = false
                for (venue: VenueMap in venueList) {
                    // Matching is by id because the refreshed venues are new objects. The match is
                    // marked as not using the default icon.
                    if (currentSelectedItem!!.id == venue.id) {
                        currItemStillFound = true
                        venue.isDefaultIcon = false
                        currentSelectedItem = venue
                        break
                    }
                }
                if (!currItemStillFound) {
                    this.lastClicked = null
                    this.currentSelectedItem = null
                }
            }
            clusterManager.clearItems()
            clusterManager.addItems(venueList)
        }
    }

    /**
     * Fills the venue header for the tapped venue and wires its back arrow to return to the
     * area-wide list. That reset matches the one done after a user camera move.
     */
    fun setVenueCard(venue: VenueMap) {
        binding.layoutBottomSheet.imageViewBackArrow.setOnClickListener { v: View? ->
            if (lastClicked != null) {
                try {
                    lastClicked!!.setIcon(BitmapDescriptorFactory.fromBitmap(setMarkerIcon(true)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                lastClicked = null
            }
            currentSelectedItem = null
            displayVenueHeader(View.GONE)
            isEventListOn = true
            getNewData(true)
        }
        binding.layoutBottomSheet.textViewVenueName.setText(venue.name)
        // Distance is shown only when a stored location exists, meaning neither coordinate is 0.
        // It is computed from the stored location to the venue and formatted in miles or
        // kilometres according to preferences. The venue must have a location, since it is read
        // with !!.
        if (FixrPref.latitude != 0f && FixrPref.longitude != 0f) {
            binding.layoutBottomSheet.textViewVenueDistance.setVisibility(View.VISIBLE)
            val myLocation: LatLng = LatLng(FixrPref.latitude.toDouble(), FixrPref.longitude.toDouble())
            val distanceInKm: Double = Utils.distance(
                myLocation.latitude, myLocation.longitude, venue.location!!.lat.toDouble(), venue.location!!.lon.toDouble()
            )
            binding.layoutBottomSheet.textViewVenueDistance.text = Utils.getDistanceText(
                distanceInKm, FixrPref.isMiles, requireContext()
            )
        } else {
            binding.layoutBottomSheet.textViewVenueDistance.visibility = (View.GONE)
        }
    }

    /**
     * Switches the list to the tapped venue's events and swaps marker icons. The flag set first
     * makes the camera move that follows refresh markers only.
     */
    override fun onClusterItemClick(item: VenueMap?): Boolean {
        isOnItemClick = true
        if (currentSelectedItem != null) {
            // The previous selection's marker is looked up again from the renderer, so the icon
            // reset hits the marker currently on the map.
            lastClicked = (clusterManager.renderer as PlaceRenderer).getMarker(
                currentSelectedItem!!
            )
        }
        val marker: Marker? = (clusterManager.renderer as PlaceRenderer).getMarker(item!!)

        currentSelectedItem = item
        if (lastClicked != null) {
            try {
                lastClicked!!.setIcon(BitmapDescriptorFactory.fromBitmap(setMarkerIcon(true)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Gives the tapped marker the selected icon after the previous one has been reset. When
        // the same venue is tapped twice, this leaves it selected. The renderer must have a marker
        // for the item, since the result is read with !!.
        marker!!.setIcon(BitmapDescriptorFactory.fromBitmap(setMarkerIcon(false)))
        lastClicked = marker
        //get venue event list
        //new fetch
        isEventListOn = false
        setVenueCard(item)
        removeItemsFromAdapter()
        setLoadingPanel(View.VISIBLE)
        displayContentViews(View.GONE)
        displaySortBy(View.GONE)
        val dateList: ArrayList<String> = java.util.ArrayList()
        dateList.add(currentSelectedDate!!)
        mapVenuePresenter!!.getEventList(null, item.id, sortBy, dateList, 0, false)
        // Returning false leaves the map's default marker-click handling in place, which can move
        // the camera and so trigger the marker-only refresh.
        return false
    }

    /**
     * Replaces the presenter that init created.
     */
    override fun setPresenter(presenter: MapVenueContract.MapVenuePresenter) {
        mapVenuePresenter = presenter
    }

    /**
     * The same name is given to every list adapter and to screen tracking.
     */
    fun getScreenName(): String {
        return "Map Page"
    }

    companion object
}
