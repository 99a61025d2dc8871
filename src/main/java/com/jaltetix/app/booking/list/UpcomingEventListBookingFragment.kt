/*
 * Shows the user's upcoming ("future") bookings in a swipe-to-refresh list, with separate loading,
 * empty and error layouts. The presenter supplies data in two ways: locally stored bookings read
 * on a background coroutine, and a fetch started with getData(0, "future", null) whose outcome
 * returns through updateListAdapter, displayEmptyListError or displayError. Each data arrival
 * replaces the whole adapter. removeLoading then switches between the list and the no-content
 * layout. EventBus events and the booking activity's result trigger reloads from local storage,
 * and the bus is registered only between onResume and onPause.
 */
package com.jaltetix.app.booking.list

import android.app.Activity.RESULT_OK
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.BookingItemArrayAdapter
import com.jaltetix.app.databinding.FragmentProfileTicketsBinding
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpcomingEventListBookingFragment : BaseFragment(), EventListBookingContract.EventBookingListView {
    private var _binding: FragmentProfileTicketsBinding? = null
    /**
     * Throws if read before onCreateView has set _binding, so every view access depends on the
     * view having been created.
     */
    private val binding get() = _binding!!
    private var adapter: BookingItemArrayAdapter? = null
    private var eventBookingListPresenter: EventListBookingContract.EventListBookingPresenter? = null

    /**
     * The launcher is registered when the fragment is constructed and handed to each adapter so
     * that list items can open a booking screen. Only a RESULT_OK return causes a reload from
     * local storage.
     */
    private val startForBookingResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK)
                loadDbData()

        }

    /**
     * Must run after the presenter is assigned, because the listeners and the final fetch
     * dereference it with !!.
     */
    private fun init() {
        val mColor = UIUtils.getColor(resources, R.color.theme_primary, null)
        val mCurrentCol = PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN)
        binding.progressBar2.indeterminateDrawable.colorFilter = mCurrentCol
        // The refresh text is only made visible by displayError, so tapping the no-content area
        // retries only after a failed load and does nothing on an ordinary empty list.
        binding.noContent.setOnClickListener { val params = binding.textViewRefresh
            if (params.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                eventBookingListPresenter!!.getData(0, "future", null)
            } }
        binding.swipeContainer.setOnRefreshListener {
            eventBookingListPresenter!!.getData(0, "future", null)
        }

        // Starts with an empty adapter so the list has an adapter before any data arrives. Its
        // itemCount of 0 is what displayEmptyListError and displayError read as "first load".
        adapter = BookingItemArrayAdapter(
            java.util.ArrayList(),
            requireActivity(),
            startForBookingResult
        )

        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        linearLayoutManager.isItemPrefetchEnabled = false
        binding.profileTicketList.apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = this@UpcomingEventListBookingFragment.adapter
        }

        // Stored bookings are shown first and the fresh fetch follows, so the list can fill before
        // the network request finishes.
        loadDbData()
        eventBookingListPresenter!!.getData(0, "future", null)
    }

    /**
     * Reads stored future bookings off the main thread, then replaces the adapter on the main
     * thread.
     */
    private fun loadDbData() {
        CoroutineScope(Dispatchers.IO).launch {
            if (!isActive()) return@launch

            withContext(Dispatchers.IO) {
                val userBookingList = eventBookingListPresenter!!.retrieveLocalUserBooking("future")

                withContext(Dispatchers.Main) {

                    // Checked again because the fragment may have been removed while the read was
                    // running. Without this check, requireActivity would throw.
                    if (isActive()) {
                        adapter = BookingItemArrayAdapter(
                            userBookingList as MutableList<List<UserTicket>>,
                            requireActivity(),
                            startForBookingResult
                        )
                        binding.profileTicketList.adapter = adapter

                        //After the data loaded, make the no content layout or loading layout disappear
                        removeLoading(userBookingList.isNotEmpty())
                    }

                }
            }
        }

    }


    /**
     * Treats the fragment as active whenever it is added to an activity, even if it is paused.
     */
    override fun isActive() = isAdded

    override fun getTicketHelper() = TicketHelper(requireContext())

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(requireContext())
    }

    /**
     * If bookings are already shown, an empty result only stops the refresh spinner and keeps the
     * current list on screen.
     */
    override fun displayEmptyListError() {
        if (!isActive()) return

        //Check if the fragment is still attached to an activity
        if (null === activity) return
        binding.swipeContainer.isRefreshing = false

        //Check if it is first loaded or not
        if (adapter!!.itemCount == 0) {
            //First load
            binding.textViewNoContent.setText(R.string.message_no_ticket)
            binding.textViewNoContentDescription.setText(R.string.message_no_ticket_description)
            binding.imageViewNoContent.setImageResource(R.drawable.ticket_empty_icon)
            binding.noContent.visibility = View.VISIBLE

            //Make loading disappeared
            if (binding.loadingContent.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.GONE
            }
        }

    }

    /**
     * Replaces the adapter instead of updating it in place. An empty currentList falls through
     * removeLoading to the no-ticket layout.
     */
    override fun updateListAdapter(currentList: ArrayList<List<UserTicket>>) {
        if (!isActive() || null === activity) return

        adapter = BookingItemArrayAdapter(currentList, requireActivity(), startForBookingResult)
        binding.profileTicketList.adapter = adapter

        binding.swipeContainer.isRefreshing = false

        //After the data loaded, make the no content layout or loading layout disappear
        removeLoading(currentList.isNotEmpty())
    }

    /**
     * Like displayEmptyListError, the error layout is shown only when nothing is listed yet.
     * Making textViewRefresh visible is what enables the retry click in init.
     */
    override fun displayError() {
        //As this a fragment, we should only execute everything if this fragment is actually active and not removed yet
        if (!isActive()) return

        //Check if the fragment is still attached to an activity
        if (null === activity) return
        binding.swipeContainer.isRefreshing = false

        //Check if it is first loaded or not
        if (adapter!!.itemCount == 0) {
            //Firstly, make loading disappeared
            binding.loadingContent.visibility = View.GONE
            //Set visibility of no content to visible
            binding.noContent.visibility = View.VISIBLE
            //Change the image, text and description
            binding.textViewNoContent.setText(R.string.message_error_isnt_right)
            binding.textViewNoContentDescription.setText(R.string.message_error_description)
            binding.imageViewNoContent.setImageResource(R.drawable.page_error)
            binding.textViewRefresh.visibility = View.VISIBLE
        }


    }

    /**
     * For example, removeLoading(false) shows the no-ticket text and icon and hides loading, while
     * removeLoading(true) hides the loading, no-content and refresh views. It never touches the
     * swipe spinner; callers stop that themselves.
     */
    override fun removeLoading(hasItems: Boolean) {
        if (hasItems) {
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.GONE
            binding.textViewRefresh.visibility = View.GONE
        } else {
            //If don't have any item then display the no content on early stage
            binding.textViewNoContent.setText(R.string.message_no_ticket)
            binding.textViewNoContentDescription.setText(R.string.message_no_ticket_description)
            binding.imageViewNoContent.setImageResource(R.drawable.ticket_empty_icon)
            binding.noContent.visibility = View.VISIBLE

            if (binding.loadingContent.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.GONE
            }
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handle(updateUpcomingTicketEvent: BusStop.UpdateUpcomingTicketEvent) {
        throw NullPointerException()
    }


    @Subscribe
    fun handle(updateNetworkState: BusStop.UpdateNetworkState) {
    }


    /**
     * Because this subscription is sticky, an event posted while the fragment was paused is
     * delivered when onResume registers it again, which triggers a reload from local storage.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handle(updateBookingListEvent: BusStop.UpdateBookingListEvent) {
        if (isActive()) {
            loadDbData()
        }
    }

    /**
     * Mirrors the no-content click handler but starts no fetch. It switches the error layout back
     * to loading only when the refresh text is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(noContentEvent: BusStop.ChangeNoContentEvent) {
        if (binding.textViewRefresh.visibility == View.VISIBLE) {
            binding.loadingContent.visibility = View.VISIBLE
            binding.noContent.visibility = View.GONE
            binding.textViewRefresh.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileTicketsBinding.inflate(inflater, container, false)
        val root = binding.root

        // The presenter receives this view and is created before init, which relies on it being
        // non-null.
        eventBookingListPresenter = EventListBookingPresenter(this)
        init()

        return root
    }

    /**
     * Unregistering here means events posted while paused are dropped, except the sticky ones,
     * which are delivered on the next register.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        EventBus.getDefault().register(this)
        super.onResume()
    }

    /**
     * Replaces the presenter created in onCreateView. Later fetches and local reads go to the one
     * set here.
     */
    override fun setPresenter(presenter: EventListBookingContract.EventListBookingPresenter) {
        eventBookingListPresenter = presenter
    }

}
