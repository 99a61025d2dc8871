/*
 * Shows paginated venue search results in a RecyclerView and drives the search presenter set
 * through setPresenter. onCreateView passes the activity's searchPageName to the presenter as the
 * search term, then init builds the adapter and requests offset 0. Each further page is requested
 * from the offset query parameter of the presenter's next link, and a trailing loading row is
 * shown while it loads. The presenter calls back through addItemToAdapter, noEventListView,
 * displayErrorView and removeAdapterLoadingItem. Choosing a place resets the list and the
 * presenter's next link and starts again at offset 0.
 */
package com.jaltetix.app.search.extended

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.SearchVenueItemArrayAdapter
import com.jaltetix.app.databinding.FragmentSearchExtendedVenuesBinding
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.SearchVenuesList
import com.jaltetix.app.model.Venue
import com.jaltetix.app.search.SearchPlaceActivity
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchExtendedVenueFragment : BaseFragment(), SearchExtendedContract.SearchExtendedVenueView {
    /**
     * Must be set through setPresenter before onCreateView, because onCreateView and every fetch
     * dereference it with !!.
     */
    private var searchExtendedVenuePresenter: SearchExtendedContract.SearchExtendedVenuePresenter? = null
    private var _binding: FragmentSearchExtendedVenuesBinding? = null

    /**
     * Only valid after onCreateView assigns _binding; reading it earlier throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Registered when the fragment is constructed, because Activity Result launchers must be
     * registered before the fragment is started.
     */
    private val startForLocationResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                if (intent != null) {
                    val cityName = intent.getStringExtra("currentCity")
                    // A missing or empty city name shows the "my location" label instead.
                    if (cityName == null || cityName.isEmpty()) {
                        binding.textCurrentPlace.text = getString(R.string.text_my_location)
                    } else {
                        binding.textCurrentPlace.text = cityName
                    }
                }
                // A new empty adapter drops every row from the earlier search before the reload.
                val items = ArrayList<Item>()
                binding.profileVenueList.adapter = SearchVenueItemArrayAdapter(
                    items, requireActivity(), binding.profileVenueList
                )
                // Must run before setOnLoadMoreListener, because it creates the listener that the
                // next line dereferences with !!.
                setRecyclerViewEndlessScrolling()
                (binding.profileVenueList.adapter as SearchVenueItemArrayAdapter?)!!.setOnLoadMoreListener(
                    onLoadMoreListener!!
                )
                // Clearing the next link keeps a late response from removing a loading row that no
                // longer exists.
                searchExtendedVenuePresenter!!.setNextList(null)
                setLoadingPanel(View.VISIBLE)
                getData(0)
            }
        }
    private var onLoadMoreListener: SearchVenueItemArrayAdapter.OnLoadMoreListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Declares that this fragment contributes to the options menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSearchExtendedVenuesBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // The search term comes from the host activity's intent extras, and it is set before init
        // triggers the first fetch.
        val extras = requireActivity().intent.extras
        if (extras != null) {
            val searchPageName = extras.getString("searchPageName", "")
            searchExtendedVenuePresenter!!.setCurrentSearch(searchPageName)
        }
        init()
        return root
    }

    override fun onPause() {
        // EventBus subscriptions are held only while the fragment is resumed, so pagination
        // restart events arriving while paused are not delivered.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        EventBus.getDefault().register(this)
        super.onResume()
    }

    private fun getData(offset: Int) {
        searchExtendedVenuePresenter!!.getSearchResult(offset)
    }

    private fun init() {
        binding.progressBar2.indeterminateDrawable.colorFilter = PorterDuffColorFilter(
            UIUtils.getColor(
                requireActivity(), R.color.theme_primary, null
            ), PorterDuff.Mode.SRC_IN
        )
        binding.noContent.setOnClickListener {
            // The refresh text is visible only in the error state set by displayErrorView, so a
            // tap retries from offset 0 only after an error.
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                getData(0)
            }
        }
        binding.profileVenueList.layoutManager = LinearLayoutManager(activity)
        // Tells RecyclerView that adapter changes do not change its size.
        binding.profileVenueList.setHasFixedSize(true)
        val items = ArrayList<Item>()
        binding.profileVenueList.adapter = SearchVenueItemArrayAdapter(
            items, requireActivity(), binding.profileVenueList
        )
        setRecyclerViewEndlessScrolling()
        (binding.profileVenueList.adapter as SearchVenueItemArrayAdapter?)!!.setOnLoadMoreListener(
            onLoadMoreListener!!
        )
        // The first page is requested as soon as the list is set up.
        getData(0)
        binding.layoutCurrentPlace.setOnClickListener {
            val intent = Intent(activity, SearchPlaceActivity::class.java)
            startForLocationResult.launch(intent)
        }
    }

    /**
     * Builds the listener that the adapter calls when more rows are needed.
     */
    private fun setRecyclerViewEndlessScrolling() {
        onLoadMoreListener = object : SearchVenueItemArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // A null or empty next link means there are no more pages, and then nothing is
                // added or fetched.
                if (searchExtendedVenuePresenter!!.getNextList() != null && searchExtendedVenuePresenter!!.getNextList() != "") {
                    val uri = Uri.parse(searchExtendedVenuePresenter!!.getNextList())
                    // For a next link such as "...?offset=20", this gives "20" and the request
                    // below uses offset 20.
                    val offset = uri.getQueryParameter("offset")

                    // Append a loading placeholder row while the next page is fetched
                    (binding.profileVenueList.adapter as SearchVenueItemArrayAdapter?)!!.addItem(
                        Item())
                    // itemCount already includes the new row, so its position is itemCount - 1.
                    binding.profileVenueList.adapter!!.notifyItemInserted(
                        binding.profileVenueList.adapter!!.itemCount - 1
                    )
                    // The loading row is added even when the link has no offset parameter, and in
                    // that case no request is sent.
                    if (offset != null) {
                        getData(offset.toInt())
                    }
                }
            }
        }
    }

    /**
     * The venue list is dereferenced with !!, so the caller must pass a non-null list.
     */
    override fun addItemToAdapter(venues: SearchVenuesList) {
        val localVenueList: List<Venue>? = venues.venueList
        for (eachVenue in localVenueList!!) {
            (binding.profileVenueList.adapter as SearchVenueItemArrayAdapter?)!!.addItem(eachVenue)
        }
        // setLoaded is called only after every new venue is in the adapter.
        binding.profileVenueList.adapter!!.notifyDataSetChanged()
        (binding.profileVenueList.adapter as SearchVenueItemArrayAdapter?)!!.setLoaded()
    }

    override fun appBuildCode(): String? {
        return Utils.getAppBuildCode(activity)
    }

    override fun displayErrorView(isOtherError: Boolean) {
        // With no rows yet, the whole list is swapped for an error panel with a refresh prompt.
        // With rows present, only a failed next-page fetch changes the trailing row.
        if (binding.profileVenueList.adapter!!.itemCount == 0) {
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            binding.textViewNoContent.setText(R.string.message_error)
            binding.textViewRefresh.visibility = View.VISIBLE
        } else if (isOtherError) {
            removeAdapterLoadingItem(true)
        }
    }

    /**
     * Receives network state events while resumed; the body takes no action.
     */
    @Subscribe
    fun handle(updateNetworkState: BusStop.UpdateNetworkState) {
    }

    override fun isActive(): Boolean {
        // Tells the presenter whether the fragment is attached, so late responses are dropped
        // after it leaves its activity.
        return isAdded
    }

    override fun noEventListView() {
        // The message text is always set, but the panel is shown only when the list is empty. A
        // later page that comes back empty leaves the existing rows visible.
        binding.textViewNoContent.setText(R.string.message_no_venue_list_venue_page)
        if (binding.profileVenueList.adapter!!.itemCount == 0) {
            binding.noContent.visibility = View.VISIBLE
        }
    }

    /**
     * Removes the last row, which is assumed to be the loading row. With 11 rows, index 10 is
     * removed and 10 rows remain.
     */
    override fun removeAdapterLoadingItem(isOtherError: Boolean) {
        (binding.profileVenueList.adapter as SearchVenueItemArrayAdapter?)!!.removeItem(
            binding.profileVenueList.adapter!!.itemCount - 1)
        // In the error case, an Item with type 1 takes the freed slot. Adding it after the removal
        // brings the count back to 11, so position 10 is reported as changed.
        if (isOtherError) {
            val item = Item()
            item.type = 1
            (binding.profileVenueList.adapter as SearchVenueItemArrayAdapter?)!!.addItem(item)
            binding.profileVenueList.adapter!!.notifyItemChanged(binding.profileVenueList.adapter!!.itemCount - 1)
        } else {
            // After removal, itemCount is the former last index: with 10 rows left, position 10 is
            // reported as removed.
            binding.profileVenueList.adapter!!.notifyItemRemoved(binding.profileVenueList.adapter!!.itemCount)
        }
    }

    override fun setLoadingPanel(status: Int) {
        binding.loadingContent.visibility = status
    }

    /**
     * Replaces the trailing type 1 row with a type 0 Item, then requests the page again from the
     * offset in the next link.
     */
    @Subscribe
    fun handle(reStartPaginationEvent: BusStop.ReStartPaginationEvent) {
        // A detached fragment ignores the event.
        if (activity != null) {
            if (searchExtendedVenuePresenter!!.getNextList() != null && searchExtendedVenuePresenter!!.getNextList() != "") {
                val uri = Uri.parse(searchExtendedVenuePresenter!!.getNextList())
                val offset = uri.getQueryParameter("offset")
                val adapter = binding.profileVenueList.adapter as SearchVenueItemArrayAdapter?
                adapter!!.removeItem(adapter.itemCount - 1)
                val item = Item()
                item.type = 0
                (binding.profileVenueList.adapter as SearchVenueItemArrayAdapter?)!!.addItem(item)
                binding.profileVenueList.adapter!!.notifyItemChanged(
                    binding.profileVenueList.adapter!!.itemCount - 1
                )
                if (offset != null) {
                    getData(offset.toInt())
                }
            }
        }
    }

    override fun setPresenter(presenter: SearchExtendedContract.SearchExtendedVenuePresenter) {
        // Stores the presenter that every data request and pagination check uses.
        searchExtendedVenuePresenter = presenter
    }
}
