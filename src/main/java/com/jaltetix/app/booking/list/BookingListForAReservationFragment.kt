/*
 * Shows the tickets of one reservation in a list, under a header image taken from the first
 * ticket's event. The tickets are read through TicketHelper using the "ReservationId" extra of the
 * hosting activity's intent. onCreateView reads the extras and calls init, which builds the list,
 * ties the activity's toolbar colour to the scroll position, and gathers question URLs for tickets
 * whose questions are unanswered. Those URLs are sent to AdditionalQuestionActivity either at once
 * or from a button, depending on the loyaltyOptOut extra. An OK result from that screen marks
 * every ticket of the reservation as complete.
 */
package com.jaltetix.app.booking.list

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import com.jaltetix.app.databinding.FragmentBookingListForAReservationBinding
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.ticketshop.AdditionalQuestionActivity
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import java.util.Locale

class BookingListForAReservationFragment : BaseFragment(), BookingListForAReservationContract.BookingListForAReservationView {
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!

    private var bookingListForAReservationPresenter: BookingListForAReservationContract.BookingListForAReservationPresenter? = null

    private var reservationId: String? = null
    private var ticketHelper: TicketHelper? = null
    private var _binding: FragmentBookingListForAReservationBinding? = null
    /**
     * Offset of the top indicator, measured once after the first layout. A scroll position past it
     * sets toolbar colour 1, one before it sets 0, and one equal to it leaves the colour
     * unchanged.
     */
    private var top = 0

    /**
     * Stays true when the intent has no loyaltyOptOut extra. When true, init launches the
     * questions screen directly instead of showing the card.
     */
    private var loyaltyOptOut = true
    private val startForAdditionalQuestionResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
        val resultCode = result.resultCode
        // On OK, reloads the reservation's tickets and flags each one's questions as complete by
        // reference id. Any other result code leaves the tickets unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val userTicketList = ticketHelper!!.getUserTicketsByReservationId(reservationId!!)
            for (userTicket in userTicketList) {
                ticketHelper!!.updateUserQuestionComplete(userTicket.referenceId!!, true)
            }
        }
    }
    /**
     * Handed to the list adapter so that its items can launch activities through this fragment.
     */
    private val startForBookingResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
        val resultCode = result.resultCode
    }

    /**
     * Called to create the content view for this Fragment.
     *
     * @param inflater Use this to instantiate views in the Fragment
     * @param container If non-null, this is the parent view that the Fragment's
     * UI will be attached to.
     * @param savedInstanceState If non-null, this Fragment is being re-constructed
     * from a previous saved state as given.
     * @return Return the View for the Fragment's UI.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBookingListForAReservationBinding.inflate(inflater, container, false)
        val view = binding.root
        // Without extras there is no reservation to show, so the host activity is finished while
        // the inflated view is still returned.
        if (requireActivity().intent.extras != null) {
            reservationId = requireActivity().intent.extras!!.getString("ReservationId")
            loyaltyOptOut = requireActivity().intent.extras!!.getBoolean("loyaltyOptOut", true)
            // init reads reservationId and loyaltyOptOut, so both must be set before it runs.
            init()
        } else {
            requireActivity().finish()
        }
        return view
    }

    fun initTicketHelper() {
        ticketHelper = TicketHelper(activity)
    }

    private fun init() {
        initTicketHelper()
        binding.ticketList.layoutManager = LinearLayoutManager(activity)
        binding.ticketList.isNestedScrollingEnabled = false
        // Needs the ReservationId string extra; a missing key leaves reservationId null.
        val userTickets = ticketHelper!!.getUserTicketsByReservationId(reservationId!!)
        // With no tickets, the header image view is left without an image.
        if (userTickets.isNotEmpty()) {
            val eventImage = userTickets[0].event!!.eventImage
            Glide.with(requireActivity()).load(eventImage).apply(RequestOptions().placeholder(R.color.event_list_empty_color)).into(binding.parallaxImage)
        }
        // The adapter receives a mutable copy, so the original query result is not shared with it.
        val userTicketsList = userTickets.toMutableList()
        val eventListBookingItemArrayAdapter = EventListBookingItemArrayAdapter(userTicketsList, requireActivity(), startForBookingResult)
        binding.ticketList.adapter = eventListBookingItemArrayAdapter
        binding.ticketList.isNestedScrollingEnabled = false
        // Removes itself on the first call, so top is computed from the first completed layout
        // only.
        binding.mainScroll.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                binding.mainScroll.viewTreeObserver.removeOnGlobalLayoutListener(this)
                top = UIUtils.getRelativeTop(binding.topIndicator)
            }
        })
        // The activity check skips scroll events that arrive while the fragment has no host. The
        // cast requires the host to be BookingListForAReservationActivity.
        binding.mainScroll.viewTreeObserver.addOnScrollChangedListener {
            if (activity != null) {
                if (binding.mainScroll.scrollY > top) {
                    (activity as BookingListForAReservationActivity?)!!.setToolbarColor(1)
                } else if (binding.mainScroll.scrollY < top) {
                    (activity as BookingListForAReservationActivity?)!!.setToolbarColor(0)
                }
            }
        }
        // Parallel lists: index i of both lists refers to the same ticket. For example, two
        // unanswered tickets with question URLs give two URLs and two type names in the same
        // order.
        val urlString = ArrayList<String>()
        val ticketCategory = ArrayList<String>()

        for(userTicket in userTickets){
            if(!userTicket.questionsAnswered) {
                if(userTicket.questionsURL != null) {
                    // Adds the stored auth token to the ticket's question URL as a "token" query
                    // parameter.
                    val updatedUrl = Uri.parse(userTicket.questionsURL).buildUpon()
                            .appendQueryParameter("token", FixrPref.authToken)
                            .build().toString()
                    urlString.add(updatedUrl)
                    ticketCategory.add(userTicket.ticketType!!.name!!)
                }
            }
        }
        // False: shows a card whose button opens the questions screen. The card is hidden when no
        // ticket has pending questions.
        if (!loyaltyOptOut) {
            if (urlString.isNotEmpty()) {
                binding.cardViewAdditional.visibility = View.VISIBLE
                // Inserts the first ticket's organiser name into the localized prompt.
                binding.headerQuestionDescription.text = java.lang.String.format(Locale.ENGLISH, getString(R.string.text_more_information), userTickets[0].organiser!!.name)
                binding.buttonAdditionalQuestion.setOnClickListener {
                    val intent = Intent(requireActivity(), AdditionalQuestionActivity::class.java)
                    intent.putExtra("additional_question_url", urlString)
                    intent.putExtra("additional_question_ticket_type_name", ticketCategory)
                    startForAdditionalQuestionResult.launch(intent)
                }
            } else {
                binding.cardViewAdditional.visibility = View.GONE
            }
        } else {
            // True: the card stays hidden, and the questions screen opens immediately if any
            // questions are pending.
            binding.cardViewAdditional.visibility = View.GONE
            if (urlString.isNotEmpty()) {
                val intent = Intent(requireActivity(), AdditionalQuestionActivity::class.java)
                intent.putExtra("additional_question_url", urlString)
                intent.putExtra("additional_question_ticket_type_name", ticketCategory)
                startForAdditionalQuestionResult.launch(intent)
            }
        }
    }

    override fun setPresenter(presenter: BookingListForAReservationContract.BookingListForAReservationPresenter) {
        bookingListForAReservationPresenter = presenter
    }
}
