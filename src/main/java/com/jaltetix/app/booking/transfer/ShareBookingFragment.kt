/*
 * Shows the share link for one of the user's tickets and lets the user send it or cancel it.
 * onCreateView reads the ticketReference extra, wires the buttons, builds a TicketHelper and looks
 * the ticket up. It finishes the activity when the extras, the ticket or its link are missing. The
 * found ticket is handed to the presenter; the share button reads it back from there, and the
 * cancel dialog asks the presenter to delete the link. While that runs, setCancelLoading keeps the
 * window from taking touches.
 */
package com.jaltetix.app.booking.transfer

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ScrollView

import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.databinding.FragmentShareBinding
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject

import java.util.Locale

//This class is to activate sharing tickets page
class ShareBookingFragment : BaseFragment(), TransferBookingContract.ShareBookingView {
    /**
     * Backing field for binding, set in onCreateView.
     */
    private var _binding: FragmentShareBinding? = null

    // This property is only valid after onCreateView.
    private val binding get() = _binding!!
    /**
     * Created in onCreateView; setPresenter can replace it.
     */
    private var shareBookingPresenter: TransferBookingContract.ShareBookingPresenter? = null

    private var ticketHelper: TicketHelper? = null

    /**
     * Stays empty when the ticketReference extra is absent.
     */
    private var bookingReferenceId: String = ""

    private fun init(){

        binding.buttonShare.setText(R.string.button_share_link)
        binding.textViewExplanation.setText(R.string.message_explanation_share)
        binding.textViewMainHeader.setText(R.string.header_share_great)

        val white = UIUtils.getColor(resources, R.color.white, null)
        // Tints the spinner white. SRC_IN keeps the drawable's shape and replaces its colour.
        binding.progressBarCancelLoading.indeterminateDrawable.setColorFilter(PorterDuffColorFilter(white, PorterDuff.Mode.SRC_IN))

        binding.buttonShare.setOnClickListener { view ->
            val userTicket = shareBookingPresenter!!.userTicket

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"

            // Uses the singular string for exactly one ticket and the plural otherwise. Both
            // receive the count and the link, e.g. 3 tickets fills the plural string with "3" and
            // the share link.
            val shareBody = if (userTicket!!.numberTickets == 1) {
                String.format(Locale.ENGLISH, getString(R.string.utils_share_gift_ticket), userTicket.numberTickets.toString(), userTicket.shareLink)
            } else {
                String.format(Locale.ENGLISH, getString(R.string.utils_share_gift_tickets), userTicket.numberTickets.toString(), userTicket.shareLink)
            }

            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, shareBody)
            intent.type = "text/plain"

            // A chooser with no title lets the user pick any app that accepts plain-text
            // ACTION_SEND.
            startActivity(Intent.createChooser(intent, null))
        }

        // Cancelling needs confirmation. Only Yes shows the spinner, blocks touches and asks the
        // presenter to delete the link.
        binding.buttonCancel.setOnClickListener { view ->
            val dialog = MaterialDialog(requireActivity()).title(R.string.header_cancel_gift)
                    .message(R.string.message_cancel_gift_link)
                    .positiveButton(R.string.button_yes) {
                        setCancelLoading(true)
                        shareBookingPresenter!!.deleteTransferLink()
                    }
                    .negativeButton(R.string.button_no)


            dialog.show()
        }
    }

    // Loads ticket data
    private fun loadData() {

        // Checks if the user ticket can be grabbed
        val userTicket = ticketHelper!!.getUserTicket(bookingReferenceId)
        // The ticket is stored on the presenter even when it is null, before the checks below run.
        shareBookingPresenter!!.userTicket = userTicket
        if (userTicket != null) {
            // A ticket without a share link has nothing to show, so the screen closes.
            if (userTicket.shareLink != null) {
                binding.textViewLink.text = userTicket.shareLink
            } else {
                requireActivity().finish()
            }
        } else {
            requireActivity().finish()
        }
    }

    // Return app build version
    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    override fun callToOnBackPressed() {
        // Routes through the dispatcher so that any registered back callbacks run.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    // Displays error message with json object provided
    override fun displayErrorMessage(jsonObject: JsonObject?) {
        Utils.handleError(jsonObject, activity, R.string.message_error)
    }

    // Displays message provided
    override fun displayMessage(messageRes: Int) {
        Utils.displayMessage(messageRes, activity)
    }

    // Returns ticket helper currently in this application
    override fun getTicketHelper(): TicketHelper? {
        return ticketHelper
    }

    // Initialise the ticket helper with activity
    fun initTicketHelper() {
        ticketHelper = TicketHelper(activity)
    }

    // Checks if fragment is added to its activity
    override fun isActive(): Boolean {
        // True only while the fragment is attached to an activity.
        return this.isAdded
    }



    // Sets up view for this fragment
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentShareBinding.inflate(inflater, container, false)
        val root: ScrollView = binding.root

        // Created before loadData, which hands it the ticket.
        shareBookingPresenter = ShareBookingPresenter(this)

        val extras = requireActivity().intent.extras

        // Without extras the activity is told to finish, but the setup below still runs with an
        // empty reference.
        if (extras == null) {
            requireActivity().finish()
        } else {
            bookingReferenceId = extras.getString("ticketReference", "")
        }

        init()

        // The helper must exist before loadData, which dereferences it with a non-null assertion.
        initTicketHelper()
        loadData()

        return root
    }

    // Sets loading for when ticket is cancelling
    override fun setCancelLoading(value: Boolean) {
        // FLAG_NOT_TOUCHABLE stops the window taking touch events while the link is being deleted.
        // Only the false branch clears it, so each call with true needs a later call with false.
        if (value) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            binding.buttonCancel.visibility = View.GONE
            binding.progressCancelLayoutLoading.visibility = View.VISIBLE
        } else {
            binding.buttonCancel.visibility = View.VISIBLE
            binding.progressCancelLayoutLoading.visibility = View.GONE

            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    // Sets toolbar name with value given by resource id
    override fun setToolbarName(value: Int) {
        (activity as TransferBookingActivity).setToolbarName(getString(value))
    }

    // Sets presenter to be the one inputted
    override fun setPresenter(presenter: TransferBookingContract.ShareBookingPresenter) {
        shareBookingPresenter = presenter
    }

}
