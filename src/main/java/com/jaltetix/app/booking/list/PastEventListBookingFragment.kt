/*
 * Shows the user's past bookings in a list, filled first from local storage and then from the
 * presenter's "past" request, and switches between list, loading, empty and error views.
 * onCreateView creates the presenter, and then init wires the refresh handlers, attaches an empty
 * adapter, starts a local load and asks the presenter for page 0. The presenter answers through
 * updateListAdapter, displayEmptyListError or displayError. Each of these replaces or checks the
 * adapter and clears the loading state. EventBus events are received only between onResume and
 * onPause, and they trigger a local reload or reset the error view.
 */
package com.jaltetix.app.booking.list

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class PastEventListBookingFragment: BaseFragment(), EventListBookingContract.EventBookingListView {

    var adapter: BookingItemArrayAdapter? = null

    private var _binding: FragmentProfileTicketsBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView assigns _binding.
     */
    val binding: FragmentProfileTicketsBinding get() = _binding!!

    private var eventBookingListPresenter: EventListBookingContract.EventListBookingPresenter? = null

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment starts. When a launched screen returns RESULT_OK, local bookings are
     * reloaded. Other result codes are ignored.
     */
    private val startForBookingResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            loadDbData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentProfileTicketsBinding.inflate(
            inflater, container, false)
        val root: View? = binding.root

        // Must run before init, which calls the presenter through !! straight away.
        eventBookingListPresenter = EventListBookingPresenter(this)

        init()

        return root
    }

    override fun onPause() {
        // Unregisters here to match the register call in onResume, so events reach this fragment
        // only while it is resumed.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        // Sticky events posted earlier are delivered as soon as this registration runs.
        EventBus.getDefault().register(this)
        super.onResume()
    }

    private fun init(){
        val color = UIUtils.getColor(resources, R.color.theme_primary, null)
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        binding.progressBar2.indeterminateDrawable.colorFilter = filter

        // Starts in the loading state until local or remote data arrives.
        binding.loadingContent.visibility = View.VISIBLE
        binding.noContent.visibility = View.GONE
        binding.textViewRefresh.visibility = View.GONE

        binding.swipeContainer.setOnRefreshListener {
            // A pull-to-refresh requests page 0 of "past" again. The result comes back through the
            // view callbacks below.
            eventBookingListPresenter!!.getData(0,"past",null)
        }

        binding.noContent.setOnClickListener {
            // The no-content view acts as a retry button only while the refresh hint is visible,
            // which only displayError sets. In the plain empty state, taps do nothing.
            if(binding.textViewRefresh.visibility == View.VISIBLE){
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                eventBookingListPresenter!!.getData(0,"past",null)
            }
        }

        // An empty adapter is attached first, so displayError and displayEmptyListError can read
        // adapter!!.itemCount before any data arrives.
        adapter = BookingItemArrayAdapter(ArrayList<List<UserTicket>>(),requireActivity(), startForBookingResult)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        layoutManager.isItemPrefetchEnabled = false
        binding.profileTicketList.layoutManager = layoutManager
        binding.profileTicketList.setHasFixedSize(true)
        binding.profileTicketList.adapter = adapter

        // Local data is loaded first and the remote request follows. Each callback replaces the
        // adapter on its own.
        loadDbData()
        eventBookingListPresenter!!.getData(0,"past",null)
    }

    private fun loadDbData() {
        // The storage read runs on the IO dispatcher. isActive is checked again on Main because
        // the fragment may have been detached during the read, and requireActivity would then
        // throw.
        CoroutineScope(Dispatchers.IO).launch {
            if (isActive()) {
                withContext(Dispatchers.IO) {
                    val pastTicketLite = eventBookingListPresenter!!.retrieveLocalUserBooking("past")

                    withContext(Dispatchers.Main) {
                        if (isActive()) {
                            // The cast assumes the presenter returns a mutable list of ticket
                            // groups. Any other type throws ClassCastException here.
                            adapter = BookingItemArrayAdapter(pastTicketLite as MutableList<List<UserTicket>>, requireActivity(), startForBookingResult)
                            binding.profileTicketList.adapter = adapter
                            // An empty local result shows the "no past ticket" message.
                            removeLoading(pastTicketLite.isNotEmpty())
                        }
                    }
                }
            }
        }
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    override fun updateListAdapter(currentList: ArrayList<List<UserTicket>>) {
        // Skips the update when the fragment is detached, for example when a remote response
        // arrives after the user has left.
        if(isActive() && activity != null) {
            adapter = BookingItemArrayAdapter(currentList,requireActivity(), startForBookingResult)
            binding.profileTicketList.adapter = adapter
            binding.swipeContainer.isRefreshing = false
            removeLoading(currentList.isNotEmpty())
        }
    }

    /**
     * Always stops the refresh spinner. With items, every overlay is hidden. Without items, the
     * empty-past message is shown and textViewRefresh is left as it was.
     */
    override fun removeLoading(hasItems: Boolean) {
        binding.swipeContainer.isRefreshing = false
        if(hasItems){
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.GONE
            binding.textViewRefresh.visibility = View.GONE
        }else{
            binding.textViewNoContent.setText(R.string.message_no_past_ticket)
            binding.textViewNoContentDescription.setText(R.string.message_no_past_ticket_description)
            binding.imageViewNoContent.setImageResource(R.drawable.tickets_past_empty_icon)
            binding.noContent.visibility = View.VISIBLE
            if(binding.loadingContent.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.GONE
            }
        }
    }

    override fun displayEmptyListError() {
        if(isActive() && activity != null) {
            binding.swipeContainer.isRefreshing = false
            // The empty message is shown only when nothing is listed, so rows already loaded, such
            // as those from local storage, stay visible.
            if(adapter!!.itemCount==0) {
                binding.textViewNoContent.setText(R.string.message_no_past_ticket)
                binding.textViewNoContentDescription.setText(R.string.message_no_past_ticket_description)
                binding.imageViewNoContent.setImageResource(R.drawable.tickets_past_empty_icon)
                binding.noContent.visibility = View.VISIBLE
                if(binding.loadingContent.visibility == View.VISIBLE) {
                    binding.loadingContent.visibility = View.GONE
                }
            }
        }
    }

    override fun displayError() {
        if(isActive() && activity != null) {
            binding.swipeContainer.isRefreshing = false
            // Shows the error page only if the list is empty. Making textViewRefresh visible
            // enables the tap-to-retry path in init.
            if(adapter!!.itemCount==0) {
                binding.loadingContent.visibility = View.GONE
                binding.noContent.visibility = View.VISIBLE
                binding.textViewNoContent.setText(R.string.message_error_isnt_right)
                binding.textViewNoContentDescription.setText(R.string.message_error_description)
                binding.imageViewNoContent.setImageResource(R.drawable.page_error)
                binding.textViewRefresh.visibility = View.VISIBLE
            }
        }
    }

    override fun setPresenter(presenter: EventListBookingContract.EventListBookingPresenter) {
        // Replaces the presenter created in onCreateView. Later refreshes go to this one.
        eventBookingListPresenter = presenter
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(requireContext())
    }

    override fun getTicketHelper(): TicketHelper {
        return TicketHelper(requireContext())
    }

    /**
     * Because the subscription is sticky, an update posted while the fragment was paused still
     * triggers a local reload when onResume registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handle(updateBookingListEvent: BusStop.UpdateBookingListEvent) {
        if (isActive()) {
            loadDbData()
        }
    }

    /**
     * This subscription receives the event but takes no action.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handle(updatePastTicketEvent: BusStop.UpdatePastTicketEvent) {
    }

    //This function will handle the change of no content view visibility
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(noContentEvent: BusStop.ChangeNoContentEvent){
        // Resets the error page to the loading state only. It sends no data request itself.
        if(binding.textViewRefresh.visibility == View.VISIBLE){
            binding.loadingContent.visibility = View.VISIBLE
            binding.noContent.visibility = View.GONE
            binding.textViewRefresh.visibility = View.GONE
        }
    }

    /**
     * Without a threadMode this handler runs on the posting thread, and its body is empty.
     */
    @Subscribe
    fun handle(updateNetworkState: BusStop.UpdateNetworkState) {
    }

}
