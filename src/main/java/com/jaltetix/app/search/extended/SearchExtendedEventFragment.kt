/*
 * Shows a paged list of event search results and acts as the view half of a presenter contract,
 * the presenter being the half that fetches the data. Each load goes through getData to the
 * presenter, and the results come back through addItemToAdapter, displayErrorView or
 * noEventListView. Later pages are fetched when the adapter asks for more, using the offset taken
 * from the presenter's nextList URL. The filter and place screens each return a result that swaps
 * in an empty adapter and reloads from offset 0, using the filter values kept in fields.
 * setPresenter must run before onCreateView, because init dereferences the presenter with !!.
 */
package com.jaltetix.app.search.extended

import android.app.Activity
import android.content.Intent
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager

import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.SearchExtendedEventItemArrayAdapter
import com.jaltetix.app.databinding.FragmentSearchExtendedEventsBinding
import com.jaltetix.app.model.EventV3
import com.jaltetix.app.model.Item
import com.jaltetix.app.search.FilterActivity
import com.jaltetix.app.search.SearchPlaceActivity
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils

import java.text.Format
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Suppress("NAME_SHADOWING")
class SearchExtendedEventFragment : BaseFragment(), SearchExtendedContract.SearchExtendedEventView {

    /**
     * Built by setRecyclerViewEndlessScrolling and then attached to each new adapter with !!, so
     * that method must run before every setOnLoadMoreListener call.
     */
    private var onLoadMoreListener: SearchExtendedEventItemArrayAdapter.OnLoadMoreListener? = null
    private var searchExtendedEventPresenter: SearchExtendedContract.SearchExtendedEventPresenter? = null
    /**
     * Defaults to true, the same default read from the filter result, so a missing extra counts as
     * no sold-out filter.
     */
    private var isSoldOutChecked = true
    /**
     * Zero means no bound. It also picks the plain filter icon and leaves the formatted date null.
     */
    private var fromTimeMillis: Long = 0
    private var toTimeMillis: Long = 0
    /**
     * Either a yyyy-MM-dd string or null, and passed straight to the presenter on every fetch.
     */
    private var fromTimeFormatted: String? = null
    private var toTimeFormatted: String? = null
    private var categoryIdList: ArrayList<Int>? = null
    /**
     * Saved in onCreateOptionsMenu so that the filter result can swap the filter icon later.
     */
    private var menu: Menu? = null
    private var _binding: FragmentSearchExtendedEventsBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created.
     */
    private val startForFilterResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // The fallback values match the field defaults, so an extra that is absent is treated
            // as no filter.
            isSoldOutChecked = result.data!!.getBooleanExtra("filterSoldOut", true)
            fromTimeMillis = result.data!!.getLongExtra("filterFromDate", 0L)
            toTimeMillis = result.data!!.getLongExtra("filterToDate", 0L)
            val selectedCategories: ArrayList<Int>? = result.data!!.getIntegerArrayListExtra("filterCategoryId")
            categoryIdList = selectedCategories
            // The plain icon appears only when all four values are at their defaults. For example,
            // turning off the sold-out option alone with no dates or categories still shows the
            // active icon.
            if (isSoldOutChecked && fromTimeMillis == 0L && toTimeMillis == 0L && (selectedCategories==null || selectedCategories.isEmpty()))
                menu?.findItem(R.id.menu_filter)!!.setIcon(R.drawable.ic_filter)
            else
                menu?.findItem(R.id.menu_filter)!!.setIcon(R.drawable.ic_filter_active)

            // Fixing Locale.UK keeps the digits and pattern the same whatever the device locale
            // is. The millis are formatted in the default time zone.
            val dateFormatter: Format = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            try {
                fromTimeFormatted = if (fromTimeMillis != 0L) dateFormatter.format(fromTimeMillis).toString() else null
                toTimeFormatted = if (toTimeMillis != 0L) dateFormatter.format(toTimeMillis).toString() else null
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // Retrieve and reload the data with the new params
            val items: ArrayList<Item> = ArrayList()
            // A new empty adapter throws away the old rows instead of clearing them, so the new
            // results start from an empty list.
            binding.profileEventList.adapter = SearchExtendedEventItemArrayAdapter(
                    items,
                    requireActivity(),
                    binding.profileEventList,
                    "Search Open Event")
            // The listener is rebuilt before it is attached, because the attach call reads it with
            // !!.
            setRecyclerViewEndlessScrolling()
            (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter)
                    .setOnLoadMoreListener(onLoadMoreListener!!)
            // Clearing nextList stops onLoadMore from asking for a page of the old search until
            // the presenter sets a new value.
            searchExtendedEventPresenter!!.nextList = null
            setLoadingPanel(View.VISIBLE)
            // Offset 0 starts paging again from the beginning, using the new filter values.
            getData(0, fromTimeFormatted, toTimeFormatted, isSoldOutChecked, categoryIdList)
        }
    }

    /**
     * Reloads on any OK result, even when no data comes back, and keeps the current filters.
     */
    private val startForLocationResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val currentCity = data.getStringExtra("currentCity")
                // A null or empty city falls back to the "my location" label.
                if (currentCity == null || currentCity.isEmpty())
                    binding.textCurrentPlace.text = getString(R.string.text_my_location)
                else
                    binding.textCurrentPlace.text = currentCity
            }
            val items: ArrayList<Item> = ArrayList()
            binding.profileEventList.adapter = SearchExtendedEventItemArrayAdapter(
                    items,
                    requireActivity(),
                    binding.profileEventList,
                    "Search Open Event")

            setRecyclerViewEndlessScrolling()
            (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter)
                    .setOnLoadMoreListener(onLoadMoreListener!!)
            searchExtendedEventPresenter!!.nextList = null
            setLoadingPanel(View.VISIBLE)
            getData(0, fromTimeFormatted, toTimeFormatted, isSoldOutChecked, categoryIdList)

        }
    }

    /**
     * Every fetch goes through this method, whether it is the first load, a retry, a reload or a
     * later page.
     */
    private fun getData(offset: Int, fromTime: String?, toTime: String?, isSold: Boolean, categoryIdList: List<Int?>?) {
        searchExtendedEventPresenter!!.getSearchResult(offset, fromTime, toTime, isSold, categoryIdList)
    }

    private fun init() {
        // Tints the indeterminate progress spinner with the theme's primary colour.
        val color = UIUtils.getColor(resources, R.color.theme_primary, null)
        val colorFilter: ColorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        binding.progressBar2.indeterminateDrawable.colorFilter = colorFilter
        // Taps act only when the refresh text is showing, which happens only in the error state
        // set by displayErrorView.
        binding.noContent.setOnClickListener {
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                getData(0, fromTimeFormatted, toTimeFormatted, isSoldOutChecked, categoryIdList)
            }
        }
        binding.profileEventList.layoutManager = LinearLayoutManager(activity)
        binding.profileEventList.setHasFixedSize(true)
        val items: ArrayList<Item> = ArrayList()
        binding.profileEventList.adapter = SearchExtendedEventItemArrayAdapter(
                items,
                requireActivity(),
                binding.profileEventList,
                "Search Open Event")
        setRecyclerViewEndlessScrolling()
        (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter)
                .setOnLoadMoreListener(onLoadMoreListener!!)
        // This first load does not reset nextList, unlike the reloads in the result callbacks.
        getData(0, fromTimeFormatted, toTimeFormatted, isSoldOutChecked, categoryIdList)
        binding.layoutCurrentPlace.setOnClickListener {
            val intent = Intent(activity, SearchPlaceActivity::class.java)
            startForLocationResult.launch(intent)
        }
    }

    /**
     * Only creates the listener. Each caller attaches it to the adapter that is current at the
     * time.
     */
    private fun setRecyclerViewEndlessScrolling() {
        onLoadMoreListener = object : SearchExtendedEventItemArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Paging continues only while the presenter holds a non-empty next URL. For a URL
                // with the query offset=20, one placeholder Item is appended and then getData(20,
                // ...) runs. If the offset parameter is missing, the placeholder is still added
                // but nothing is fetched.
                if (searchExtendedEventPresenter!!.nextList != null && searchExtendedEventPresenter!!.nextList != "") {
                    val offset = Uri.parse(searchExtendedEventPresenter!!.nextList).getQueryParameter("offset")
                    (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter).addItem(Item())
                    binding.profileEventList.adapter!!.notifyItemInserted(binding.profileEventList.adapter!!.itemCount - 1)
                    offset?.let { getData(it.toInt(), fromTimeFormatted, toTimeFormatted, isSoldOutChecked, categoryIdList) }
                }
            }
        }
    }

    override fun setPresenter(presenter: SearchExtendedContract.SearchExtendedEventPresenter) {
        searchExtendedEventPresenter = presenter
    }

    /**
     * Lets the presenter skip view updates once the fragment is no longer attached.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * Adds each event, refreshes the whole list, and then calls setLoaded so the adapter can ask
     * for the next page again.
     */
    override fun addItemToAdapter(eventList: List<EventV3>) {
        for (e in eventList)
            (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter).addItem(e)
        binding.profileEventList.adapter?.notifyDataSetChanged()
        (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter).setLoaded()
    }

    /**
     * Does nothing on an empty list. Otherwise it calls removeItem on the adapter and, when
     * addContentLoad is true, appends an Item of type 1 and reports it inserted at the last
     * position.
     */
    override fun removeAdapterLoadingItem(addContentLoad: Boolean) {
        if (binding.profileEventList.adapter!!.itemCount != 0) {
            (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter)
                    .removeItem()
            if (addContentLoad) {
                val item = Item()
                item.type = 1
                (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter).addItem(item)
                if (binding.profileEventList.adapter != null)
                    binding.profileEventList.adapter!!
                            .notifyItemInserted(binding.profileEventList.adapter!!.itemCount - 1)
            }
        }
    }

    override fun setLoadingPanel(state: Int) {
        binding.loadingContent.visibility = state
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * With an empty list it shows the full-screen error with a retry option. With a non-empty list
     * it acts only for pagination errors, swapping in the type-1 item. A non-pagination error on a
     * non-empty list changes nothing.
     */
    override fun displayErrorView(isForPagination: Boolean) {
        if (binding.profileEventList.adapter!!.itemCount == 0) {
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            binding.textViewNoContent.setText(R.string.message_error)
            binding.textViewRefresh.visibility = View.VISIBLE
        } else if (isForPagination)
            removeAdapterLoadingItem(true)
    }

    /**
     * The message text is always set, but the panel is shown only when the list is empty.
     */
    override fun noEventListView() {
        binding.textViewNoContent.setText(R.string.text_no_results_to_show)

        if (binding.profileEventList.adapter!!.itemCount == 0) {
            binding.noContent.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_filter, menu)
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSearchExtendedEventsBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // The search name comes from the extras of the host activity's intent, with "" when the
        // key is absent.
        val bundle = requireActivity().intent.extras
        if (bundle != null) {
            searchExtendedEventPresenter!!.setCurrentSearch(bundle.getString("searchPageName", ""))
        }
        init()
        return root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sends the current filter values so the filter screen opens with them already set. The
        // returned values are read back in startForFilterResult.
        if (item.itemId == R.id.menu_filter) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("currentCategory", 1)
            intent.putExtra("filterSoldOut", isSoldOutChecked)
            intent.putExtra("filterFromDate", fromTimeMillis)
            intent.putExtra("filterToDate", toTimeMillis)
            intent.putExtra("filterCategoryId", categoryIdList)
            startForFilterResult.launch(intent)
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        // Returns the superclass result even when the filter item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Paired with the register call in onResume, so events arrive only while the fragment is
        // resumed and registration stays balanced.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        EventBus.getDefault().register(this)
        super.onResume()
    }

    @Subscribe
    fun handle(updateNetworkState: BusStop.UpdateNetworkState) {
    }

    @Subscribe
    fun handle(reStartPaginationEvent: BusStop.ReStartPaginationEvent) {
        if (activity != null) {
            // Acts only while more pages remain and the list is not empty. It removes an item,
            // appends an Item of type 0, and reports a change at the last position.
            if (searchExtendedEventPresenter!!.nextList != null && searchExtendedEventPresenter!!.nextList != "") {
                if (binding.profileEventList.adapter!!.itemCount != 0) {
                    (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter)
                            .removeItem()

                    val item = Item()
                    item.type = 0
                    (binding.profileEventList.adapter as SearchExtendedEventItemArrayAdapter).addItem(item)
                    if (binding.profileEventList.adapter != null)
                        binding.profileEventList.adapter!!
                                .notifyItemChanged(binding.profileEventList.adapter!!.itemCount - 1)
                }
            }
        }
    }
}
