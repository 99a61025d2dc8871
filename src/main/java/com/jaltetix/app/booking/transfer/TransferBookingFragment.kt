/*
 * Lets a ticket owner gift a whole booking or part of it. onCreateView reads the booking reference
 * from the activity intent, wires the listeners, builds a TicketHelper and loads the user ticket
 * into the presenter, so setPresenter must be called before the view is created. The presenter
 * holds userTicket and the selected numberTicket; the fragment reads both back to draw the count,
 * the gift button label and the plus/minus state. A gift tap either creates a transfer link for
 * the full booking or splits off the selected quantity, and touches stay blocked until
 * setLoading(false).
 */
package com.jaltetix.app.booking.transfer

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.databinding.FragmentTransferBinding
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject

import java.util.Locale

class TransferBookingFragment: BaseFragment(), TransferBookingContract.TransferBookingView {
	private var _binding: FragmentTransferBinding? = null
	/**
	 * Throws if read before onCreateView has set _binding.
	 */
	private val binding get() = _binding!!

	private var transferBookingPresenter: TransferBookingContract.TransferBookingPresenter? = null
	private var bookingReferenceId = ""
	private var ticketHelper: TicketHelper? = null

	/**
	 * Scroll threshold for the toolbar colour; it stays 0 until the first layout pass has run.
	 */
	private var top = 0

	/**
	 * Adds up top offsets while climbing the parent chain, stopping at the view whose parent is
	 * the root view; for example, a card at top 40 inside a layout at top 300 gives 340.
	 */
	private fun getRelativeTop(myView: View): Int {
		return if (myView.parent === myView.rootView) {
			myView.top
		} else myView.top + getRelativeTop(myView.parent as View)
	}

	private fun init() {
		binding.cardViewPendingTransfer.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				// Removing the listener at once means the threshold is worked out only on the
				// first layout.
				binding.cardViewPendingTransfer.viewTreeObserver.removeOnGlobalLayoutListener(this)
				// Scroll position at which the toolbar switches colour, slightly above the pending transfer card
				top = getRelativeTop(binding.cardViewPendingTransfer)
				// The 140 is taken straight off a pixel offset, so a card at 600 gives a threshold
				// of 460.
				top -= 140
			}
		})

		binding.scrollViewPanel.viewTreeObserver.addOnScrollChangedListener {
			if(activity != null) {
				// A scrollY exactly equal to top changes nothing and keeps the current colour; the
				// cast needs a TransferBookingActivity host.
				if(binding.scrollViewPanel.scrollY > top) {
					(activity as TransferBookingActivity).setToolbarColor(1)
				} else if(binding.scrollViewPanel.scrollY < top) {
					(activity as TransferBookingActivity).setToolbarColor(0)
				}
			}
		}

		binding.buttonPlus.setOnClickListener {
			setNumberTicketView(1)
		}

		binding.buttonMinus.setOnClickListener {
			setNumberTicketView(-1)
		}

		val progressColor = PorterDuffColorFilter(UIUtils.getColor(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
		binding.progressBarLoading.indeterminateDrawable.colorFilter = progressColor

		binding.buttonGift.setOnClickListener {
			val userTicket = transferBookingPresenter!!.userTicket
			val numberTicket = transferBookingPresenter!!.numberTicket
			// A single-ticket booking, or a selection equal to the total, transfers everything
			// with the note; otherwise, for example 2 of 4, it splits with quantity 2 and passes
			// the note separately.
			if (userTicket!!.numberTickets == 1 || numberTicket ==  userTicket.numberTickets) {
				val map = HashMap<String, Any>()
				map["note"] = binding.editTextMessage.editText!!.text.toString()
				setLoading(true)
				transferBookingPresenter!!.createTransferLink(map)
			} else {
				val map = HashMap<String, Any>()
				map["quantity"] = numberTicket
				setLoading(true)
				transferBookingPresenter!!.splitBookingTicket(map, binding.editTextMessage.editText!!.text.toString())
			}
		}
	}


	private fun loadData() {
		val ticketHelper = ticketHelper
		// The presenter gets the ticket before the null check, so on a missing ticket it holds
		// null while the activity finishes.
		val userTicket = ticketHelper!!.getUserTicket(bookingReferenceId)
		transferBookingPresenter!!.userTicket = userTicket
		if (userTicket == null) {
			requireActivity().finish()
			return
		}
		// The protection plan section shows only for an owner whose ticket has protection.
		if (userTicket.hasTicketProtection && userTicket.isOwner) {
			binding.transferTicketPlanLayout.visibility = View.VISIBLE
		} else {
			binding.transferTicketPlanLayout.visibility = View.GONE
		}
		if (userTicket.numberTickets == 1) {
			binding.textViewMainHeader.setText(R.string.header_gift_a_ticket)
			binding.textViewExplanation.setText(R.string.message_explanation_1_gift)
			binding.buttonGift.setText(R.string.button_transfer_ticket)
			binding.layoutMultiTicket.visibility = View.GONE
		} else {
			binding.textViewMainHeader.setText(R.string.header_gift_ticketss)
			binding.textViewExplanation.setText(R.string.message_explanation_gift)
			binding.buttonGift.setText(R.string.button_transfer_tickets)
			binding.layoutMultiTicket.visibility = View.VISIBLE
		}
		// The selection starts at the full count, so plus starts disabled.
		transferBookingPresenter!!.numberTicket = userTicket.numberTickets
		val numberTicket = userTicket.numberTickets
		binding.textViewNumberTicket.text = numberTicket.toString()
		binding.textViewTransferUpTo.text = String.format(Locale.getDefault(), getString(R.string.message_you_can_transfer_up_to), numberTicket)
		setMinusPlusCTAState()
	}


	override fun appBuildCode(): String {
		return Utils.getAppBuildCode(activity)
	}

	/**
	 * Falls back to the generic error text when the response is null, has no "message" or carries
	 * an empty one.
	 */
	override fun displayErrorDialog(response: JsonObject?) {
		var message = ""
		if (response != null && response.has("message")) {
			message = response["message"].asString
		}
		if (message.isEmpty()) {
			message = resources.getString(R.string.message_error)
		}
		MaterialDialog(requireActivity()).show {
			title(R.string.header_error)
			message(text = message)
			positiveButton(R.string.button_close)
			cancelable(false)
			cancelOnTouchOutside(false)
		}
	}

	override fun displayShareFragment() {
		// isActive is isAdded, so a detached fragment never tries to switch screens.
		if (activity != null && isActive) {
			val bundle = Bundle()
			// This tag tells the activity which fragment to show.
			bundle.putString("ticketFragmentTag", "ticket_share")
			(activity as TransferBookingActivity).showFragment(bundle)
			(activity as TransferBookingActivity).setToolbarName("")
		}
	}

	override fun getTicketHelper(): TicketHelper? {
		return ticketHelper
	}

	fun initTicketHelper() {
		ticketHelper = TicketHelper(activity)
	}

	override fun isActive(): Boolean {
		return isAdded
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_binding = FragmentTransferBinding.inflate(inflater, container, false)
		val root = binding.root

		// Without extras the activity is finished, yet the steps below still run with an empty
		// reference.
		val extras = requireActivity().intent.extras
		if(extras == null) {
			requireActivity().finish()
		} else {
			bookingReferenceId = extras.getString("ticketReference", "")
		}

		// Order matters: loadData needs both the ticket helper and the presenter already set.
		init()
		initTicketHelper()
		loadData()

		return root
	}

	/**
	 * Writing the reference back into the intent lets a later onCreateView read the new booking.
	 */
	override fun setActivityReferenceIdIntent(referenceId: String) {
		requireActivity().intent.putExtra("ticketReference", referenceId)
	}


	override fun setLoading(loading: Boolean) {
		if (loading) {
			// FLAG_NOT_TOUCHABLE makes the window ignore every touch, so the gift button can't be
			// tapped again mid-request.
			if (activity != null && activity!!.window != null) {
				activity!!.window.setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				)
			}
			binding.buttonGift.visibility = View.GONE
			binding.progressLayoutLoading.visibility = View.VISIBLE
		} else {
			binding.buttonGift.visibility = View.VISIBLE
			binding.progressLayoutLoading.visibility = View.GONE
			if (activity != null && activity!!.window != null) {
				activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
			}
		}
	}

	/**
	 * The buttons pass +1 or -1; the presenter applies the change and the view then redraws from
	 * the presenter's count.
	 */
	fun setNumberTicketView(update: Int) {
		transferBookingPresenter!!.updateNumberTicket(update)
		val numberTicket = transferBookingPresenter!!.numberTicket
		val userTicket = transferBookingPresenter!!.userTicket
		binding.textViewNumberTicket.text = numberTicket.toString()
		if (numberTicket == userTicket!!.numberTickets) {
			if (userTicket.numberTickets == 1) {
				binding.buttonGift.setText(R.string.button_transfer_ticket)
			} else {
				binding.buttonGift.setText(R.string.button_transfer_tickets)
			}
		} else {
			// A partial selection shows the number and a singular or plural word, for example "3"
			// and the plural text.
			binding.buttonGift.text = String.format(Locale.ENGLISH, getString(R.string.text_transfer_ticket_button), numberTicket.toString(), if (numberTicket == 1) getString(R.string.text_ticket) else getString(R.string.text_tickets))
		}
		setMinusPlusCTAState()
	}

	private fun  setMinusPlusCTAState() {
		val colorPrimary = PorterDuffColorFilter(UIUtils.getColor(requireContext(), R.color.theme_primary, null), PorterDuff.Mode.SRC_IN)
		val colorDisabled = PorterDuffColorFilter(UIUtils.getColor(requireContext(), R.color.ticket_ticket_disable_grey, null), PorterDuff.Mode.SRC_IN)
		val numberTicket = transferBookingPresenter!!.numberTicket
		val userTicket = transferBookingPresenter!!.userTicket
		// Reaching the maximum is checked first, so on a one-ticket booking minus ends up enabled
		// and plus disabled.
		if (numberTicket ==  userTicket!!.numberTickets) {
			binding.buttonMinus.drawable.colorFilter = colorPrimary
			binding.buttonMinus.isEnabled = true
			binding.buttonPlus.drawable.colorFilter = colorDisabled
			binding.buttonPlus.isEnabled = false
		} else if (numberTicket ==  1) {
			binding.buttonMinus.drawable.colorFilter = colorDisabled
			binding.buttonMinus.isEnabled = false
			binding.buttonPlus.drawable.colorFilter = colorPrimary
			binding.buttonPlus.isEnabled = true
		} else {
			binding.buttonMinus.drawable.colorFilter = colorPrimary
			binding.buttonMinus.isEnabled = true
			binding.buttonPlus.drawable.colorFilter = colorPrimary
			binding.buttonPlus.isEnabled = true
		}
	}

	/**
	 * Must be called before onCreateView, because loadData dereferences the presenter.
	 */
	override fun setPresenter(presenter: TransferBookingContract.TransferBookingPresenter) {
		transferBookingPresenter = presenter
	}
}
