/*
 * Shows a shareable guest-list link for the booking reference passed in the activity intent under
 * ticketReference. The user can send the link through a share chooser or copy it to the clipboard.
 * onCreateView reads the reference first, then init wires the buttons and loadData fills the link
 * text, so both handlers format the reference read at creation. A missing or empty reference
 * finishes the host activity.
 */
package com.jaltetix.app.booking.guestlist

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.booking.transfer.TransferBookingContract
import com.jaltetix.app.databinding.FragmentShareGuestlistBinding
import com.google.android.material.snackbar.Snackbar
import java.util.Locale

class ShareGuestlistFragment : BaseFragment(), TransferBookingContract.ShareGuestlistView {
    private var _binding: FragmentShareGuestlistBinding? = null
    private var shareGuestlistPresenter: TransferBookingContract.ShareGuestlistPresenter? = null
    /**
     * An empty string means there is no reference; loadData closes the activity in that case.
     */
    private var bookingReferenceId = ""

    /**
     * Throws while _binding is null, so it may only be read after onCreateView assigns it.
     */
    private val binding get() = _binding!!

    private fun init() {
        binding.buttonShare.setText(R.string.button_share_guestlist)
        binding.textViewExplanation.setText(R.string.message_explanation_share_guestlist)
        binding.textViewMainHeader.setText(R.string.header_share_guestlist)

        binding.buttonShare.setOnClickListener { view: View ->
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            val shareLink = getString(R.string.utils_share_guestlist_link)
            val shareHeader = getString(R.string.utils_share_guestlist)
            // Formatting runs in two steps: the reference fills the link template, then the
            // finished link fills the share-message template. Locale.ENGLISH keeps the result
            // independent of the device locale.
            val link = String.format(Locale.ENGLISH, shareLink, bookingReferenceId)
            val shareMessage = String.format(Locale.ENGLISH, shareHeader, link)

            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, null))
        }

        binding.textViewCopyLink.setOnClickListener { view: View ->
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val shareLink = getString(R.string.utils_share_guestlist_link)
            val link = String.format(Locale.ENGLISH, shareLink, bookingReferenceId)

            val clip = ClipData.newPlainText("simple text", link)
            clipboard.setPrimaryClip(clip)
            // The snackbar anchors on the activity's content view; if that view is absent, the
            // link is still copied but no message appears.
            activity?.findViewById<View?>(android.R.id.content)?.let { view ->
                val snackbar: Snackbar = Snackbar.make(view, getString(R.string.message_clipboard), Snackbar.LENGTH_LONG)
                snackbar.view.setBackgroundResource(R.color.theme_primary_text_color)
                snackbar.show()
            }
        }
    }

    private fun loadData() {
        if (bookingReferenceId == "") requireActivity().finish()
        else {
            val shareLink = getString(R.string.utils_share_guestlist_link)
            val link = String.format(Locale.ENGLISH, shareLink, bookingReferenceId)

            binding.textViewLink.text = link
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentShareGuestlistBinding.inflate(inflater, container, false)
        val root = binding.root
        // The presenter's constructor calls setPresenter with itself, so this field is set twice
        // to the same object.
        shareGuestlistPresenter = ShareGuestlistPresenter(this)

        requireActivity().intent.extras?.let {
            // A missing key yields the empty default, which loadData treats as having no
            // reference.
            bookingReferenceId = it.getString("ticketReference", "")
        } ?: requireActivity().finish()

        init()
        loadData()
        return root
    }

    //region Override functions
    override fun setPresenter(presenter: TransferBookingContract.ShareGuestlistPresenter) {
        shareGuestlistPresenter = presenter
    }
    //endregion
}
