/*
 * Shows the online-access part of a booking: a link that opens the event's online address through
 * an ACTION_VIEW intent, and a text block rendered from the ticket type's HTML extra info. The
 * ticket is read from the hosting BookingDetailActivity when the view is created, so that activity
 * must already hold a non-null userTicket. The view binding exists only from onCreateView until
 * onDestroyView.
 */
package com.jaltetix.app.booking

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.databinding.FragmentBookingTabEventAccessBinding
import com.jaltetix.app.model.UserTicket

class BookingTabEventAccessFragment : BaseFragment() {
    private var _binding: FragmentBookingTabEventAccessBinding? = null
    lateinit var userTicket: UserTicket
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws,
     * because _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBookingTabEventAccessBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // The cast and the non-null assertion both throw if the fragment is hosted elsewhere or
        // the activity has no ticket yet.
        userTicket = (activity as BookingDetailActivity).userTicket!!
        init()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * ticketType and eventExtraInfo must be non-null when setup runs. The online link is read only
     * when the user clicks.
     */
    private fun init() {
        binding.bookingTabAccessEventLink.setOnClickListener { view: View? ->
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(userTicket.ticketType!!.eventOnlineLink))
            startActivity(browserIntent)
        }
        // API 24 and above use the overload that takes a mode flag, while older versions fall back
        // to the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            binding.textviewBookingTabEventAccessAdditionalText.text =
                Html.fromHtml(userTicket.ticketType!!.eventExtraInfo!!, Html.FROM_HTML_MODE_LEGACY)
        } else {
            binding.textviewBookingTabEventAccessAdditionalText.text =
                Html.fromHtml(userTicket.ticketType!!.eventExtraInfo!!)
        }
    }
}
