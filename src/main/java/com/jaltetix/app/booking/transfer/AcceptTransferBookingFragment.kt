/*
 * Shows a ticket transfer identified by a code and lets the signed-in user claim it. The code
 * comes from a deep link, an intent extra or saved state, and is stored on the presenter. The
 * fragment builds that presenter in onCreateView and asks it to fetch the booking. The presenter
 * then drives the screen through the overridden view methods. When details arrive,
 * setBookingTransferDetails fills the screen, builds consent views into gdprCheckboxList and wires
 * the accept button. That button shows the required-consent popup first, then sends optional
 * consent answers for validation or claims directly. A login round trip re-runs the fetch on
 * success.
 */
package com.jaltetix.app.booking.transfer

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.databinding.FragmentAcceptGiftBinding
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.Gdpr
import com.jaltetix.app.model.GiftTicket
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the view side of the contract, so the presenter reaches the UI only through the
 * overridden methods below.
 */
class AcceptTransferBookingFragment : BaseFragment(), AcceptTransferBookingContract.AcceptTransferBookingView {
    /**
     * Assigned only through setPresenter, so reading it before the presenter is constructed in
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var acceptTransferBookingPresenter: AcceptTransferBookingContract.AcceptTransferBookingPresenter
    private var _binding: FragmentAcceptGiftBinding? = null
    /**
     * Stays null until booking details are shown. It then holds only the optional consents that
     * got an inflated view, each with currentView set, for isGdprValidated and the accept click to
     * read.
     */
    private var gdprCheckboxList: ArrayList<Gdpr>? = null
    private var ticketHelper: TicketHelper? = null
    /**
     * Returns null until initTicketHelper has run in onCreateView.
     */
    override fun getTicketHelper() = ticketHelper

    /**
     * Throws if read while _binding is null, so view code must run only after onCreateView has
     * inflated the layout.
     */
    private val binding get() = _binding!!

    /**
     * Registered as a field initializer, so registration happens at construction, before the
     * fragment starts, as the Activity Result API requires. Only RESULT_OK triggers a new fetch,
     * and any other result leaves the screen as it was.
     */
    private val startForLoginResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                acceptTransferBookingPresenter.getBookingFromCode()
            }
        }

    /**
     * Tints the loading spinner and wires the refresh link, which puts the screen back into its
     * loading state before fetching again.
     */
    private fun init() {
        val colorFilter = PorterDuffColorFilter(
            UIUtils.getColor(resources, R.color.white, null),
            PorterDuff.Mode.SRC_IN
        )
        // SRC_IN keeps the spinner's own shape and alpha but replaces its colour with white.
        binding.progressBarLoading.indeterminateDrawable.colorFilter = colorFilter
        // The refresh link is made visible only by displayError, so this path retries after a
        // failed fetch.
        binding.textViewRefresh.setOnClickListener {
            binding.progress.visibility = View.VISIBLE
            binding.progressBar3.visibility = View.VISIBLE
            binding.noContent.visibility = View.GONE
            binding.main.visibility = View.GONE
            binding.textViewRefresh.visibility = View.GONE
            acceptTransferBookingPresenter.getBookingFromCode()
        }
    }

    /**
     * False only when some radio consent has no selection and is marked isUserInputRequired.
     * Checkbox consents never block, and a null list passes. For example, with two radio consents
     * where one is unanswered and required, this returns false.
     */
    private val isGdprValidated: Boolean
        get() {
            if (gdprCheckboxList != null) {
                for (gdpr in gdprCheckboxList!!) {
                    val view = gdpr.currentView
                    if (view is RadioGroup) {
                        val rg = view as RadioGroup
                        // checkedRadioButtonId is -1 when no button in the group is selected.
                        if (rg.checkedRadioButtonId == -1 && gdpr.isUserInputRequired) {
                            return false
                        }
                    }
                }
            }
            return true
        }

    /**
     * Sends the user to LoginActivity; the result is handled by startForLoginResult, which fetches
     * the booking again on success.
     */
    override fun loadWalkthroughView() {
        val startLogin = Intent(activity, LoginActivity::class.java)
        startLogin.putExtra("tag", "login")
        startLogin.putExtra("activity", "gift")
        startForLoginResult.launch(startLogin)
    }

    /**
     * Opens the claimed booking by its reference and finishes this activity, so Back does not
     * return to the accept screen. It throws if the gift has no userTicket.
     */
    override fun loadBookingView(giftTicket: GiftTicket) {
        val intent = Intent(activity, BookingDetailActivity::class.java)
        intent.putExtra("ticketFragmentName", requireActivity().getString(R.string.header_my_ticket))
        intent.putExtra("ticketFragmentTag", "ticket")
        val userTicket = giftTicket.userTicket!!
        intent.putExtra("ticketReference", userTicket.referenceId)
        intent.putExtra("tracker", "Gift Ticket Open")
        requireActivity().startActivity(intent)
        requireActivity().finish()
    }

    fun initTicketHelper() {
        ticketHelper = TicketHelper(activity)
    }

    /**
     * Resolves the transfer code, sets up the UI and starts the first fetch each time the view is
     * created, including after a configuration change.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAcceptGiftBinding.inflate(inflater, container, false)
        val result: FrameLayout = binding.root
        // the presenter registers itself through setPresenter
        AcceptTransferBookingPresenter(this)

        // The saved code is read first. A matching deep link with path segments, or an intent
        // extra, then overwrites it.
        if (savedInstanceState != null) {
            acceptTransferBookingPresenter.code = savedInstanceState.getString("code")
        }

        val bundle = requireActivity().intent.extras
        val uri = requireActivity().intent.data
        if (uri != null) {
            // Only links containing "transfer-ticket" are used. The last path segment is taken as
            // the code, so a path ending in /transfer-ticket/ABC123 gives "ABC123".
            if (uri.toString().contains("transfer-ticket")) {
                // A link with no path segments keeps whatever code was already set.
                if (uri.pathSegments.size != 0) acceptTransferBookingPresenter.code =
                    uri.pathSegments[uri.pathSegments.size - 1].toString()
            }
        } else if (bundle != null) {
            // A missing extra yields an empty string rather than null.
            acceptTransferBookingPresenter.code = bundle.getString("transfer_code", "")
        } else requireActivity().finish()

        init()
        initTicketHelper()

        // The fetch needs the code and the presenter to be set above, and the ticket helper to
        // exist for getTicketHelper.
        acceptTransferBookingPresenter.getBookingFromCode()

        return result
    }

    /**
     * Stores the code so the restore branch in onCreateView can read it back under the same "code"
     * key.
     */
    override fun onSaveInstanceState(outState : Bundle) {
        outState.putString("code", acceptTransferBookingPresenter.code)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarActionbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        // Back goes explicitly to MainActivity and closes this screen, rather than popping to
        // whatever launched it.
        binding.toolbarActionbar.setNavigationOnClickListener {
            startActivity(Intent(requireContext(), MainActivity::class.java))
            requireActivity().finish()
        }

        // Launching on Dispatchers.Main queues the block, so the toolbar title and colour are set
        // after onViewCreated returns.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                binding.toolbarActionbar.setTitle(R.string.header_accept_ticket)
                binding.toolbarActionbar.setTitleTextColor(UIUtils.getColor(requireContext(), R.color.theme_primary_text_color, null))
            }
        }
    }

    /**
     * Callbacks that check this skip UI work once the fragment is no longer added to its activity.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * With isValid false, it shows only the expired-code message. With isValid true, it fills
     * every field, sets the accept button text for the consent state, and builds the optional
     * consent views.
     */
    override fun setBookingTransferDetails(transferDetails: GiftTicket, isValid: Boolean) {
        if (activity != null) {
            if (isValid) {
                binding.progress.visibility = View.GONE
                binding.noContent.visibility = View.GONE
                binding.main.visibility = View.VISIBLE
                // The last argument picks singular or plural. For example, numberTickets 1 uses
                // text_ticket and 3 uses text_tickets, and both go into text_accept_ticket_info
                // alongside the sender's name.
                binding.textViewUserHeader.text = String.format(
                    Locale.ENGLISH,
                    getString(R.string.text_accept_ticket_info),
                    transferDetails.userTicket!!.userName,
                    transferDetails.userTicket!!.numberTickets.toString(),
                    if (transferDetails.userTicket!!.numberTickets == 1) getString(R.string.text_ticket) else getString(R.string.text_tickets)
                )
                // The message panel is hidden only when the note is exactly the empty string.
                binding.mainPanel.visibility =
                    if (transferDetails.transferCode!!.note == "") View.GONE else View.VISIBLE
                val message = transferDetails.transferCode!!.note
                binding.textViewUserMessage.text = message
                val numberTickets = transferDetails.userTicket!!.numberTickets
                // Counts below 10 go through the template, so 3 becomes the template filled with
                // "3". A count such as 12 is shown as the bare number.
                if (numberTickets < 10) {
                    val template = getString(R.string.text_number_ticket)
                    val text = String.format(Locale.ENGLISH, template, numberTickets.toString())
                    binding.textViewNumberTicket.text = text
                } else binding.textViewNumberTicket.text = "$numberTickets"
                binding.textViewEventName.text = transferDetails.userTicket!!.event!!.name
                val now = Calendar.getInstance()
                // A time slot's validFrom is parsed as an ISO offset date-time and shown in the
                // venue's time zone with a 24-hour format. Without a slot, the event's openTime is
                // used instead.
                if (transferDetails.userTicket!!.timeSlot != null) {
                    val date =
                        Date.from(
                            OffsetDateTime.parse(transferDetails.userTicket!!.timeSlot!!.validFrom!!)
                                .toInstant()
                        )
                    now.timeZone = TimeZone.getTimeZone(transferDetails.userTicket!!.event!!.venue!!.timezone!!)
                    now.timeInMillis = date.time
                    binding.textViewEventDate.text = Utils.getDateFormattedWithTimeZoneAnd24h(now)
                } else {
                    now.timeZone = TimeZone.getTimeZone(transferDetails.userTicket!!.event!!.venue!!.timezone)
                    // openTime is in seconds, so it is scaled to milliseconds; for example, 90
                    // becomes 90000.
                    now.setTimeInMillis(transferDetails.userTicket!!.event!!.openTime.toLong() * 1000)
                    val dateFormatted = Utils.getDateFormattedSuffixWithSmallDay(now)
                    val time = Utils.addTimeToDate(now)
                    binding.textViewEventDate.text=dateFormatted+time
                }
                // Only type 5 can append a minimum spend, and only with a non-null currency and a
                // minimumSpend other than 0.0. Every other case shows the plain ticket type name.
                when (transferDetails.userTicket!!.ticketType!!.type) {
                    5 ->{
                        if (transferDetails.userTicket!!.ticketType!!.currency!=null){
                            if (transferDetails.userTicket!!.ticketType!!.minimumSpend!= 0.0){
                                // Currency.getInstance throws IllegalArgumentException for a code
                                // that is not a valid ISO 4217 currency.
                                val ticketCurrency = Currency.getInstance(transferDetails.userTicket!!.ticketType!!.currency)
                                val ticketCurrencySymbol = ticketCurrency.symbol
                                // Uses the device's default locale with at least two decimals, so
                                // 150.0 formats as "150.00" in an English locale.
                                val format = NumberFormat.getNumberInstance()
                                format.minimumFractionDigits = 2
                                val amount = format.format(transferDetails.userTicket!!.ticketType!!.minimumSpend)
                                val minSpend = String.format(Locale.ENGLISH,getString(R.string.text_min_spend_no_brackets),ticketCurrencySymbol,amount)
                                binding.textViewTicketName.text= String.format(Locale.ENGLISH,getString(R.string.text_table_name),transferDetails.userTicket!!.ticketType!!.name,minSpend)
                            }else{
                                binding.textViewTicketName.text = transferDetails.userTicket!!.ticketType!!.name
                            }

                        }else{
                            binding.textViewTicketName.text = transferDetails.userTicket!!.ticketType!!.name
                        }
                    }
                    else->{
                        binding.textViewTicketName.text = transferDetails.userTicket!!.ticketType!!.name
                    }
                }
                val category = transferDetails.userTicket!!.ticketType!!.ticketCategory
                if (category != null) {
                    binding.textViewTicketCategoryName.visibility = View.VISIBLE
                    binding.textViewTicketCategoryName.text = category.name
                } else {
                    binding.textViewTicketCategoryName.visibility = View.GONE
                }

                // When a required consent exists and the presenter does not yet count it as valid,
                // the button reads continue and the popup text is prepared. Otherwise the button
                // offers to claim.
                val gdpr = acceptTransferBookingPresenter.requiredGDPR
                if (gdpr != null) {
                    // apply gdpr popup
                    if (!acceptTransferBookingPresenter.isGDPRValid()) {
                        binding.buttonAccept.setText(R.string.button_continue)
                        // FROM_HTML_MODE_LEGACY needs API 24 (N); older devices fall back to the
                        // deprecated single-argument overload.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            // Blank lines become double line breaks because HTML rendering
                            // collapses plain newlines.
                            binding.gdprPopUpLayout.gdprTextview.text = Html.fromHtml(
                                gdpr.formattedTemplate!!.replace("\n\n", "<br /><br />"),
                                Html.FROM_HTML_MODE_LEGACY
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            binding.gdprPopUpLayout.gdprTextview.text =
                                Html.fromHtml(gdpr.formattedTemplate!!.replace("\n\n", "<br /><br />"))
                        }
                        // Without LinkMovementMethod, links in the spanned text render but do not
                        // respond to taps.
                        binding.gdprPopUpLayout.gdprTextview.movementMethod =
                            LinkMovementMethod.getInstance() // to set the link clickable
                    } else {
                        binding.buttonAccept.setText(R.string.button_claim_ticket)
                    }
                } else {
                    // no gdpr
                    binding.buttonAccept.setText(R.string.button_claim_ticket)
                }

                // The click handler reads presenter state at click time, so consent validated via
                // the popup lets the next tap go past this check.
                binding.buttonAccept.setOnClickListener {

                    if (acceptTransferBookingPresenter.requiredGDPR != null) {
                        if (!acceptTransferBookingPresenter.isGDPRValid()) {
                            // Only the popup is shown here; loading is not started, so the button
                            // stays usable.
                            setGDPRPopupVisibility(View.VISIBLE)
                            return@setOnClickListener
                        }
                    }

                    if (isGdprValidated) {
                        // Loading blocks touches until setLoading(false) is called, by the popup's
                        // cancel button or elsewhere through the view contract.
                        setLoading(true)

                        // Radio answers and whether each checkbox consent is ticked are collected.
                        val gdprResponseList: java.util.ArrayList<Gdpr> = java.util.ArrayList<Gdpr>()
                        // Each answer is copied into a new Gdpr carrying only the id and answer.
                        // Radios map to true, false or null for neither; checkboxes map to their
                        // checked state.
                        if (gdprCheckboxList != null) {
                            for (gdpr in gdprCheckboxList!!) {
                                val view = gdpr.currentView!!
                                if (view is RadioGroup) {
                                    val rg = view as RadioGroup
                                    val rbAff = rg.findViewById<RadioButton>(R.id.radio_affirmation)
                                    val rbNeg = rg.findViewById<RadioButton>(R.id.radio_negation)
                                    val responseGdpr = Gdpr()
                                    responseGdpr.id = gdpr.id
                                    if (rbAff.isChecked)
                                        responseGdpr.currentAnswer = true
                                    else if (rbNeg.isChecked)
                                        responseGdpr.currentAnswer = false
                                    else
                                        responseGdpr.currentAnswer = null
                                    gdprResponseList.add(responseGdpr)
                                } else if (view is AppCompatCheckBox) {
                                    gdprResponseList.add(Gdpr().apply { id = gdpr.id; currentAnswer = view.isChecked })
                                }
                            }
                        }

                        // With no optional consents there is nothing to validate, so the claim
                        // goes straight to setBookingFromCode. Otherwise the answers go to
                        // validateGDPR with false, whereas the popup's agree button passes true.
                        if (gdprResponseList.size > 0) {
                            val ticketType = transferDetails.userTicket!!.ticketType!!
                            acceptTransferBookingPresenter.validateGDPR(
                                false,
                                gdprResponseList,
                                ticketType.id
                            )
                        } else {
                            acceptTransferBookingPresenter.setBookingFromCode()
                        }
                    } else {
                        setSnackBarMessage(R.string.message_please_select_preference)
                    }
                }

                // Rebuilt from the ticket type's gdprList on every call, replacing any earlier
                // list.
                gdprCheckboxList = ArrayList<Gdpr>()

                // apply optional gdpr view
                val filtered = transferDetails.userTicket!!.ticketType!!.gdprList
                filtered?.forEach {
                    // checkbox response
                    if (!it.required) {
                        if (it.responseType == "checkbox") {
                            val checkBoxLayout =
                                layoutInflater.inflate(
                                    R.layout.checkbox_gdpr,
                                    binding.gdprCheckboxLayout,
                                    false
                                )
                            // Giving the view the consent's id lets the consent and its view be
                            // matched.
                            checkBoxLayout.id = it.id
                            (checkBoxLayout as AppCompatCheckBox).text = it.formattedTemplate

                            // currentView links the model to its view; isGdprValidated and the
                            // accept click read answers back through it.
                            it.currentView = checkBoxLayout

                            gdprCheckboxList!!.add(it)

                            binding.gdprCheckboxLayout.addView(checkBoxLayout)
                        } else if (it.responseType == "radio") {
                            val radioLayout =
                                layoutInflater.inflate(
                                    R.layout.radio_gdpr,
                                    binding.gdprCheckboxLayout,
                                    false
                                )
                            radioLayout.id = it.id
                            // Without responseTypeOptions, the radio buttons keep the text and
                            // checked state from the layout.
                            if (it.responseTypeOptions != null) {
                                val rbAff = radioLayout.findViewById<RadioButton>(R.id.radio_affirmation)
                                val rbNeg = radioLayout.findViewById<RadioButton>(R.id.radio_negation)
                                rbAff.text = it.responseTypeOptions?.affirmationText
                                rbNeg.text = it.responseTypeOptions?.negativeText
                                // defaultSelection preselects the affirmative or negative button,
                                // or leaves both unchecked when null, which makes the item fail
                                // isGdprValidated if input is required.
                                when (it.responseTypeOptions?.defaultSelection) {
                                    true -> {
                                        rbAff.isChecked = true
                                    }
                                    false -> {
                                        rbNeg.isChecked = true
                                    }
                                    null -> {
                                        rbAff.isChecked = false
                                        rbNeg.isChecked = false
                                    }
                                }
                            }

                            it.currentView = radioLayout

                            gdprCheckboxList!!.add(it)

                            binding.gdprCheckboxLayout.addView(radioLayout)
                        }
                    }
                }

                binding.gdprPopUpLayout.buttonCancel.paintFlags =
                    binding.gdprPopUpLayout.buttonCancel.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                // Cancel closes the popup and also clears loading, which restores touch input on
                // the window.
                binding.gdprPopUpLayout.buttonCancel.setOnClickListener {
                    setGDPRPopupVisibility(View.GONE)
                    setLoading(false)
                }

                // Marks the presenter's required consent as accepted in place and submits it alone
                // with true. If requiredGDPR is null, the tap does nothing.
                binding.gdprPopUpLayout.buttonAgree.setOnClickListener {
                    val gdprResponseList: ArrayList<Gdpr> = ArrayList()

                    acceptTransferBookingPresenter.requiredGDPR?.let {
                        it.currentAnswer = true
                        gdprResponseList.add(it)
                        val ticketType = transferDetails.userTicket!!.ticketType!!
                        acceptTransferBookingPresenter.validateGDPR(
                            true,
                            gdprResponseList,
                            ticketType.id
                        )
                    }
                }
            } else {
                // Unlike displayError, this branch leaves the refresh link hidden, so an expired
                // code offers no retry.
                binding.progress.visibility = View.VISIBLE
                binding.progressBar3.visibility = View.GONE
                binding.noContent.visibility = View.VISIBLE
                binding.main.visibility = View.GONE
                binding.textViewNoContent.setText(R.string.message_ticket_transfer_code_expired)
            }
        }
    }

    override fun setClaimButtonText() {
        if (isActive()) {
            binding.buttonAccept.setText(R.string.button_claim_ticket)
        }
    }
    /**
     * Swaps the agree button for its spinner while the consent request is in flight and swaps back
     * afterwards; nothing happens once the fragment is detached.
     */
    override fun setGDPRAgreeButton(isLoading: Boolean){
        if (isActive()) {
            if (isLoading) {
                binding.gdprPopUpLayout.buttonAgree.visibility = View.GONE
                binding.gdprPopUpLayout.progressBarGdpr.visibility = View.VISIBLE
            }else {
                binding.gdprPopUpLayout.buttonAgree.visibility = View.VISIBLE
                binding.gdprPopUpLayout.progressBarGdpr.visibility = View.GONE
            }
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches. Every setLoading(true) therefore
     * needs a matching setLoading(false), or the screen stays frozen.
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            // disable ui touch
            activity?.window?.setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE)

            binding.buttonAccept.visibility = View.GONE
            binding.progress.visibility = View.VISIBLE

        } else {
            binding.buttonAccept.visibility = View.VISIBLE
            binding.progress.visibility = View.GONE

            // enable ui touch
            activity?.window?.clearFlags(FLAG_NOT_TOUCHABLE)
        }
    }

    override fun setPresenter(presenter: AcceptTransferBookingContract.AcceptTransferBookingPresenter) {
        acceptTransferBookingPresenter = presenter
    }

    override fun setGDPRPopupVisibility(visibility: Int) {
        if (isActive()) {
            binding.gdprPopUpLayout.gdprPopupLayout.visibility = visibility
        }
    }

    /**
     * Shows the full-screen error state with a refresh link. The text comes from the JSON
     * "message" field, and a null response, a missing field or an empty string falls back to
     * message_error.
     */
    override fun displayError(response: JsonObject?) {
        if (activity != null) {
            binding.progress.visibility = View.VISIBLE
            binding.progressBar3.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            binding.main.visibility = View.GONE

            var noContentTitle = ""
            if (response != null && response.has("message")) {
                noContentTitle = response["message"].asString
            }
            if (noContentTitle.isEmpty()) noContentTitle = resources.getString(R.string.message_error)
            binding.textViewNoContent.text = noContentTitle
            binding.textViewRefresh.visibility = View.VISIBLE
        }
    }

    /**
     * Same message rules as displayError, but shown as a dialog that the back key and outside taps
     * cannot dismiss, so only the close button ends it.
     */
    override fun displayErrorDialog(response: JsonObject?) {
        var message = ""
        if (response != null && response.has("message")) {
            message = response["message"].asString
        }
        if (message.isEmpty()) message = resources.getString(R.string.message_error)
        if (activity != null) {
            val md = MaterialDialog(requireActivity()).apply {
                title(R.string.header_error)
                message(text = message)
            }
            md.cancelable(false)
            md.cancelOnTouchOutside(false)
            md.positiveButton(R.string.button_close)
            md.show()
        }
    }

    /**
     * Uses requireContext, so it throws if called after the fragment has detached.
     */
    override fun setSnackBarMessage(resourceId: Int) {
        Utils.displayMessage(resourceId, requireContext())
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }
}
