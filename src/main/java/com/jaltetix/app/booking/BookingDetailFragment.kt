/*
 * Shows one booked ticket. The reference comes from the host activity's intent extras. The ticket
 * is then either read straight from the local ticket store or, when a gift reference is present,
 * fetched through the presenter first. The fragment fills in the QR codes, the summary card, the
 * transfer controls, the entry conditions, a tabbed pager and the protection terms. The presenter
 * drives the screen through the view callbacks, and bookingReferenceId is the shared key those
 * callbacks use to read tickets from TicketHelper. setPresenter must run before onCreateView,
 * because onCreateView dereferences the presenter with `!!` on both of its paths.
 */
package com.jaltetix.app.booking

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.BookingTabFragmentStatePagerAdapter
import com.jaltetix.app.booking.BookingDetailContract.BookingDetailPresenter
import com.jaltetix.app.booking.BookingDetailContract.BookingDetailView
import com.jaltetix.app.booking.transfer.TransferBookingActivity
import com.jaltetix.app.databinding.FragmentBookingBinding
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.User
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.setting.WebViewActivity
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.jaltetix.app.utils.qr.QRCodeEncoder
import com.jaltetix.app.view.CustomTypefaceSpan
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject
import com.google.zxing.WriterException

import java.time.OffsetDateTime
import java.util.Date
import java.util.TimeZone

import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus

import fenteza.magil.webloyalty.com.wlsbannerlib.ShowBannerFragment

/**
 * The host activity must be a BookingDetailActivity, because the scroll listener and
 * loadDataInView cast `activity` to it and call its methods with `!!`.
 */
class BookingDetailFragment : BaseFragment(), BookingDetailView {
    /**
     * Assigned through setPresenter. It is dereferenced with `!!` in onCreateView, loadDataInView
     * and the cancel-transfer dialog, so it must be set before the view is created.
     */
    var bookingDetailPresenter: BookingDetailPresenter? = null

    /**
     * Non-null only between onCreateView and onDestroyView. Reading `binding` outside that window
     * throws a NullPointerException.
     */
    private var _binding: FragmentBookingBinding? = null
    private val binding: FragmentBookingBinding
        get() = _binding!!

    /**
     * Created in onCreateView by initTicketHelper. It is the only source this fragment uses to
     * turn a reference string into a UserTicket.
     */
    private var ticketHelper: TicketHelper? = null
    /**
     * Kept so that onDestroyView can unregister exactly the listener that onCreateView added to
     * the activity's fragment manager.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null
    /**
     * Scroll offset at which the toolbar colour flips. It stays 0 until the first global layout
     * has run.
     */
    private var top = 0
    private var trackingName: String? = null
    /**
     * Lookup key for TicketHelper. It starts from the "ticketReference" extra and can later be
     * replaced by setBookingReferenceId or by the reference returned from the transfer screen.
     */
    private var bookingReferenceId: String? = ""
    /**
     * Copied from the ticket on every setTransfer call.
     */
    private var bookingGuestlistId: String? = ""

    /**
     * A non-empty value makes onCreateView fetch the booking through the presenter instead of
     * reading it locally.
     */
    private var bookingRefGift: String? = ""
    /**
     * Defaults to true here and in the extras read, so the booking-question form opens
     * automatically unless the caller passes false.
     */
    private var loyaltyOptOut = true

    /**
     * Encodes the string into a bitmap and puts it in the given image view. If encoding throws
     * WriterException, the stack trace is printed and the image view keeps whatever it showed
     * before.
     */
    private fun generateQR(qrString: String, imageView: ImageView) {
        val qrCodeEncoder = QRCodeEncoder(qrString, null, "TEXT_TYPE", toString(), 300)
        try {
            val bitmap = qrCodeEncoder.encodeAsBitmap()
            imageView.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds up `top` offsets while walking up the parent chain until it reaches the view whose
     * parent is the root view. For example, a view at top 40 inside a parent at top 200, where
     * that parent's parent is the root, gives 240. Every ancestor below the root must be a View
     * because of the cast.
     */
    private fun getRelativeTop(view: View): Int {
        return if (view.parent === view.rootView) {
            view.top
        } else {
            view.top + getRelativeTop(view.parent as View)
        }
    }

    private fun init() {
        // Tints the indeterminate spinner white with SRC_IN, so the drawable's own colours are
        // replaced while its alpha shape is kept.
        val poDrawable = PorterDuffColorFilter(
                UIUtils.getColor(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
        binding.progressBarLoading.indeterminateDrawable.setColorFilter(poDrawable)

        // Positions are only valid after layout. The listener therefore removes itself on its
        // first call and computes the threshold once.
        binding.topLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.topLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                top = getRelativeTop(binding.topLayout) - 140
            }
        })

        // With a threshold of 500, scrollY 600 selects colour 1 and scrollY 400 selects colour 0.
        // At exactly 500 neither branch runs, so the previous colour stays.
        binding.scrollViewPanel.viewTreeObserver.addOnScrollChangedListener {
            // The activity can be null while the fragment is detached, so the colour change is
            // skipped then.
            if (activity != null) {
                if (binding.scrollViewPanel.scrollY > top) {
                    (activity as BookingDetailActivity?)!!.setToolbarColor(1)
                } else if (binding.scrollViewPanel.scrollY < top) {
                    (activity as BookingDetailActivity?)!!.setToolbarColor(0)
                }
            }
        }
    }

    private fun makeTicketPlanClaim() {
        // The extras are the keys WebViewActivity reads to choose what page to show and which URL
        // to load.
        val webViewIntent = Intent(requireActivity(), WebViewActivity::class.java).putExtra("tag", "web_page")
        webViewIntent.putExtra("webview_url", "https://www.ticketplangroup.com/refund-application")
        webViewIntent.putExtra("webViewPage", 10)
        startActivity(webViewIntent)
    }

    /**
     * Shows the entry-conditions card only when the ticket has at least one condition, and hides
     * it otherwise.
     */
    private fun setEntryConditionsPanel(ticket: UserTicket) {
        if (ticket.entryConditionList != null && !ticket.entryConditionList!!.isEmpty()) {
            binding.cardEntryCondition.visibility = View.VISIBLE
            // Clearing the placeholder first means calling this again rebuilds the rows instead of
            // adding duplicates.
            binding.layoutEntryConditionPlaceholder.removeAllViews()
            val entryConditionsList = ticket.entryConditionList
            if (entryConditionsList != null && !entryConditionsList.isEmpty()) {
                for (i in entryConditionsList.indices) {
                    // Inflated with the placeholder as parent but with attach set to false, so the
                    // row gets the right layout params and is added explicitly below.
                    val view = requireActivity().layoutInflater.inflate(R.layout.entry_condition_booking_row, binding.layoutEntryConditionPlaceholder, false)
                    val logoView = view.findViewById<ImageView>(R.id.imageView_entry_logo)
                    // Glide shows the default entry-condition icon while the logo loads, or if it
                    // cannot be loaded.
                    Glide.with(requireActivity()).load(entryConditionsList[i].logo).apply(RequestOptions().placeholder(R.drawable.ic_entry_condition)).into(logoView)
                    // Lowercases the whole name and then uppercases its first character, so "NO
                    // RE-ENTRY" becomes "No re-entry". The name must be non-null and at least one
                    // character long for the substring calls.
                    val name = entryConditionsList[i].name!!.lowercase(Locale.ROOT).substring(0, 1).uppercase(Locale.ROOT) + entryConditionsList[i].name!!.lowercase(Locale.ROOT).substring(1)
                    val nameView = view.findViewById<TextView>(R.id.textView_entry_condition)
                    nameView.text = name
                    binding.layoutEntryConditionPlaceholder.addView(view)
                }
            }
        } else {
            binding.cardEntryCondition.visibility = View.GONE
        }
    }

    /**
     * Picks the tab layout. A ticket type of 6 gives tabType 1 with three tabs. Otherwise an
     * online venue gives tabType 3 with two tabs, and any other venue gives tabType 2 with two
     * tabs. The same count and type go to the adapter, so pages and tab labels line up.
     */
    private fun setTabs(ticket: UserTicket) {
        var numberOfTabs = 3
        var tabType = 1 /* event details, location and attendees */
        if (ticket.ticketType!!.type == 6) {
            tabType = 1
            numberOfTabs = 3
        } else if (ticket.event!!.venue!!.online) {
            tabType = 3 /* event details and event access */
            numberOfTabs = 2
        } else {
            tabType = 2 /* event details and location */
            numberOfTabs = 2
        }

        for (index in 1..numberOfTabs) {
            val tab: TabLayout.Tab = binding.tabLayout.newTab()
            binding.tabLayout.addTab(tab)
        }

        // Swiping is turned off, so pages change only when a tab is tapped.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = BookingTabFragmentStatePagerAdapter(requireActivity(), numberOfTabs, tabType)
        // The page transformer is used as a hook. Every time a page is transformed, the pager's
        // height is recomputed from that page, so the pager inside the scroll view fits the
        // visible page.
        binding.viewPager.setPageTransformer { currentPage, _ ->
            updatePagerHeightForChild(currentPage, binding.viewPager)
        }

        // Labels each tab from the tabType and position. Any position not listed under a tabType
        // is left without text or icon.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            when (tabType) {
                1 -> {
                    when (position) {
                        0 -> {
                            tab.setText(R.string.header_booking_tab_event_details)
                            tab.setIcon(R.drawable.ic_tab_event_details)
                        }
                        1 -> {
                            tab.setText(R.string.header_booking_tab_location)
                            tab.setIcon(R.drawable.ic_tab_location)
                        }
                        2 -> {
                            tab.setText(R.string.header_booking_tab_attendees)
                            tab.setIcon(R.drawable.ic_tab_attendees)
                        }
                    }
                }
                2 -> {
                    when (position) {
                        0 -> {
                            tab.setText(R.string.header_booking_tab_event_details)
                            tab.setIcon(R.drawable.ic_tab_event_details)
                        }
                        1 -> {
                            tab.setText(R.string.header_booking_tab_location)
                            tab.setIcon(R.drawable.ic_tab_location)
                        }
                    }
                }
                3 -> {
                    when (position) {
                        0 -> {
                            tab.setText(R.string.header_booking_tab_event_details)
                            tab.setIcon(R.drawable.ic_tab_event_details)
                        }
                        1 -> {
                            tab.setText(R.string.header_booking_tab_event_access)
                            tab.setIcon(R.drawable.ic_tab_online)
                        }
                    }
                }
            }
        }.attach()
    }

    private fun setTicketPlanTerms(ticket: UserTicket) {
        // The card appears only for protected tickets owned by the current user. `isOwner` must be
        // non-null when `hasTicketProtection` is true.
        if (ticket.hasTicketProtection && ticket.isOwner!!) {
            binding.cardViewTicketPlan.visibility = View.VISIBLE

            // Both fonts are loaded from the app's assets on every call. A missing asset file
            // makes createFromAsset throw.
            val montserratBoldFont = Typeface.createFromAsset(requireContext().assets, "Montserrat-Bold.otf")
            val montserratRegularFont = Typeface.createFromAsset(requireContext().assets, "Montserrat-Regular.otf")
            val start = getString(R.string.text_ticket_plan_terms_start)
            val builderStart = SpannableString(start)
            // Start and end segments use the regular font in the primary text colour. Only the
            // middle segment is bold, sized and clickable.
            builderStart.setSpan(CustomTypefaceSpan("", montserratRegularFont), 0, start.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val style = ForegroundColorSpan(resources.getColor(R.color.theme_primary_text_color, null))
            builderStart.setSpan(style, 0, start.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            // A pixel size taken from a dimension resource, given to AbsoluteSizeSpan, which
            // expects pixels by default.
            val seeTerms = requireContext().resources.getDimensionPixelSize(R.dimen.text_font_size_14sp)

            val middle = getString(R.string.text_ticket_plan_terms_middle)
            val builderMiddle = SpannableString(middle)
            builderMiddle.setSpan(AbsoluteSizeSpan(seeTerms), 0, middle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            builderMiddle.setSpan(CustomTypefaceSpan("", montserratBoldFont), 0, middle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                // Tapping the middle segment opens the terms document through
                // seeTermsAndConditionTicketPlan.
                override fun onClick(textView: View) {
                    seeTermsAndConditionTicketPlan()
                }

                // Overrides the default link look so the segment is drawn in the theme colour and
                // underlined.
                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = resources.getColor(R.color.theme_primary, null)
                    textPaint.isUnderlineText = true
                }
            }
            builderMiddle.setSpan(clickableSpan, 0, builderMiddle.length, 0)


            val end = getString(R.string.text_ticket_plan_terms_end)
            val builderEnd = SpannableString(end)
            builderEnd.setSpan(CustomTypefaceSpan("", montserratRegularFont), 0, end.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val style2 = ForegroundColorSpan(resources.getColor(R.color.theme_primary_text_color, null))
            builderEnd.setSpan(style2, 0, end.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            // Without LinkMovementMethod, the TextView does not pass touches to the ClickableSpan,
            // and onClick would never fire.
            binding.textViewTicketPlanTerms.movementMethod = LinkMovementMethod.getInstance()
            // The three segments are joined with single spaces. SPANNABLE keeps the spans attached
            // to the displayed text.
            binding.textViewTicketPlanTerms.setText(TextUtils.concat(builderStart, " ", builderMiddle, " ", builderEnd), TextView.BufferType.SPANNABLE)
            binding.buttonMakeAClaim.setOnClickListener { makeTicketPlanClaim() }
        } else {
            binding.cardViewTicketPlan.visibility = View.GONE

        }
    }

    private fun setTopCardData(ticket: UserTicket) {
        // The main QR always encodes the booking reference, which must be non-null.
        generateQR(ticket.referenceId!!, binding.imageViewQr)

        // A second QR card is shown only when the ticket carries a separate barcode value.
        if (ticket.detBarcode != null) {
            binding.cardDetBarcode.visibility = View.VISIBLE
            generateQR(ticket.detBarcode!!, binding.imageViewDetQr)
        } else {
            binding.cardDetBarcode.visibility = View.GONE
        }

        // For ticket type 6, the count shown is numberOfEntries under the seats header. The name
        // comes from the stored user record instead of the ticket.
        if (ticket.ticketType!!.type == 6) {
            binding.textviewNumberTicketHeader.setText(R.string.header_booking_number_of_seats)
            binding.textviewNumberTicketText.text = ticket.numberOfEntries.toString()
            // Deserialises the signed-in user from the JSON kept in preferences on each call. That
            // JSON must produce a non-null User.
            val user = BaseApplication.instance.gson.fromJson(FixrPref.userJson, User::class.java)
            binding.textviewUserNameText.text = String.format(getString(R.string.text_user_name), user.firstName, user.lastName)
            binding.textviewTicketTypeHeader.setText(R.string.header_booking_ticket_type_table)
        } else {
            binding.textviewNumberTicketHeader.setText(R.string.header_booking_number_of_tickets)
            binding.textviewNumberTicketText.text = ticket.numberTickets.toString()
            binding.textviewUserNameText.text = ticket.userName
            binding.textviewTicketTypeHeader.setText(R.string.header_booking_ticket_type_normal)
        }

        // The minimum-spend rows appear only for ticket types 5 and 6.
        if (ticket.ticketType!!.type == 5 || ticket.ticketType!!.type == 6) {
            binding.textviewMinSpendHeader.visibility = View.VISIBLE
            binding.textviewMinSpendText.visibility = View.VISIBLE

            // Whole amounts are shown without decimals, and fractional amounts with at least two.
            // A minimumSpend of 150.0 gives floor 150 and remainder 0, so "150" is shown. A
            // minimumSpend of 150.5 gives remainder 0.5, so numberFormat yields "150.50" in the
            // device locale.
            if (ticket.ticketType!!.minimumSpend > 0) {
                val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
                numberFormat.minimumFractionDigits = 2
                val floorValue: Int = ticket.ticketType!!.minimumSpend.toInt()
                val remainder: Double = ticket.ticketType!!.minimumSpend - floorValue
                val minSpendText: String
                minSpendText = if (remainder > 0) {
                    String.format(Locale.ENGLISH, getString(R.string.text_booking_table_with_min_spend),
                            Utils.getCurrencySymbol(ticket.ticketType!!.currency), numberFormat.format(ticket.ticketType!!.minimumSpend))
                } else {
                    String.format(Locale.ENGLISH, getString(R.string.text_booking_table_with_min_spend),
                            Utils.getCurrencySymbol(ticket.ticketType!!.currency), floorValue.toString())
                }
                binding.textviewMinSpendText.text = minSpendText
            } else {
                // A spend of zero or less uses the no-minimum template, which gets only the
                // currency symbol.
                binding.textviewMinSpendText.text = String.format(Locale.ENGLISH, getString(R.string.text_booking_table_with_no_min_spend),
                        Utils.getCurrencySymbol(ticket.ticketType!!.currency))
            }
        } else {
            binding.textviewMinSpendHeader.visibility = View.GONE
            binding.textviewMinSpendText.visibility = View.GONE
        }

        binding.textviewEventNameText.text = ticket.event!!.name
        binding.textviewTicketTypeText.text = ticket.ticketType!!.name
        //Ticket Category
        if (ticket.ticketType!!.ticketCategory != null) {
            binding.textviewTicketTypeCategoryHeader.visibility = View.VISIBLE
            binding.textviewTicketTypeCategoryText.visibility = View.VISIBLE
            binding.textviewTicketTypeCategoryText.text = ticket.ticketType!!.ticketCategory!!.name
        } else {
            binding.textviewTicketTypeCategoryHeader.visibility = View.GONE
            binding.textviewTicketTypeCategoryText.visibility = View.GONE
        }

        if (ticket.event!!.venue!!.online) {
            binding.textviewOnlineTag.visibility = View.VISIBLE
        } else {
            binding.textviewOnlineTag.visibility = View.GONE
        }

        // A time slot replaces the opening time with the slot start and hides the last-entry rows.
        // Without a slot, the event's openTime is used instead, read as seconds and multiplied by
        // 1000.
        if (ticket.timeSlot != null) {
            binding.textviewOpeningTimeHeader.setText(R.string.header_booking_time)
            binding.textviewLastEntryTimeHeader.visibility = View.GONE
            binding.textviewLastEntryTimeText.visibility = View.GONE
            // validFrom must be an ISO-8601 date-time with an offset. OffsetDateTime.parse throws
            // DateTimeParseException otherwise.
            val date: Date = Date.from(OffsetDateTime.parse(ticket.timeSlot!!.validFrom!!).toInstant())
            val occurrenceTimeCal: Calendar = Calendar.getInstance()
            // The calendar is moved into the venue's time zone, so the formatted time is local to
            // the venue and not to the device.
            occurrenceTimeCal.timeZone = TimeZone.getTimeZone(ticket.event!!.venue!!.timezone!!)
            occurrenceTimeCal.timeInMillis = date.time
            binding.textviewOpeningTimeText.text = Utils.getDateFormattedWithTimeZoneAnd24h(occurrenceTimeCal)
        } else {
            binding.textviewOpeningTimeText.text = Utils.getDateFormattedWithTimeZoneAnd24h(ticket.event!!.venue!!.timezone!!, ticket.event!!.openTime.toLong() * 1000)
        }

        // The last-entry value is always written from lastEntry in seconds, even when the
        // time-slot branch has hidden its rows.
        binding.textviewLastEntryTimeText.text = Utils.getDateFormattedWithTimeZoneAnd24h(ticket.event!!.venue!!.timezone!!, ticket.ticketType!!.lastEntry.toLong() * 1000)

    }

    /**
     * Chooses one of three transfer states. A non-transferable ticket gets a greyed, disabled
     * button. A transferable ticket past its deadline gets the same disabled look. Otherwise, an
     * owner with a non-empty share link sees the pending-transfer card instead of the button. Each
     * call re-sets all three click listeners, replacing the earlier ones.
     */
    private fun setTransfer(ticket: UserTicket) {
        val cal = Calendar.getInstance()
        val calCurrent = Calendar.getInstance()
        // The deadline is stored in seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms.
        val millisTimeStam = ticket.transferDeadline.toLong() * 1000
        // The zone is set, but the comparison below uses epoch milliseconds, so the zone does not
        // affect the result.
        cal.timeZone = TimeZone.getTimeZone(ticket.event!!.venue!!.timezone)
        cal.timeInMillis = millisTimeStam
        bookingGuestlistId = ticket.guestlistId

        val poDrawable = PorterDuffColorFilter(UIUtils.getColor(resources, R.color.disable_grey, null), PorterDuff.Mode.SRC_IN)

        if (ticket.isTransferable) {
            //check if transfer date past current date & disable transfer button
            if (cal.timeInMillis < calCurrent.timeInMillis) {
                binding.imageViewTransferIcon.colorFilter = poDrawable
                binding.transferButton.isEnabled = false
                binding.textviewTransferText.setText(R.string.header_booking_transfer_ticket_disable)
                binding.textviewTransferText.setTextColor(UIUtils.getColor(resources, R.color.disable_grey, null))
                binding.cardViewPendingTransfer.visibility = View.GONE
            } else {
                // Short-circuit evaluation means `isOwner` is only dereferenced once a non-empty
                // share link exists.
                if (ticket.shareLink != null && ticket.shareLink != "" && ticket.isOwner!!) {
                    binding.transferButton.visibility = View.GONE
                    binding.cardViewPendingTransfer.visibility = View.VISIBLE

                    // Any count above 1 selects the plural wording, and 0 or 1 selects the
                    // singular.
                    if (ticket.numberTickets > 1) {
                        binding.headerBookingTransferAwaiting.setText(R.string.header_booking_transfer_awaiting_plurial)
                        binding.headerBookingTransferContent.setText(R.string.header_booking_transfer_your_friend_plurial)
                    } else {
                        binding.headerBookingTransferAwaiting.setText(R.string.header_booking_transfer_awaiting)
                        binding.headerBookingTransferContent.setText(R.string.header_booking_transfer_your_friend)
                    }
                } else {
                    binding.cardViewPendingTransfer.visibility = View.GONE
                }
            }
        } else {
            binding.transferButton.isEnabled = false
            binding.imageViewTransferIcon.colorFilter = poDrawable
            binding.textviewTransferText.setText(R.string.header_booking_transfer_ticket_disable)
            binding.textviewTransferText.setTextColor(UIUtils.getColor(resources, R.color.disable_grey, null))
            binding.cardViewPendingTransfer.visibility = View.GONE
        }

        binding.buttonShareTransferLink.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
            var message = ""
            // Exactly one ticket uses the singular share template, and any other count uses the
            // plural one. Both receive the count and the share link.
            if (ticket.numberTickets == 1) {
                message = String.format(Locale.ENGLISH, getString(R.string.utils_share_gift_ticket), ticket.numberTickets.toString(), ticket.shareLink)
            } else {
                message = String.format(Locale.ENGLISH, getString(R.string.utils_share_gift_tickets), ticket.numberTickets.toString(), ticket.shareLink)
            }

            val sendIntent2 = Intent()
            sendIntent2.action = Intent.ACTION_SEND
            sendIntent2.putExtra(Intent.EXTRA_TEXT, message)
            sendIntent2.type = "text/plain"

            // A null chooser title leaves the system's default chooser heading in place.
            val shareIntent = Intent.createChooser(sendIntent2, null)
            startActivity(shareIntent)
        }

        binding.buttonCancelTransferLink.setOnClickListener { view ->
            MaterialDialog(requireActivity()).show {
                title(R.string.header_cancel_gift)
                message(R.string.message_cancel_gift_link)
                // On confirmation, touches are blocked and the cancel button is swapped for a
                // spinner. This lasts until setCancelTransferLoading(false) is called.
                positiveButton(R.string.button_yes) {
                    setCancelTransferLoading(true)
                    bookingDetailPresenter!!.deleteTransferLink()
                }
                negativeButton(R.string.button_no)
            }
        }

        binding.transferButton.setOnClickListener { view ->
            val intent = Intent(activity, TransferBookingActivity::class.java)
            intent.putExtra("ticketFragmentTag", "ticket_gift")
            intent.putExtra("ticketFragmentName", "")
            intent.putExtra("ticketReference", bookingReferenceId)
            intent.putExtra("ticketFragmentReShare", false)
            // Launched through startForTicketResult, so a successful transfer reloads the ticket
            // under whatever reference the transfer screen returns.
            startForTicketResult.launch(intent)
        }
    }

    private fun updatePagerHeightForChild(view: View, pager: ViewPager2) {
        // Posted so the page has its width before it is measured.
        view.post {
            // An exact width with an unspecified height gives the page's natural content height at
            // the current width.
            val wMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            val hMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(wMeasureSpec, hMeasureSpec)
            // Reassigning the layout params makes the pager request a new layout with the measured
            // height.
            pager.layoutParams = (pager.layoutParams)
                    .also { lp ->
                        lp.height = view.measuredHeight
                    }
            pager.invalidate()
        }
    }

    /**
     * Registered as a property initializer, because Activity Result APIs must be registered before
     * the fragment is created. It shows a confirmation snackbar only when the form returns
     * RESULT_OK.
     */
    private val startForTicketFormResult = registerForActivityResult(
            StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val v = activity?.findViewById<View>(android.R.id.content)
            if (v != null)
                Snackbar.make(v, getString(R.string.message_ticket_form), Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * On RESULT_OK the returned reference becomes the new key. A null or empty reference closes
     * the activity. Otherwise the ticket is re-read, so the transfer state and top card are
     * redrawn, and a sticky event is posted for the booking list. TicketHelper must return a
     * ticket for that reference.
     */
    private val startForTicketResult = registerForActivityResult(
            StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                bookingReferenceId = data.getStringExtra("ticketReference")
                if (bookingReferenceId == null) requireActivity().finish() else if (bookingReferenceId == "") requireActivity().finish() else {
                    val userTicket: UserTicket = getTicketHelper()!!.getUserTicket(bookingReferenceId!!)!!
                    setTransfer(userTicket)
                    setTopCardData(userTicket)
                    EventBus.getDefault().postSticky(BusStop.RefreshTicketBookingListEvent())
                }
            }
        }
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * Reveals the booking content and hides both the loading and empty states.
     */
    override fun displayBooking() {
        binding.topLayout.visibility = View.VISIBLE
        binding.cardViewTabs.visibility = View.VISIBLE
        binding.cardEntryCondition.visibility = View.VISIBLE
        binding.loadingContent.visibility = View.GONE
        binding.noContent.visibility = View.GONE
    }

    override fun displayErrorMessage(error: JsonObject?, code: Int) {
        Utils.handleError(error, activity, code)
    }

    override fun displayMessage(messageId: Int) {
        Utils.displayMessage(messageId, activity)
    }

    /**
     * The reverse of displayBooking. Only the empty-state view stays visible.
     */
    override fun errorRetrievingBooking() {
        binding.loadingContent.visibility = View.GONE
        binding.noContent.visibility = View.VISIBLE
        binding.topLayout.visibility = View.GONE
        binding.cardViewTabs.visibility = View.GONE
        binding.cardEntryCondition.visibility = View.GONE
    }

    /**
     * Null until initTicketHelper has run in onCreateView.
     */
    override fun getTicketHelper(): TicketHelper? {
        return ticketHelper
    }

    fun initTicketHelper() {
        ticketHelper = TicketHelper(activity)
    }

    /**
     * True only while the fragment is attached to an activity.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * Reveals the content and reads the ticket for bookingReferenceId. If no ticket is found, the
     * activity is closed. Otherwise the ticket is handed to the activity and the presenter before
     * the panels are drawn.
     */
    override fun loadDataInView() {
        binding.loadingContent.visibility = View.GONE
        binding.cardViewTabs.visibility = View.VISIBLE
        binding.cardEntryCondition.visibility = View.VISIBLE
        binding.topLayout.visibility = View.VISIBLE
        val userTicket: UserTicket? = getTicketHelper()!!.getUserTicket(bookingReferenceId!!)
        if (userTicket == null) {
            requireActivity().finish()
        } else {
            // Set calender to get local time
            val nowCal = Calendar.getInstance()
            val venueTimezone = TimeZone.getTimeZone(userTicket.event!!.venue!!.timezone)
            // Booking question time
            val bookingQuestionCal = Calendar.getInstance()
            // The questions deadline is the event's closeTime in seconds. The zone set next does
            // not change the millisecond value that is compared.
            bookingQuestionCal.timeInMillis = userTicket.event!!.closeTime.toLong() * 1000
            bookingQuestionCal.timeZone = venueTimezone

            (activity as BookingDetailActivity?)!!.setCurrentUserTicket(userTicket)

            bookingDetailPresenter!!.setUserTicket(userTicket)
            // The order-reference rows appear only when the ticket has a non-empty order
            // reference.
            if (userTicket.orderReference.isNullOrEmpty()) {
                binding.textviewOrderRefHeader.visibility = View.GONE
                binding.textviewOrderRefText.visibility = View.GONE
            } else {
                binding.textviewOrderRefHeader.visibility = View.VISIBLE
                binding.textviewOrderRefText.visibility = View.VISIBLE
                binding.textviewOrderRefText.text = userTicket.orderReference
            }

            // When not opted out, unanswered questions before the deadline are offered through a
            // card and button. When opted out, the card stays hidden and the question form opens
            // straight away under the same conditions.
            if (!loyaltyOptOut) {
                if (!userTicket.questionsAnswered && bookingQuestionCal.timeInMillis > nowCal.timeInMillis) {
                    binding.cardViewAdditional.visibility = View.VISIBLE
                    binding.headerQuestionDescription.text = String.format(Locale.ENGLISH, getString(R.string.text_more_information), userTicket.organiser!!.name)

                    binding.buttonAdditionalQuestion.setOnClickListener { view ->
                        val intent = Intent(activity, BookingAdditionalQuestionActivity::class.java)
                        intent.putExtra("ticket_url", userTicket.questionsURL)
                        intent.putExtra("reference", userTicket.referenceId)
                        intent.putExtra("id", userTicket.id)
                        startForTicketFormResult.launch(intent)
                        // Replaces the default activity transition with a fade, applied right
                        // after the launch.
                        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }
                } else binding.cardViewAdditional.visibility = View.GONE
            } else {
                binding.cardViewAdditional.visibility = View.GONE
                if (!userTicket.questionsAnswered && bookingQuestionCal.timeInMillis > nowCal.timeInMillis) {
                    val intent = Intent(activity, BookingAdditionalQuestionActivity::class.java)
                    intent.putExtra("ticket_url", userTicket.questionsURL)
                    intent.putExtra("reference", userTicket.referenceId)
                    intent.putExtra("id", userTicket.id)
                    startForTicketFormResult.launch(intent)
                    requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            }

            // Panels are drawn after the presenter has the ticket. setTabs adds tabs and sets a
            // new adapter on each call.
            setTransfer(userTicket)
            setTopCardData(userTicket)
            setEntryConditionsPanel(userTicket)
            setTabs(userTicket)
            setTicketPlanTerms(userTicket)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBookingBinding.inflate(inflater, container, false)
        val rootView: View = binding.root

        // Extras come from the host activity's intent, not from fragment arguments.
        val bookingDetailActivity = requireActivity()
        val intent = bookingDetailActivity.intent
        val bundle = intent.extras
        if (bundle == null) {
            // finish() does not stop this method. It carries on with the field defaults, including
            // an empty reference.
            requireActivity().finish()
        } else {
            bookingReferenceId = bundle.getString("ticketReference", "")
            loyaltyOptOut = bundle.getBoolean("loyaltyOptOut", true)
            trackingName = bundle.getString("tracker")
            bookingRefGift = bundle.getString("booking_ref", "")
        }

        init()
        initTicketHelper()

        // The gift path keeps only the loading view visible while the presenter fetches the
        // booking. The visibility stays that way until displayBooking, loadDataInView or
        // errorRetrievingBooking changes it.
        if (bookingRefGift != null && bookingRefGift != "") {
            binding.loadingContent.visibility = View.VISIBLE
            binding.cardViewTabs.visibility = View.GONE
            binding.cardEntryCondition.visibility = View.GONE
            binding.topLayout.visibility = View.GONE

            bookingDetailPresenter!!.getBooking(bookingRefGift!!)
        } else loadDataInView()

        // Let the banner remove itself and scroll back to the top when the back stack changes
        backStackListener = FragmentManager.OnBackStackChangedListener {
                    val showBannerFragment = requireActivity().supportFragmentManager
                            .findFragmentByTag("banner_fragment") as ShowBannerFragment?
                    showBannerFragment?.setAutoRemove(true)

                    // The listener touches `binding`, which is why it must be removed in
                    // onDestroyView before the binding is cleared.
                    binding.scrollViewPanel.scrollY = 0
                }
        requireActivity().supportFragmentManager.addOnBackStackChangedListener(backStackListener!!)

        return rootView
    }

    override fun onDestroyView() {
        // Removed before the binding is nulled, so a later back-stack change cannot reach a
        // cleared binding.
        backStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
        _binding = null
    }

    override fun setBookingReferenceId(referenceId: String) {
        bookingReferenceId = referenceId
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches while the cancel request is in
     * progress. The false branch clears it and restores the cancel button.
     */
    override fun setCancelTransferLoading(isLoading: Boolean) {
        if (isLoading) {
            val window = activity?.window
            window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            binding.buttonCancelTransferLink.visibility = View.GONE
            binding.progressLayoutLoading.visibility = View.VISIBLE
        } else {
            binding.buttonCancelTransferLink.visibility = View.VISIBLE
            binding.progressLayoutLoading.visibility = View.GONE

            val window = activity?.window
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun setPendingTransferVisibility(isVisible: Boolean) {
        // Lets the presenter show or hide the pending-transfer card, for example after the link
        // has been cancelled.
        if (isVisible) binding.cardViewPendingTransfer.visibility = View.VISIBLE else binding.cardViewPendingTransfer.visibility = View.GONE
    }

    override fun setTransferVisibility(isVisible: Boolean) {
        if (isVisible) binding.transferButton.visibility = View.VISIBLE else binding.transferButton.visibility = View.GONE
    }

    override fun setPresenter(presenter: BookingDetailPresenter) {
        bookingDetailPresenter = presenter
    }


    private fun seeTermsAndConditionTicketPlan() {
        // Opens the terms document with ACTION_VIEW through a chooser, so the user picks the app
        // that displays it.
        val builderTerms = Intent.createChooser(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://cdn.example/docs/ticketplan-refund-promise.pdf")), "Choose from below")
        startActivity(builderTerms)
    }
}
