/*
 * Builds the booking list from the local store and ties its scrolling to the host activity's
 * toolbar. onCreateView reads the event id and runs init. init measures the top indicator's
 * position once after layout, compares each scroll offset with it to call setToolbarColor, and
 * then calls loadData. loadData sets the header image and hands the tickets to the presenter,
 * which calls setArrayAdapter back. The presenter must be attached through setPresenter before
 * onCreateView, because loadData dereferences it.
 */
package com.jaltetix.app.booking.list

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.EventListBookingItemArrayAdapter
import com.jaltetix.app.databinding.FragmentBookingListForAnEventBinding
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.utils.UIUtils

/**
 * Shows the bookings of one event, loaded from TicketHelper by the "ticketListEventId" extra of
 * the hosting activity's intent. The presenter orders them (tickets waiting to be claimed first)
 * and closes the screen when none are left.
 */
class BookingListForAnEventFragment : BaseFragment(), BookingListForAnEventContract.BookingListForAnEventView {
    private var _binding: FragmentBookingListForAnEventBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    private var bookingListForAnEventPresenter: BookingListForAnEventContract.BookingListForAnEventPresenter? = null
    private var ticketHelper: TicketHelper? = null
    private var eventId = 0
    /**
     * Offset of topIndicator in the scroll view. It is 0 until the first layout has measured it.
     */
    private var top = 0

    /**
     * A booking screen that reports a change makes the list reload from the local store.
     */
    private val startForBookingResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && isAdded) {
            // isAdded guards against a result arriving while the fragment is no longer attached,
            // when its views and activity are gone.
            loadData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBookingListForAnEventBinding.inflate(inflater, container, false)
        val view = binding.root
        // Without extras there is no event id, so the activity is closed rather than showing an
        // empty list.
        val extras = requireActivity().intent.extras
        if (extras != null) {
            // Bundle.getInt gives 0 when the key is missing, so 0 becomes the event id.
            eventId = extras.getInt("ticketListEventId")
            init()
        } else {
            // init is skipped on this path, so ticketHelper and the list stay unset.
            closeActivity()
        }
        return view
    }

    private fun init() {
        ticketHelper = TicketHelper(activity)
        binding.ticketList.layoutManager = LinearLayoutManager(activity)
        binding.ticketList.isNestedScrollingEnabled = false
        // The indicator's position is only known after layout; the listener removes itself so top
        // is measured once.
        binding.mainScroll.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.mainScroll.viewTreeObserver.removeOnGlobalLayoutListener(this)
                top = UIUtils.getRelativeTop(binding.topIndicator)
            }
        })
        // Scrolling past the indicator fills the toolbar, scrolling back above it clears it.
        binding.mainScroll.viewTreeObserver.addOnScrollChangedListener {
            // The cast yields null once the fragment is detached, and then the scroll is ignored.
            val host = activity as BookingListForAnEventActivity?
            if (host != null) {
                // With top at 300, a scroll of 301 fills the toolbar, 299 clears it, and exactly
                // 300 leaves it as it is.
                if (binding.mainScroll.scrollY > top) {
                    host.setToolbarColor(1)
                } else if (binding.mainScroll.scrollY < top) {
                    host.setToolbarColor(0)
                }
            }
        }
        loadData()
    }

    private fun loadData() {
        val userTickets = ticketHelper!!.getUserTicketsByEventId(eventId)
        // The image comes only from the first ticket's event. With no tickets the image is left
        // unchanged, but the presenter still receives the empty list.
        if (userTickets.isNotEmpty()) {
            val eventImage = userTickets[0].event?.eventImage
            Glide.with(requireActivity()).load(eventImage).apply(RequestOptions().placeholder(R.color.event_list_empty_color)).into(binding.parallaxImage)
        }
        bookingListForAnEventPresenter!!.loadData(userTickets)
    }

    override fun setArrayAdapter(items: List<Item>) {
        // A new adapter is built on every load and given the launcher whose result handler reloads
        // this list.
        binding.ticketList.adapter = EventListBookingItemArrayAdapter(items, requireActivity(), startForBookingResult)
    }

    override fun closeActivity() {
        (activity as BookingListForAnEventActivity?)?.closeActivity()
    }

    override fun setPresenter(presenter: BookingListForAnEventContract.BookingListForAnEventPresenter) {
        bookingListForAnEventPresenter = presenter
    }
}
