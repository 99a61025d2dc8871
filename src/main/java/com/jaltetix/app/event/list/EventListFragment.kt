/*
 * Shows one paged list of events in a RecyclerView and serves as the view side of
 * EventListContract, with the presenter doing the fetching. The "currentElement" extra from the
 * host activity's intent decides two things: which adapter is used (EventItemArrayAdapter for
 * related events, EventV3ItemArrayAdapter for the rest) and which presenter request runs. That
 * same switch is repeated in the retry, load-more and restart paths. Later pages start at the
 * "offset" query parameter of the presenter's nextList. While a page loads, an extra Item row sits
 * at the end of the list, and the presenter's callbacks replace or remove it.
 */
package com.jaltetix.app.event.list

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.EventItemArrayAdapter
import com.jaltetix.app.adapter.EventItemArrayAdapter.OnLoadMoreListener
import com.jaltetix.app.adapter.EventV3ItemArrayAdapter
import com.jaltetix.app.databinding.FragmentEventListBinding
import com.jaltetix.app.event.list.EventListContract.EventListPresenter
import com.jaltetix.app.event.list.EventListContract.EventListView
import com.jaltetix.app.model.Event
import com.jaltetix.app.model.EventV3
import com.jaltetix.app.model.Item
import com.jaltetix.app.utils.BusStop.ReStartPaginationEvent
import com.jaltetix.app.utils.BusStop.UpdateNetworkState
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * setPresenter must run before onCreateView, because every presenter access here uses !! and
 * onCreateView reads apiQuery at once.
 */
class EventListFragment : BaseFragment(), EventListView {
    private var _binding: FragmentEventListBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!

    private var eventListPresenter: EventListPresenter? = null
    /**
     * Stays empty when the extra is absent, and an empty value matches none of the RESULT_
     * constants.
     */
    private var currentElement: String = ""
    /**
     * Each listener is built just before it is handed to its adapter, since setOnLoadMoreListener
     * takes a non-null listener.
     */
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var onLoadMoreListenerV3: com.jaltetix.app.adapter.EventV3ItemArrayAdapter.OnLoadMoreListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEventListBinding.inflate(inflater, container, false)
        val rootView = binding.root

        // The extras come from the hosting activity's intent, not from fragment arguments, and the
        // host must be an EventHolderActivity.
        val bundle = requireActivity().intent.extras
        if (bundle != null) {
            eventListPresenter!!.apiQuery = bundle.getString("resultElementCategoryEndPoint")
            currentElement = bundle.getString("currentElement", "")
            (activity as EventHolderActivity).setToolBarTitle(bundle.getString("resultPageName", ""))
        }

        // apiQuery can still be null here if the extra was missing and the presenter set none; the
        // list is then never built and the activity is finished.
        if (eventListPresenter!!.apiQuery != null) {
            init()
        } else {
            Utils.displayMessage(R.string.message_error_loading_list, activity)
            closeActivity()
        }
        return rootView
    }

    /**
     * Used only when the list holds no rows. Showing textViewRefresh is what arms the tap-to-retry
     * handler set up in init.
     */
    private fun displayError() {
        binding.loadingContent.visibility = View.GONE
        binding.noContent.visibility = View.VISIBLE
        binding.textViewNoContent.setText(R.string.message_error_isnt_right)
        binding.textViewNoContentDescription.setText(R.string.message_error_description)
        binding.imageViewNoContent.setImageResource(R.drawable.page_error)
        binding.imageViewNoContent.visibility = View.VISIBLE
        binding.textViewRefresh.visibility = View.VISIBLE
    }

    private fun init() {
        val colorFilter: Int =
            UIUtils.getColor(requireActivity(), R.color.theme_primary, null)
        val filter =
            PorterDuffColorFilter(colorFilter, PorterDuff.Mode.SRC_IN)
        binding.progressBar2.indeterminateDrawable.setColorFilter(filter)
        binding.noContent.setOnClickListener {
            // The visibility check limits retries to the error state. noEventListView also shows
            // noContent but leaves textViewRefresh unchanged.
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                when (currentElement) {
                    // A retry reloads from offset 0 and keeps the adapter already attached.
                    RESULT_ONLINE, RESULT_POPULAR, RESULT_FREE, RESULT_THIS_WEEK -> eventListPresenter!!.getEventList(
                        0
                    )

                    RESULT_RELATED -> eventListPresenter!!.getRelatedEvent(0)
                    RESULT_RECOMMENDED -> eventListPresenter!!.getRecommendedEventList(0)
                }
            }
        }

        binding.venueEventsList.layoutManager = LinearLayoutManager(activity)
        binding.venueEventsList.setHasFixedSize(true)

        // An unmatched currentElement leaves the list without an adapter and starts no request.
        when (currentElement) {
            RESULT_ONLINE, RESULT_POPULAR, RESULT_FREE, RESULT_THIS_WEEK -> {
                setV3Adapter()
                eventListPresenter!!.getEventList(0)
            }

            RESULT_RELATED -> {
                setV2Adapter()
                eventListPresenter!!.getRelatedEvent(0)
            }

            RESULT_RECOMMENDED -> {
                setV3Adapter()
                eventListPresenter!!.getRecommendedEventList(0)
            }
        }
    }

    /**
     * An empty or null nextList means no further page, so nothing is appended. Otherwise nextList
     * must carry an offset parameter; a nextList with query offset=20, for example, leads to
     * getEventList(20) for the grouped categories.
     */
    private fun setRecyclerViewEndlessScrolling() {
        onLoadMoreListener = object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (eventListPresenter!!.nextList != null && eventListPresenter!!.nextList != "") {
                    val uri = Uri.parse(eventListPresenter!!.nextList)
                    val offset = uri.getQueryParameter("offset")!!
                    (binding.venueEventsList.adapter as EventItemArrayAdapter).addItem(Item())
                    // After addItem, itemCount already includes the new row. The inserted position
                    // is therefore itemCount - 1; with 5 rows it reports position
                    // 4.
                    binding.venueEventsList.adapter!!.notifyItemInserted(binding.venueEventsList.adapter!!.itemCount - 1)
                    // The placeholder row is added before the request, so the presenter's later
                    // removeAdapterLoadingItem call finds it as the last row.
                    when (currentElement) {
                        RESULT_ONLINE, RESULT_POPULAR, RESULT_FREE, RESULT_THIS_WEEK -> eventListPresenter!!.getEventList(
                            offset.toInt()
                        )

                        RESULT_RELATED -> eventListPresenter!!.getRelatedEvent(offset.toInt())
                        RESULT_RECOMMENDED -> eventListPresenter!!.getRecommendedEventList(offset.toInt())
                    }

                }
            }
        }
    }

    /**
     * Mirrors setRecyclerViewEndlessScrolling for the V3 adapter: same nextList parsing,
     * placeholder row and category switch.
     */
    private fun setRecyclerViewEndlessScrollingV3() {
        onLoadMoreListenerV3 = object : com.jaltetix.app.adapter.EventV3ItemArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (eventListPresenter!!.nextList != null && eventListPresenter!!.nextList != "") {
                    val uri = Uri.parse(eventListPresenter!!.nextList)
                    val offset = uri.getQueryParameter("offset")!!
                    (binding.venueEventsList.adapter as com.jaltetix.app.adapter.EventV3ItemArrayAdapter).addItem(Item())
                    binding.venueEventsList.adapter!!.notifyItemInserted(binding.venueEventsList.adapter!!.itemCount - 1)
                    when (currentElement) {
                        RESULT_ONLINE, RESULT_POPULAR, RESULT_FREE, RESULT_THIS_WEEK -> eventListPresenter!!.getEventList(
                            offset.toInt()
                        )

                        RESULT_RELATED -> eventListPresenter!!.getRelatedEvent(offset.toInt())
                        RESULT_RECOMMENDED -> eventListPresenter!!.getRecommendedEventList(offset.toInt())
                    }

                }

            }
        }

    }

    /**
     * Used only for RESULT_RELATED. The listener is created first so the !! on onLoadMoreListener
     * succeeds.
     */
    private fun setV2Adapter() {
        binding.venueEventsList.adapter = EventItemArrayAdapter(
            ArrayList(),
            requireActivity(),
            binding.venueEventsList,
            "Featured Category Opened",
            null
        )
        setRecyclerViewEndlessScrolling()
        (binding.venueEventsList.adapter as EventItemArrayAdapter).setOnLoadMoreListener(
            onLoadMoreListener!!
        )
    }

    /**
     * Replaces the last row instead of appending, so the row count stays the same and
     * notifyItemChanged targets the same index. With 11 rows, index 10 is removed and re-added,
     * and position 10 is reported changed. This needs at least one row.
     */
    private fun setV2ReStartPagination() {
        (binding.venueEventsList.adapter as EventItemArrayAdapter).removeItem(binding.venueEventsList.adapter!!.itemCount - 1)
        val emptyItem = Item()
        // Type 0 here, while the loading row in removeAdapterLoadingItem uses type 1.
        emptyItem.type = 0
        (binding.venueEventsList.adapter as EventItemArrayAdapter).addItem(emptyItem)
        binding.venueEventsList.adapter!!.notifyItemChanged(binding.venueEventsList.adapter!!.itemCount - 1)
    }

    /**
     * Used for every category except RESULT_RELATED.
     */
    private fun setV3Adapter() {
        binding.venueEventsList.adapter = EventV3ItemArrayAdapter(
            ArrayList(),
            requireActivity(),
            binding.venueEventsList,
            "Featured Category Opened"
        )
        setRecyclerViewEndlessScrollingV3()
        (binding.venueEventsList.adapter as com.jaltetix.app.adapter.EventV3ItemArrayAdapter).setOnLoadMoreListener(
            onLoadMoreListenerV3!!
        )
    }

    /**
     * V3 counterpart of setV2ReStartPagination, with the same fixed row count and the same worked
     * positions.
     */
    private fun setV3ReStartPagination() {
        (binding.venueEventsList.adapter as com.jaltetix.app.adapter.EventV3ItemArrayAdapter).removeItem(binding.venueEventsList.adapter!!.itemCount - 1)
        val emptyItem = Item()
        emptyItem.type = 0
        (binding.venueEventsList.adapter as com.jaltetix.app.adapter.EventV3ItemArrayAdapter).addItem(emptyItem)
        binding.venueEventsList.adapter!!.notifyItemChanged(binding.venueEventsList.adapter!!.itemCount - 1)
    }

    override fun setPresenter(presenter: EventListPresenter) {
        eventListPresenter = presenter
    }

    /**
     * Receives an Android View visibility constant and applies it directly.
     */
    override fun displayLoadingProgress(visibility: Int) {
        binding.loadingContent.visibility = visibility
    }

    /**
     * All rows are added before a single notifyDataSetChanged, and setLoaded is called only once
     * the rows are in place.
     */
    override fun addItemToAdapter(eventList: List<Event>) {
        for (item in eventList) {
            (binding.venueEventsList.adapter as EventItemArrayAdapter).addItem(item)
        }
        binding.venueEventsList.adapter!!.notifyDataSetChanged()
        (binding.venueEventsList.adapter as EventItemArrayAdapter).setLoaded()
    }

    override fun addItemToAdapterV3(eventList: List<EventV3>) {
        for (item in eventList) {
            (binding.venueEventsList.adapter as com.jaltetix.app.adapter.EventV3ItemArrayAdapter).addItem(item)
        }
        binding.venueEventsList.adapter!!.notifyDataSetChanged()
        (binding.venueEventsList.adapter as com.jaltetix.app.adapter.EventV3ItemArrayAdapter).setLoaded()
    }

    /**
     * Always drops the last row first, so the adapter must not be empty. If showLoadingItem is
     * false, itemCount after the removal equals the removed row's index: going from 5 rows to 4
     * reports position 4 as removed.
     */
    override fun removeAdapterLoadingItem(showLoadingItem: Boolean) {
        (binding.venueEventsList.adapter as EventItemArrayAdapter).removeItem(binding.venueEventsList.adapter!!.itemCount - 1)
        if (showLoadingItem) {
            val loadingItem = Item()
            loadingItem.type = 1
            (binding.venueEventsList.adapter as EventItemArrayAdapter).addItem(loadingItem)
            binding.venueEventsList.adapter!!.notifyItemChanged(binding.venueEventsList.adapter!!.itemCount - 1)
        } else {
            // No new row is added here, so the removal notice is the only update the RecyclerView
            // gets.
            binding.venueEventsList.adapter!!.notifyItemRemoved(binding.venueEventsList.adapter!!.itemCount)
        }
    }

    /**
     * Same row handling as removeAdapterLoadingItem, applied to the V3 adapter.
     */
    override fun removeAdapterLoadingItemV3(showLoadingItem: Boolean) {
        (binding.venueEventsList.adapter as com.jaltetix.app.adapter.EventV3ItemArrayAdapter).removeItem(binding.venueEventsList.adapter!!.itemCount - 1)
        if (showLoadingItem) {
            val loadingItem = Item()
            loadingItem.type = 1
            (binding.venueEventsList.adapter as com.jaltetix.app.adapter.EventV3ItemArrayAdapter).addItem(loadingItem)
            binding.venueEventsList.adapter!!.notifyItemChanged(binding.venueEventsList.adapter!!.itemCount - 1)
        } else {
            binding.venueEventsList.adapter!!.notifyItemRemoved(binding.venueEventsList.adapter!!.itemCount)
        }
    }

    /**
     * The empty-state message appears only when no rows were loaded, so a page that comes back
     * empty after earlier pages changes nothing on screen.
     */
    override fun noEventListView() {
        if (binding.venueEventsList.adapter!!.itemCount == 0) {
            binding.textViewNoContent.setText(R.string.message_no_events_list_venue_page)
            binding.textViewNoContentDescription.setText(R.string.message_no_event_list)
            binding.imageViewNoContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
        }
    }

    /**
     * An empty list gets the full error screen. Otherwise, when showLoadingItem is true, the last
     * row is replaced by a type 1 row; when it is false, the list is left as it is.
     */
    override fun displayErrorView(showLoadingItem: Boolean) {
        if (binding.venueEventsList.adapter!!.itemCount == 0) {
            displayError()
        } else {
            if (showLoadingItem) {
                removeAdapterLoadingItem(true)
            }
        }
    }

    /**
     * V3 counterpart of displayErrorView, delegating to removeAdapterLoadingItemV3.
     */
    override fun displayErrorViewV3(showLoadingItem: Boolean) {
        if (binding.venueEventsList.adapter!!.itemCount == 0) {
            displayError()
        } else {
            if (showLoadingItem) {
                removeAdapterLoadingItemV3(true)
            }
        }
    }

    override fun closeActivity() {
        requireActivity().finish()
    }

    override fun appBuildCode(): String? {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * isAdded lets the presenter check whether the fragment is still attached before calling back.
     */
    override fun isActive(): Boolean {
        return isAdded
    }
    /**
     * Registering in onResume and unregistering in onPause means bus events arrive only while the
     * fragment is resumed.
     */
    override fun onResume() {
        EventBus.getDefault().register(this)
        super.onResume()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * Continues from the offset in nextList, like the load-more listeners, but swaps the last row
     * instead of appending one. A null activity or an empty nextList makes it do nothing.
     */
    @Subscribe
    fun handle(reStartPaginationEvent: ReStartPaginationEvent) {
        if (activity != null) {
            val nextList = eventListPresenter!!.nextList
            if (nextList != null && nextList != "") {
                val uri = Uri.parse(nextList)
                val offset = uri.getQueryParameter("offset")
                // Each branch pairs its restart helper with the adapter type that init chose for
                // that category.
                when (currentElement) {
                    RESULT_ONLINE, RESULT_POPULAR, RESULT_FREE, RESULT_THIS_WEEK -> {
                        setV3ReStartPagination()
                        eventListPresenter!!.getEventList(offset!!.toInt())
                    }

                    RESULT_RELATED -> {
                        setV2ReStartPagination()
                        eventListPresenter!!.getRelatedEvent(offset!!.toInt())
                    }

                    RESULT_RECOMMENDED -> {
                        setV3ReStartPagination()
                        eventListPresenter!!.getRecommendedEventList(offset!!.toInt())
                    }
                }
            }
        }
    }

    /**
     * Takes UpdateNetworkState events while registered and does nothing with them.
     */
    @Subscribe
    fun handle(updateNetworkState: UpdateNetworkState) {
    }

    /**
     * Each constant is compared against currentElement in every branch switch in this class.
     */
    companion object {
        // Values of the "currentElement" extra that select which list is shown
        private const val RESULT_ONLINE = "online"
        private const val RESULT_POPULAR = "popular"
        private const val RESULT_FREE = "free"
        private const val RESULT_RELATED = "related"
        private const val RESULT_THIS_WEEK = "thisweek"
        private const val RESULT_RECOMMENDED = "recommended"
    }
}
