/*
 * Shows who holds places on a booked ticket and lets people change that list. The holder's row
 * comes first, then other attendees, then numbered blank rows up to the ticket's entry count. Data
 * flows from the host activity's ticket, or the presenter's newer copy, through setAttendeesList,
 * which rebuilds the rows and wires the share and copy-link actions. Remove and leave actions go
 * through confirmation dialogs to the presenter, which calls back into updateAttendeeListDb to
 * update the stored ticket and drop the row. The binding, the ticket and isLastEntryInPast must be
 * set in onCreateView before any of this runs.
 */
package com.jaltetix.app.booking

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.databinding.FragmentBookingTabAttendeesBinding
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.User
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Logger
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.material.snackbar.Snackbar

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Booking detail page - attendees (Top part)
 *
 */
class BookingTabAttendeesFragment : BaseFragment(), BookingDetailContract.BookingTabAttendeesView {

    /**
     * Backing field for the view binding; it is non-null only between onCreateView and
     * onDestroyView.
     */
    private var _binding: FragmentBookingTabAttendeesBinding? = null
    /**
     * Throws NullPointerException when used outside the view's lifetime, which is why runRefresh
     * and stopRefresh catch that exception.
     */
    private val binding get() = _binding!!

    /**
     * Filled through setPresenter; setAttendeesList and the click handlers dereference it with !!,
     * so it must be set before init() runs.
     */
    @JvmField
    var bookingTabAttendeesPresenter: BookingDetailContract.BookingTabAttendeesPresenter? = null
    
    /**
     * Row views kept in the same order as the children of the attendee placeholder layout, so a
     * row can be removed from both together.
     */
    private var mAllTicketsItemView: MutableList<View>? = null
    /**
     * Taken from the host activity in onCreateView and replaced by the presenter's copy whenever
     * setAttendeesList finds one.
     */
    lateinit var userTicket: UserTicket
    /**
     * Computed once in init(); it hides the remove and leave buttons and disables sharing once the
     * last entry time has passed.
     */
    private var isLastEntryInPast = false
    private var ticketHelper: TicketHelper? = null

    /**
     * Delegates to Utils with the host activity, which may be null if the fragment is detached.
     */
    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * Create Attendee view items, followed by empty items for the free entries
     *
     * @param list               List to be used
     * @param isAttendeesFull    whether the current user owns the booking
     * @param currentUserId      id of the user
     * @param guestlistId        guestlist ID
     */
    private fun createAttendeeContainerItems(list: List<UserTicket.Attendee>, isAttendeesFull: Boolean, currentUserId: Int, guestlistId: String) {
        // A new list is made on each rebuild; setAttendeesList clears the container first so the
        // list and the children stay in step.
        mAllTicketsItemView = ArrayList()

        var counter = 0
        val len = list.size

        while (counter < len) {
            // Only the first row (index 0) is marked as the ticket holder; every later attendee
            // gets status 1.
            val status = if (counter != 0) 1 else 0
            mAllTicketsItemView?.add(makeAttendeeContainerItem(list[counter], status, binding.layoutBookingTabAttendeeListPlaceholder, isAttendeesFull, currentUserId, counter + 1, guestlistId))

            // get(counter) returns the view just added, because the list grows by one each pass.
            binding.layoutBookingTabAttendeeListPlaceholder.addView(mAllTicketsItemView?.get(counter))
            counter++
        }

        // Blank rows continue the numbering after the real attendees. Example: 2 attendees and 5
        // entries give rows 1-2 filled and rows 3, 4 and 5 blank.
        var numberOfEntries = list.size
        val totalNumberOfEntries = userTicket.numberOfEntries

        while (numberOfEntries < totalNumberOfEntries) {
            // Status 0 occurs here only when the attendee list is empty, so only that first blank
            // row hides its separator.
            val status = if (numberOfEntries != 0) 1 else 0
            mAllTicketsItemView?.add(makeAttendeeEmptyContainerItem(status, binding.layoutBookingTabAttendeeListPlaceholder, numberOfEntries + 1))
            binding.layoutBookingTabAttendeeListPlaceholder.addView(mAllTicketsItemView?.get(numberOfEntries))
            numberOfEntries++
        }
    }

    private fun init() {
        // Throws if the event, venue or ticket type is missing; the fragment cannot be built
        // without them.
        val userTicketEvent = userTicket.event!!
        val timeZoneId = userTicketEvent.venue!!.timezone
        val eventTimeZone = TimeZone.getTimeZone(timeZoneId)

        val ticketType = userTicket.ticketType!!
        // lastEntry is treated as seconds and scaled to milliseconds before it goes into the
        // Calendar.
        val eventTicketType = ticketType.lastEntry * 1000L // In Miliseconds

        // Get the last entry date
        val lastEntryDate = Calendar.getInstance()
        lastEntryDate.timeInMillis = eventTicketType.toLong()
        lastEntryDate.timeZone = eventTimeZone

        val currentTime = Calendar.getInstance()
        currentTime.timeZone = eventTimeZone

        // Compared as epoch milliseconds. Example: a last entry of 1000 s gives 1,000,000 ms,
        // which is in the past for any current clock.
        isLastEntryInPast = lastEntryDate.timeInMillis < currentTime.timeInMillis

        // The list is drawn once here; the refresh click later asks the presenter for fresh
        // attendees while the icon spins.
        setAttendeesList()
        binding.imageviewBookingTabAttendeeListRefresh.setOnClickListener {
            runRefresh()
            bookingTabAttendeesPresenter!!.getBookingAttendees(userTicket.referenceId!!)
        }
    }

    /**
     * Creates an attendee view
     *
     * @param ticket             Attendee reference
     * @param status             0-ticket holder, 1-other attendee
     * @param layoutContainer    place to add the view
     * @param isAttendeesFull    whether the current user owns the booking
     * @param currentUserId      id of the user
     * @param position           position of the attendee
     * @param guestlistId        guestlist ID
     * @return the attendee view
     */
    @SuppressLint("ResourceType")
    private fun makeAttendeeContainerItem(ticket: UserTicket.Attendee, status: Int, layoutContainer: ViewGroup, isAttendeesFull: Boolean, currentUserId: Int, position: Int, guestlistId: String): View {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.attendee_item, layoutContainer, false)
        // The view id is the attendee's id, with a fixed fallback when the id is null.
        view.id = ticket.id ?: -5

        val textViewRemove = view.findViewById<TextView>(R.id.textView_remove)
        val textViewTicketHolder = view.findViewById<TextView>(R.id.textView_ticket_holder)
        val textViewUserName = view.findViewById<TextView>(R.id.textView_user_name)
        val textViewUserIndex = view.findViewById<TextView>(R.id.textView_number_in_list)
        val separator = view.findViewById<View>(R.id.separator)

        textViewUserName.text = ticket.userName
        // The position shown is 1-based; the caller passes counter + 1.
        val position1 = String.format(Locale.ENGLISH, getString(R.string.text_attendee_position), position)
        textViewUserIndex.text = position1

        when (status) {
            0 -> {
                textViewRemove.visibility = View.GONE
                textViewTicketHolder.visibility = View.VISIBLE
                separator.visibility = View.GONE
            }
            1 -> {
                textViewTicketHolder.visibility = View.GONE
                // The owner can remove any non-holder attendee, but only until the last entry
                // time.
                if (isAttendeesFull) {
                    if (!isLastEntryInPast) {
                        textViewRemove.visibility = View.VISIBLE
                        textViewRemove.setText(R.string.text_remove)
                        textViewRemove.setOnClickListener {
                            val notificationModal = MaterialDialog(requireActivity())
                            notificationModal.title(R.string.header_remove_attendee)
                            notificationModal.message(R.string.message_remove_attendee)
                            notificationModal.positiveButton(R.string.button_yes) {
                                // The row view is handed to the presenter so that
                                // updateAttendeeListDb can later detach this exact row.
                                bookingTabAttendeesPresenter!!.removeAttendee(ticket.id!!, view, userTicket.referenceId!!)
                            }
                            notificationModal.negativeButton(R.string.button_no)
                            notificationModal.show()
                        }
                    }
                } else {
                    // A non-owner sees a Leave action only on their own row, matched against the
                    // stored user's id.
                    if (ticket.userId!! == currentUserId) {
                        // Not yet last entry ? Show leave button
                        if (!isLastEntryInPast) {
                            textViewRemove.visibility = View.VISIBLE
                            textViewRemove.setText(R.string.text_leave)
                            textViewRemove.setOnClickListener {
                                val notificationModal = MaterialDialog(requireActivity())
                                notificationModal.title(R.string.header_leave_guestlist)
                                notificationModal.message(R.string.message_leave_attendee)
                                notificationModal.positiveButton(R.string.button_yes) {
                                    bookingTabAttendeesPresenter!!.leaveGuestlist(guestlistId, userTicket.referenceId!!)
                                }
                                notificationModal.negativeButton(R.string.button_no)
                                notificationModal.show()
                            }
                        }
                    } else {
                        textViewRemove.visibility = View.GONE
                    }
                }
            }
        }
        return view
    }

    /**
     * A blank row shows only its grey 1-based position number. The name, holder label and remove
     * action are hidden.
     */
    private fun makeAttendeeEmptyContainerItem(status: Int, layoutContainer: ViewGroup, position: Int): View {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.attendee_item, layoutContainer, false)

        val textViewRemove = view.findViewById<TextView>(R.id.textView_remove)
        val textViewTicketHolder = view.findViewById<TextView>(R.id.textView_ticket_holder)
        val textViewUserName = view.findViewById<TextView>(R.id.textView_user_name)
        val textViewUserIndex = view.findViewById<TextView>(R.id.textView_number_in_list)
        val separator = view.findViewById<View>(R.id.separator)

        if (status == 0) {
            separator.visibility = View.GONE
        }

        textViewRemove.visibility = View.GONE
        textViewUserName.visibility = View.GONE
        textViewTicketHolder.visibility = View.GONE

        textViewUserIndex.setTextColor(UIUtils.getColor(requireContext(), R.color.text_color_grey_4, null))
        val position1 = String.format(Locale.ENGLISH, getString(R.string.text_attendee_position), position)
        textViewUserIndex.text = position1
        return view
    }

    /**
     * Head attendee button
     *
     * @param ticket   The ticket reference
     */
    private fun updateAttendeeButton(ticket: UserTicket) {
        // Non-owners get no share controls; the whole top panel is hidden for them.
        if (ticket.isOwner) {
            val attendeeList = ticket.attendeesList
            val numberOfEntries = ticket.numberOfEntries

            // Share button is disabled if full or if the last entry has passed
            if (attendeeList!!.size != numberOfEntries && !isLastEntryInPast) {
                binding.bookingTabAttendeesShare.setBackgroundResource(R.drawable.btn_ripple_default_rounded)
                binding.bookingTabAttendeesShare.isEnabled = true
                // The link text can be selected only while sharing is enabled.
                binding.textViewLink.setTextIsSelectable(true)
            } else {
                binding.bookingTabAttendeesShare.setBackgroundResource(R.drawable.btn_rounded_deactivated_grey)
                binding.bookingTabAttendeesShare.isEnabled = false
                binding.textViewLink.setTextIsSelectable(false)
            }
        } else {
            binding.topAttendeePanel.visibility = View.GONE
        }
    }

    override fun getTicketHelper(): TicketHelper? {
        return ticketHelper
    }

    /**
     * Must run before updateAttendeeListDb, which dereferences getTicketHelper() with !!.
     */
    fun initTicketHelper() {
        ticketHelper = TicketHelper(activity)
    }

    /**
     * Used as a guard so that callbacks arriving after the fragment is detached do not touch its
     * views.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    override fun displayMessage(currentErrorCode: Int) {
        Utils.displayMessage(currentErrorCode, activity)
    }

    /**
     * The dialog cannot be dismissed, so the user must confirm. This finishes the activity with
     * RESULT_OK, the old booking reference and an isDeleted flag for the caller.
     */
    override fun closeBooking() {
        val notificationModal = MaterialDialog(requireActivity())
        notificationModal.title(R.string.header_booking)
        notificationModal.cancelOnTouchOutside(false)
        notificationModal.cancelable(false)
        notificationModal.message(R.string.message_no_more_booking)
        notificationModal.positiveButton(R.string.button_okay) {
            val data = Intent()
            data.putExtra("oldBookingRef", userTicket.referenceId!!)
            data.putExtra("isDeleted", true)
            requireActivity().setResult(Activity.RESULT_OK, data)
            requireActivity().finish()
        }
        notificationModal.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding must exist before init(), which draws rows into it.
        _binding = FragmentBookingTabAttendeesBinding.inflate(inflater, container, false)
        // Made with this view; the presenter field itself is set only through setPresenter.
        BookingTabAttendeesPresenter(this)

        val view = binding.root

        // Assumes the host is BookingDetailActivity with a ticket loaded; otherwise the cast or
        // the !! throws.
        userTicket = (activity as BookingDetailActivity).userTicket!!

        // The helper is created before init() so that callbacks from the first draw can reach
        // stored tickets.
        initTicketHelper()
        init()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment instance may live on.
        _binding = null
    }

    fun runRefresh() {
        try {
            // Clearing first lets a repeated tap restart the spin instead of stacking animations.
            binding.imageviewBookingTabAttendeeListRefresh.clearAnimation()
            val rotation = AnimationUtils.loadAnimation(requireContext(), R.anim.clockwise_refresh)
            // The spin repeats until stopRefresh clears it.
            rotation.repeatCount = Animation.INFINITE
            binding.imageviewBookingTabAttendeeListRefresh.startAnimation(rotation)
        } catch (e: NullPointerException) {
            Logger.e("UIThread", "Can't start animation")
        }
    }

    override fun setAttendeesList() {
        // The current user is read from the stored JSON; user.id decides which row gets the Leave
        // action.
        val user = BaseApplication.instance.gson.fromJson(FixrPref.userJson, User::class.java)
        if (bookingTabAttendeesPresenter!!.userTicket != null) {
            userTicket = bookingTabAttendeesPresenter!!.userTicket!!
        }
        // Clear everything first before redrawing
        binding.layoutBookingTabAttendeeListPlaceholder.removeAllViews()

        binding.textviewBookingTabAttendeeNumberOfUser.text = String.format(Locale.ENGLISH, getString(R.string.text_number_of_attendees), userTicket.attendeesList!!.size, userTicket.numberOfEntries)
        // Throws if the ticket has no attendee list or guestlist id.
        createAttendeeContainerItems(userTicket.attendeesList!!, userTicket.isOwner, user.id, userTicket.guestlistId!!)
        updateAttendeeButton(userTicket)

        binding.textViewLink.text = String.format(Locale.ENGLISH, getString(R.string.utils_share_guestlist_link), userTicket.guestlistId!!)
        // The share message embeds the same guestlist link shown in textViewLink and is sent
        // through the system chooser.
        binding.bookingTabAttendeesShare.setOnClickListener {
            Intent(Intent.ACTION_SEND).type = "text/plain"
            val shareMessage = String.format(Locale.ENGLISH, getString(R.string.utils_share_guestlist), String.format(Locale.ENGLISH, getString(R.string.utils_share_guestlist_link), userTicket.guestlistId!!))
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, null))
        }

        // Copy the guestlist link to the clipboard
        binding.textViewLink.setOnClickListener {
            // Copies the formatted link as plain text, then confirms with a Snackbar if the
            // activity's content view is still there.
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("simple text", String.format(Locale.ENGLISH, getString(R.string.utils_share_guestlist_link), userTicket.guestlistId!!))
            clipboard.setPrimaryClip(clip)

            val view = activity?.findViewById<View>(android.R.id.content)
            view?.let {
                val bar = Snackbar.make(it, getString(R.string.message_clipboard), Snackbar.LENGTH_LONG)
                val snackBarView = bar.view
                snackBarView.setBackgroundResource(R.color.theme_primary_text_color)
                bar.show()
            }
        }
    }

    override fun stopRefresh() {
        try {
            binding.imageviewBookingTabAttendeeListRefresh.clearAnimation()
        } catch (e: NullPointerException) {
            Logger.e("UIThread", "Can't stop animation")
        }
    }

    /**
     * Removes the attendee from the stored ticket, not from userTicket, so the stored copy stays
     * the source for later counts.
     */
    override fun updateAttendeeListDb(attendeeId: Int, view: View) {
        // Update database
        val userTicketInternal = getTicketHelper()!!.getUserTicket(userTicket.referenceId!!)

        if (userTicketInternal?.attendeesList != null) {
            val size = userTicketInternal.attendeesList!!.size
            for (i in 0 until size) {
                val id = userTicketInternal.attendeesList!![i].id
                // Only the first matching id is removed.
                if (id != null && id == attendeeId) {
                    userTicketInternal.attendeesList!!.removeAt(i)
                    getTicketHelper()!!.addUserTicket(userTicketInternal)
                    // The break is needed because removeAt shifts later items, and the loop bound,
                    // fixed at the old size, would otherwise run past the end.
                    break
                }
            }
            // The row is removed even when no stored attendee matched, as long as the fragment is
            // still added.
            if (isActive()) {
                updateAttendeeListView(view)
            }
        }
    }

    /**
     * (Internal) remove attendee layout
     *
     * @param view  View to be detached
     */
    fun updateAttendeeListView(view: View) {
        // Removes the row from both the tracking list and the container so that the two stay
        // aligned.
        mAllTicketsItemView!!.remove(view)
        binding.layoutBookingTabAttendeeListPlaceholder.removeView(view)

        // Remove last one
        val size = mAllTicketsItemView!!.size
        if (size == 7) {
            mAllTicketsItemView!!.removeAt(mAllTicketsItemView!!.size - 1)
            binding.layoutBookingTabAttendeeListPlaceholder.removeViewAt(binding.layoutBookingTabAttendeeListPlaceholder.childCount - 1)
        }

        // Update number
        val userTicketInternal = getTicketHelper()!!.getUserTicket(userTicket.referenceId!!)
        if (userTicketInternal != null) {
            binding.textviewBookingTabAttendeeNumberOfUser.text = String.format(Locale.ENGLISH, getString(R.string.text_number_of_attendees), userTicketInternal.attendeesList!!.size, userTicketInternal.numberOfEntries)
            updateAttendeeButton(userTicketInternal)
        }
    }

    /**
     * Called by the presenter to register itself; until then the presenter-dependent calls fail on
     * !!.
     */
    override fun setPresenter(presenter: BookingDetailContract.BookingTabAttendeesPresenter) {
        bookingTabAttendeesPresenter = presenter
    }

    companion object
}
