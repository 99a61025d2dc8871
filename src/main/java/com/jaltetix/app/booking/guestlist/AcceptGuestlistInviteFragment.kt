/*
 * Shows a guest-list invitation for one booking reference and lets the user join it, collecting
 * any consent answers first. onCreateView builds the presenter, resolves the reference from saved
 * state, a deep link or intent extras, then asks the presenter for details; the presenter answers
 * through the view callbacks, chiefly setGuestListInvite, which fills the screen, inflates the
 * optional consent controls and wires the buttons. The accept button runs in a fixed order: the
 * required consent popup if it is still unanswered, then a check of the optional answers, then
 * either validateGDPR or joinGuestlist. gdprCheckboxList is the state shared between building the
 * consent controls and reading their answers, and setLoading blocks touches on the whole window
 * while a request runs.
 */
package com.jaltetix.app.booking.guestlist

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.databinding.FragmentAcceptGuestlistBinding
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.Gdpr
import com.jaltetix.app.model.GuestListInvite
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject
import io.sentry.Sentry
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passive view: it only renders what the presenter pushes and forwards user actions back to it, so
 * almost every method here is a callback named by the contract.
 */
class AcceptGuestlistInviteFragment : BaseFragment(), AcceptGuestlistInviteContract.AcceptTransferBookingView {
    /**
     * Nullable backing field for the view binding; the binding getter below throws if it is read
     * before onCreateView assigns it.
     */
    private var _binding: FragmentAcceptGuestlistBinding? = null

    /**
     * Assigned only through setPresenter and dereferenced with !! everywhere, so it must be set
     * before any callback or click arrives.
     */
    private var acceptGuestlistInvitePresenter: AcceptGuestlistInviteContract.AcceptTransferBookingPresenter? = null
    private var ticketHelper: TicketHelper? = null
    /**
     * Null until setGuestListInvite runs; then it holds the non-required consent entries, each
     * with currentView pointing at the checkbox or radio group inflated for it.
     */
    private var gdprCheckboxList: ArrayList<Gdpr>? = null

    private val binding get() = _binding!!

    /**
     * Tints the loading spinner white and makes the refresh link put the screen back into its
     * loading state before fetching the details again.
     */
    private fun init() {
        val mPrimaryColor: Int = UIUtils.getColor(resources, R.color.white, null)
        val colorFilter = PorterDuffColorFilter(mPrimaryColor, PorterDuff.Mode.SRC_IN)
        binding.progressBarLoading.indeterminateDrawable.setColorFilter(colorFilter)

        binding.textViewRefresh.setOnClickListener {
            binding.progress.visibility = View.VISIBLE
            binding.progressBar3.visibility = View.VISIBLE
            binding.noContent.visibility = View.GONE
            binding.main.visibility = View.GONE
            binding.textViewRefresh.visibility = View.GONE
            acceptGuestlistInvitePresenter!!.getBookingGuestlistDetails()
        }
    }

    /**
     * Returns false only when some radio group has nothing selected (checkedRadioButtonId is -1)
     * and its entry requires input; checkboxes never block, and a null or empty list passes.
     * Example: two radio entries, one unanswered and required, gives false.
     */
    private fun isGdprValidated(): Boolean {
        gdprCheckboxList?.let {
            for (g in it) {
                val view = g.currentView
                if (view is RadioGroup) {
                    if (view.checkedRadioButtonId == -1 && g.isUserInputRequired) {
                        return false
                    }
                }
            }
        }
        return true
    }

    override fun appBuildCode(): String = Utils.getAppBuildCode(activity)

    /**
     * Full-screen error state: the main content is hidden, the no-content panel shows the server
     * message, and the refresh link is offered so the user can retry.
     */
    override fun displayError(json: JsonObject?) {
        if (activity != null) {
            binding.progress.visibility = View.VISIBLE
            binding.progressBar3.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            binding.main.visibility = View.GONE
            var message: CharSequence = ""
            if (json != null && json.has("message")) {
                message = json.get("message").asString
            }
            // Covers both a missing "message" key and an empty one, so the panel never shows blank
            // text.
            if (message.isEmpty()) {
                message = resources.getString(R.string.message_error)
            }
            binding.textViewNoContent.text = message
            binding.textViewRefresh.visibility = View.VISIBLE
        }
    }

    /**
     * Same message resolution as displayError, but shown in a modal that only the close button can
     * dismiss, leaving the current screen underneath intact.
     */
    override fun displayErrorDialog(json: JsonObject?) {
        var message = ""
        if (json != null && json.has("message")) {
            message = json.get("message").asString
        }
        if (message.isEmpty()) {
            message = resources.getString(R.string.message_error)
        }
        if (activity != null) {
            MaterialDialog(requireActivity()).apply {
                title(R.string.header_error)
                message(text = message)
                cancelable(false)
                cancelOnTouchOutside(false)
                positiveButton(R.string.button_close)
                show()
            }
        }
    }

    override fun getTicketHelper(): TicketHelper? = ticketHelper

    /**
     * Called from onCreateView after init, so getTicketHelper returns null before that point.
     */
    fun initTicketHelper() {
        ticketHelper = TicketHelper(activity)
    }

    /**
     * Every setter guarded by isActive does nothing once the fragment is detached, so late
     * presenter callbacks cannot touch a missing activity.
     */
    override fun isActive(): Boolean = isAdded

    /**
     * Opens the booking detail screen for the joined booking and finishes the host activity, so
     * Back does not return to the invitation.
     */
    override fun loadBookingView(bookingRef: String) {
        val intent = Intent(activity, BookingDetailActivity::class.java).apply {
            putExtra("ticketFragmentName", requireActivity().getString(R.string.header_my_ticket))
            putExtra("ticketFragmentTag", "ticket")
            putExtra("ticketReference", bookingRef)
            putExtra("tracker", "Gift Ticket Open")
        }
        requireActivity().startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Sends the user to log in; the result is handled by startForLoginResult.
     */
    override fun loadWalkthroughView() {
        val intent = Intent(activity, LoginActivity::class.java).apply {
            putExtra("tag", "login")
            putExtra("activity", "guestlist")
        }
        startForLoginResult.launch(intent)
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires; on RESULT_OK the details are fetched again, and any
     * other result leaves the screen as it is.
     */
    private val startForLoginResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            acceptGuestlistInvitePresenter!!.getBookingGuestlistDetails()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAcceptGuestlistBinding.inflate(inflater, container, false)
        val view: View = binding.root

        // The constructor result is not kept here; the presenter field is dereferenced right
        // after, so this call has to reach setPresenter for the code below to work.
        AcceptGuestlistInvitePresenter(this)

        // The reference saved under "code" in onSaveInstanceState is restored first; a deep link
        // or extras still on the activity intent then overwrite it.
        if (savedInstanceState != null) {
            acceptGuestlistInvitePresenter!!.setBookingRef(savedInstanceState.getString("code"))
        }

        val extras = requireActivity().intent.extras
        val uri = requireActivity().intent.data
        if (uri != null) {
            val stringUri = uri.toString()
            // Only links containing "join-attendee-list" are used; the last path segment is taken
            // as the reference, so a path ending in /join-attendee-list/ABC123 yields ABC123. Any
            // other link leaves the reference as restored or unset.
            if (stringUri.contains("join-attendee-list")) {
                val pathSegments = uri.pathSegments
                // Guards last(), which would throw on an empty segment list.
                if (pathSegments.size != 0) {
                    val bookingRef: String = pathSegments.last()
                    acceptGuestlistInvitePresenter!!.setBookingRef(bookingRef)
                }
            }
        } else if (extras != null) {
            // A missing "booking_ref" extra gives an empty string, not null.
            acceptGuestlistInvitePresenter!!.setBookingRef(
                extras.getString("booking_ref", "")
            )
        } else {
            // Neither a link nor extras means there is nothing to show, so the host activity is
            // closed.
            requireActivity().finish()
        }

        init()
        initTicketHelper()

        // The first fetch happens here, after the reference is set and the helpers exist; its
        // reply arrives through setGuestListInvite or one of the error callbacks.
        acceptGuestlistInvitePresenter!!.getBookingGuestlistDetails()
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("code", acceptGuestlistInvitePresenter!!.getBookingRef())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back in the toolbar starts MainActivity and finishes this activity instead of popping
        // the back stack.
        binding.toolbarActionbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        binding.toolbarActionbar.setNavigationOnClickListener {
            val intent = Intent(requireContext(), MainActivity::class.java)
            startActivity(intent)
            requireActivity().finish()
        }

        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                binding.toolbarActionbar.setTitle(R.string.header_join_guestlist)
                binding.toolbarActionbar.setTitleTextColor(
                    UIUtils.getColor(requireContext(), R.color.theme_primary_text_color, null)
                )
            }
        }
    }

    override fun setClaimButtonText() {
        if (isActive()) {
            binding.buttonAccept.setText(R.string.button_join_guestlist)
        }
    }

    /**
     * The flag means a request is in progress: true swaps the Agree button for its spinner, false
     * restores the button.
     */
    override fun setGDPRAgreeButton(show: Boolean) {
        if (isActive()) {
            if (show) {
                binding.gdprPopUpLayout.buttonAgree.visibility = View.GONE
                binding.gdprPopUpLayout.progressBarGdpr.visibility = View.VISIBLE
            } else {
                binding.gdprPopUpLayout.buttonAgree.visibility = View.VISIBLE
                binding.gdprPopUpLayout.progressBarGdpr.visibility = View.GONE
            }
        }
    }

    override fun setGDPRPopupVisibility(visibility: Int) {
        if (isActive()) {
            binding.gdprPopUpLayout.gdprPopupLayout.visibility = visibility
        }
    }

    /**
     * Switches from the loading panel to the content, then fills every field from the invite;
     * event, venue and ticket type name are dereferenced with !!, so an invite missing any of them
     * throws here.
     */
    override fun setGuestListInvite(guestlistInvite: GuestListInvite) {
        binding.progress.visibility = View.GONE
        binding.noContent.visibility = View.GONE
        binding.main.visibility = View.VISIBLE

        var text = String.format(
            Locale.ENGLISH, getString(R.string.text_guestlist_invite_header), guestlistInvite.event!!.name
        )
        binding.textViewHeaderAcceptGuestlist.text = text

        text = guestlistInvite.ticketTypeName!!
        binding.textViewTicketTypeName.text = text

        // INVISIBLE rather than GONE keeps the line's space in the layout when there is no
        // category.
        var categoryName: String?
        if (guestlistInvite.ticketCategoryName != null) {
            binding.textViewTicketTypeCategoryName.visibility = View.VISIBLE
            categoryName = guestlistInvite.ticketCategoryName!!
            binding.textViewTicketTypeCategoryName.text = categoryName
        } else {
            binding.textViewTicketTypeCategoryName.visibility = View.INVISIBLE
        }

        // openTime is in seconds and is scaled to milliseconds for Calendar, e.g. 1700000000
        // becomes 1700000000000.
        val openTimeLong = guestlistInvite.event!!.openTime * 1000L
        val calOpening = Calendar.getInstance()
        calOpening.timeInMillis = openTimeLong.toLong()

        val venue = guestlistInvite.event!!.venue!!
        // All three calendars take the venue's time zone, so dates and hours are shown as venue
        // local time; TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        val tz = TimeZone.getTimeZone(venue.timezone)
        calOpening.timeZone = tz

        val closeTimeLong = guestlistInvite.event!!.closeTime * 1000L
        val calClosing = Calendar.getInstance()
        calClosing.timeInMillis = closeTimeLong.toLong()
        calClosing.timeZone = tz

        text = Utils.getMultiDateFormatted(calOpening, calClosing)
        binding.textViewEventDate.text = text

        // Twelve-hour clock with an am/pm marker, e.g. 9:30 followed by pm.
        val openTimeText: String = DateFormat.format("h:mmaaa", calOpening).toString()

        text = String.format(
            Locale.ENGLISH,
            getString(R.string.text_opens_at),
            Utils.getDateFormattedSuffixWithSmallDay(calOpening),
            openTimeText
        )
        binding.textViewEventOpeningTime.text = text

        // When the hour field parses as 0, the clock text is replaced by the midnight string while
        // the date part stays the same; the last-entry line below does the same.
        var hour: String = DateFormat.format("kk", calOpening).toString()
        if (Integer.parseInt(hour) == 0) {
            text = getString(R.string.text_midnight)
            var subText = String.format(
                Locale.ENGLISH,
                getString(R.string.text_opens_at),
                Utils.getDateFormattedSuffixWithSmallDay(calOpening),
                text
            )
            binding.textViewEventOpeningTime.text = subText
        }

        // Last entry comes from the invite itself, not the event, but uses the same venue time
        // zone.
        val lastEntryLong = guestlistInvite.lastEntryTime * 1000L
        val calLastEntryTime = Calendar.getInstance()
        calLastEntryTime.timeInMillis = lastEntryLong.toLong()
        calLastEntryTime.timeZone = tz

        val lastEntryText = DateFormat.format("h:mmaaa", calLastEntryTime).toString()
        text = String.format(
            Locale.ENGLISH,
            getString(R.string.text_last_entry_at_2),
            Utils.getDateFormattedSuffixWithSmallDay(calLastEntryTime),
            lastEntryText
        )
        binding.textViewTicketTypeLastEntry.text = text

        hour = DateFormat.format("kk", calLastEntryTime).toString()
        if (Integer.parseInt(hour) == 0) {
            text = getString(R.string.text_midnight)
            val subText = String.format(
                Locale.ENGLISH,
                getString(R.string.text_last_entry_at_2),
                Utils.getDateFormattedSuffixWithSmallDay(calLastEntryTime),
                text
            )
            binding.textViewTicketTypeLastEntry.text = subText
        }

        // For online events the name line shows the generic online label and the venue name moves
        // down to the address line.
        if (guestlistInvite.event!!.venue!!.online) {
            binding.textViewVenueName.setText(R.string.text_online_event)
            text = guestlistInvite.event!!.venue!!.name
            binding.textViewVenueAddress.text = text
        } else {
            text = guestlistInvite.event!!.venue!!.name
            binding.textViewVenueName.text = text

            try {
                val address = guestlistInvite.event!!.venue!!.address
                val city = guestlistInvite.event!!.venue!!.city
                val postcode = guestlistInvite.event!!.venue!!.postcode
                // Joined as "address, city postcode", e.g. parts A, B and C give "A, B C"; any
                // exception is reported to Sentry and the address line is left unchanged.
                val extracted = "$address, $city $postcode"
                binding.textViewVenueAddress.text = extracted
            } catch (e: Exception) {
                Sentry.captureException(e)
            }
        }

        // A required consent that the presenter does not yet consider valid turns the button into
        // Continue and prepares the popup text; otherwise the button reads as the join action
        // straight away.
        val gdpr = acceptGuestlistInvitePresenter!!.getRequiredGDPR()
        if (gdpr != null) {
            if (!acceptGuestlistInvitePresenter!!.isGDPRValid()) {
                binding.buttonAccept.setText(R.string.button_continue)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Blank lines become HTML breaks so paragraphs survive Html.fromHtml; the
                    // pre-N branch uses the older single-argument overload, and LinkMovementMethod
                    // makes links in the text clickable.
                    binding.gdprPopUpLayout.gdprTextview.text = Html.fromHtml(
                        gdpr.formattedTemplate!!.replace("\n\n", "<br /><br />"),
                        Html.FROM_HTML_MODE_LEGACY
                    )
                } else {
                    binding.gdprPopUpLayout.gdprTextview.text = Html.fromHtml(
                        gdpr.formattedTemplate!!.replace("\n\n", "<br /><br />")
                    )
                }
                binding.gdprPopUpLayout.gdprTextview.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.buttonAccept.setText(R.string.button_join_guestlist)
            }
        } else {
            binding.buttonAccept.setText(R.string.button_join_guestlist)
        }

        binding.buttonAccept.setOnClickListener {
            // The required consent is handled first: while it is invalid the click only opens the
            // popup and nothing is sent.
            if (acceptGuestlistInvitePresenter!!.getRequiredGDPR() != null) {
                if (!acceptGuestlistInvitePresenter!!.isGDPRValid()) {
                    setGDPRPopupVisibility(View.VISIBLE)
                    return@setOnClickListener
                }
            }

            if (isGdprValidated()) {
                setLoading(true)

                // Answers are sent as fresh Gdpr objects carrying only the view id and the answer,
                // where true means yes, false means no and null means unanswered; a checkbox gives
                // whether it is ticked.
                val gdprCheckboxList = ArrayList<Gdpr>()
                // Reads the field, not the local list of the same name declared just above; the
                // field is filled later in this method but before any click can happen.
                this.gdprCheckboxList?.let {
                    for (g in it) {
                        val view = g.currentView!!
                        if (view is RadioGroup) {
                            val radioYes = view.findViewById<RadioButton>(R.id.radio_affirmation)
                            val radioNo = view.findViewById<RadioButton>(R.id.radio_negation)

                            val gdpr = Gdpr().apply {
                                this.id = view.id
                                this.currentAnswer = when {
                                    radioYes.isChecked -> true
                                    radioNo.isChecked -> false
                                    else -> null
                                }
                            }
                            gdprCheckboxList.add(gdpr)
                        } else if (view is AppCompatCheckBox) {
                            gdprCheckboxList.add(Gdpr().apply { this.id = view.id; this.currentAnswer = view.isChecked })
                        }
                    }
                }

                // Optional answers go to validateGDPR with false, marking them as not the required
                // consent; with no optional entries the join request is sent directly.
                if (gdprCheckboxList.size > 0) {
                    acceptGuestlistInvitePresenter!!.validateGDPR(
                        false,
                        gdprCheckboxList,
                        guestlistInvite.ticketTypeId!!
                    )
                } else {
                    acceptGuestlistInvitePresenter!!.joinGuestlist()
                }
            } else {
                // An unanswered radio group that requires input stops here with a prompt, and
                // loading is never switched on.
                setSnackBarMessage(R.string.message_please_select_preference)
            }
        }

        // Rebuilt on every call; only entries whose required flag is false get an inline control,
        // and response types other than "checkbox" and "radio" are skipped and never added.
        gdprCheckboxList = ArrayList<Gdpr>()
        val gdprRequestCheckbox = guestlistInvite.gdprList
        if (gdprRequestCheckbox != null) {
            for (gDPRCheckbox in gdprRequestCheckbox) {
                if (!gDPRCheckbox.required) {
                    if (gDPRCheckbox.responseType == "checkbox") {
                        val cbV = layoutInflater
                            .inflate(R.layout.checkbox_gdpr, binding.gdprCheckboxLayout, false)
                        // The view id is set to the consent id so the answer objects built on
                        // click carry that id.
                        cbV.id = gDPRCheckbox.id
                        (cbV as AppCompatCheckBox).text = gDPRCheckbox.formattedTemplate
                        gDPRCheckbox.currentView = cbV
                        gdprCheckboxList!!.add(gDPRCheckbox)
                        binding.gdprCheckboxLayout.addView(cbV)
                    } else if (gDPRCheckbox.responseType == "radio") {
                        val options = gDPRCheckbox.responseTypeOptions
                        val cbV = layoutInflater
                            .inflate(R.layout.radio_gdpr, binding.gdprCheckboxLayout, false)

                        cbV.id = gDPRCheckbox.id
                        if (options != null) {
                            val radioYes = cbV.findViewById<RadioButton>(R.id.radio_affirmation)
                            val radioNo = cbV.findViewById<RadioButton>(R.id.radio_negation)
                            radioYes.text = options.affirmationText
                            radioNo.text = options.negativeText

                            // Tri-state default: true checks yes, false checks no, null leaves
                            // both unchecked, so a required answer must then be picked before
                            // isGdprValidated passes.
                            val defaultSelection = options.defaultSelection
                            if (defaultSelection == true) {
                                radioYes.isChecked = true
                            } else if (defaultSelection == false) {
                                radioNo.isChecked = true
                            } else if (defaultSelection == null) {
                                radioYes.isChecked = false
                                radioNo.isChecked = false
                            }
                        }
                        gDPRCheckbox.currentView = cbV
                        gdprCheckboxList!!.add(gDPRCheckbox)
                        binding.gdprCheckboxLayout.addView(cbV)
                    }
                }
            }
        }

        binding.gdprPopUpLayout.buttonCancel.paintFlags =
            binding.gdprPopUpLayout.buttonCancel.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Closing the popup also clears loading, so the accept button and touches come back.
        binding.gdprPopUpLayout.buttonCancel.setOnClickListener {
            setGDPRPopupVisibility(View.GONE)
            setLoading(false)
        }

        // Agreeing marks the required consent as answered yes and sends it alone with true as the
        // first argument; if the presenter has no required consent the button does nothing.
        binding.gdprPopUpLayout.buttonAgree.setOnClickListener {
            val list = ArrayList<Gdpr>()
            val gdprMain = acceptGuestlistInvitePresenter!!.getRequiredGDPR()
            if (gdprMain != null) {
                gdprMain.currentAnswer = true
                list.add(gdprMain)
                acceptGuestlistInvitePresenter!!.validateGDPR(
                    true,
                    list,
                    guestlistInvite.ticketTypeId!!
                )
            }
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until the false branch clears it,
     * so every true call must be followed by a false one or the screen stays frozen.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            binding.buttonAccept.visibility = View.GONE
            binding.progressLayoutLoading.visibility = View.VISIBLE
        } else {
            binding.buttonAccept.visibility = View.VISIBLE
            binding.progressLayoutLoading.visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun setSnackBarMessage(messageRef: Int) {
        Utils.displayMessage(messageRef, requireContext())
    }

    override fun setPresenter(presenter: AcceptGuestlistInviteContract.AcceptTransferBookingPresenter) {
        acceptGuestlistInvitePresenter = presenter
    }

    /**
     * Same panel as the JSON version, but the refresh link stays hidden, so this error offers no
     * retry.
     */
    override fun displayError(messageRef: Int) {
        if (activity != null) {
            binding.progress.visibility = View.VISIBLE
            binding.progressBar3.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            binding.main.visibility = View.GONE
            binding.textViewNoContent.setText(messageRef)
            binding.textViewRefresh.visibility = View.GONE
        }
    }

    /**
     * Titled with the guest-list header rather than the generic error header, and dismissible only
     * through its close button.
     */
    override fun displayErrorDialog(messageRef: Int) {
        if (activity != null) {
            MaterialDialog(requireActivity()).apply {
                title(R.string.header_guestlist)
                message(res = messageRef)
                cancelable(false)
                cancelOnTouchOutside(false)
                positiveButton(R.string.button_close)
                show()
            }
        }
    }
}
