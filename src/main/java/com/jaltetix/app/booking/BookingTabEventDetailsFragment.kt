package com.jaltetix.app.booking

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.databinding.FragmentBookingTabEventDetailsBinding
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.time.OffsetDateTime
import java.util.Date
import java.util.TimeZone

import java.util.Calendar
import java.util.Locale

class BookingTabEventDetailsFragment :
    BaseFragment(),
    BookingDetailContract.BookingTabEventDetailsView,
    FavouritePromoterHelper.RequestFinished {
    private var _binding: FragmentBookingTabEventDetailsBinding? = null
    private val binding get() = _binding!!
    var bookingTabEventDetailsPresenter: BookingDetailContract.BookingTabEventDetailsPresenter? =
        null
    lateinit var userTicket: UserTicket

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBookingTabEventDetailsBinding.inflate(inflater, container, false)
        // the presenter registers itself with this view
        com.jaltetix.app.booking.BookingTabEventDetailsPresenter(this)

        val root: View = binding.root

        try {
            userTicket = (requireActivity() as BookingDetailActivity).userTicket!!
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("Activity is destroyed", requireActivity().isDestroyed)
            var ref = ""
            val extras = requireActivity().intent.extras

            if (extras != null) {
                ref = extras.getString("ticketReference", "")
                FirebaseCrashlytics.getInstance().setCustomKey("Booking ref", ref)
                val ticketHelper = TicketHelper(requireContext())
                FirebaseCrashlytics.getInstance().setCustomKey("TicketHelper exist", true)
                FirebaseCrashlytics.getInstance()
                    .setCustomKey(
                        "is Activity BookingDetails",
                        requireActivity() is BookingDetailActivity
                    )
                val ticket = ticketHelper.getUserTicket(
                    ref
                )!!
                (requireActivity() as BookingDetailActivity).setUserTicket(
                    ticket
                )
                userTicket = ticket
            } else {
                requireActivity().finish()
            }

            if ((requireActivity() as BookingDetailActivity).userTicket != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("Ticket exist", true)
            } else {
                FirebaseCrashlytics.getInstance().setCustomKey("Ticket exist", false)
            }

            FirebaseCrashlytics.getInstance().recordException(e)
        }

        init()

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun init() {
        if (userTicket.organiser != null) {
            bookingTabEventDetailsPresenter!!.getOrganiserFavourite(userTicket.organiser!!.id)
        }

        Glide.with(requireContext())
            .load(userTicket.event!!.eventImage)
            .transform(CenterCrop(), RoundedCorners(12))
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.placeholder_event)
            )
            .into(binding.imageViewEvent)

        if (userTicket.timeSlot != null){
            binding.textviewTabEventDetailsOpeningTimeHeader.setText(R.string.header_booking_time)
            binding.textviewTabEventDetailsCloseEntryTimeHeader.visibility = View.GONE
            binding.textviewTabEventDetailsCloseEntryTimeText.visibility = View.GONE
            val validFromDate = userTicket.timeSlot!!.validFrom!!
            val startDate = Date.from(OffsetDateTime.parse(validFromDate).toInstant())
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getTimeZone(userTicket.event!!.venue!!.timezone!!)
            calendar.timeInMillis = startDate.time
            binding.textviewTabEventDetailsOpeningTimeText.text = Utils.getDateFormattedWithTimeZoneAnd24h(calendar)
        }else{
            binding.textviewTabEventDetailsOpeningTimeText.text = Utils.getDateFormattedWithTimeZoneAnd24h(userTicket.event!!.venue!!.timezone!!,(userTicket.event!!.openTime).toLong() * 1000L)
        }
        binding.textviewTabEventDetailsCloseEntryTimeText.text = Utils.getDateFormattedWithTimeZoneAnd24h(userTicket.event!!.venue!!.timezone!!,(userTicket.event!!.closeTime).toLong() * 1000L)

        if (userTicket.ticketType!!.description != null && !userTicket.ticketType!!.description.equals("")) {
            binding.textviewTabEventDetailsTicketTypeHeader.visibility = View.VISIBLE
            binding.textviewTabEventDetailsTicketTypeText.visibility = View.VISIBLE
            binding.textviewTabEventDetailsTicketTypeDescription.visibility = View.VISIBLE

            // type 6 is a table booking
            if (userTicket.ticketType!!.type == 6) {
                binding.textviewTabEventDetailsTicketTypeHeader
                    .setText(R.string.header_booking_ticket_type_table)
            } else {
                binding.textviewTabEventDetailsTicketTypeHeader
                    .setText(R.string.header_booking_ticket_type_normal)
            }
            binding.textviewTabEventDetailsTicketTypeText.text = userTicket.ticketType!!.name
            binding.textviewTabEventDetailsTicketTypeDescription.text =
                userTicket.ticketType!!.description

        } else {
            binding.textviewTabEventDetailsTicketTypeHeader.visibility = View.GONE
            binding.textviewTabEventDetailsTicketTypeText.visibility = View.GONE
            binding.textviewTabEventDetailsTicketTypeDescription.visibility = View.GONE
        }

        binding.layoutEventDetailsButton.setOnClickListener {
            val intent = Intent(activity, EventDetailsActivity::class.java)
            intent.putExtra("id", userTicket.event!!.id)
            intent.putExtra("tracker", "Ticket Open Event")
            requireActivity().startActivity(intent)
            requireActivity().overridePendingTransition(0, 0)
        }

        if (userTicket.organiser != null) {
            binding.layoutBookingTabDetailsOrganiser.visibility = View.VISIBLE
            Glide.with(requireActivity())
                .load(userTicket.organiser!!.logo)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.placeholder_organiser)
                        .override(480, 480)
                )
                .into(binding.imageViewOrganiserLogo)

            binding.textviewTabEventDetailsOrganiserName.text = userTicket.organiser!!.name

            binding.textviewTabEventDetailsViewOrganiser.setOnClickListener {
                val intent = Intent(activity, EventHolderActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.putExtra("resultPageName", userTicket.organiser!!.name)
                intent.putExtra(
                    "resultFragmentTag",
                    "promoter"
                )
                intent.putExtra("resultElementId", userTicket.organiser!!.id)
                intent.putExtra("tracker", "Event Details Open Promoter")
                requireActivity().startActivity(intent)
            }

            binding.buttonFollowOrganiser.setOnClickListener { view ->
                val helper = FavouritePromoterHelper(requireActivity(), this)
                if (!bookingTabEventDetailsPresenter!!.isFavorite) {
                    val dialog: MaterialDialog =
                        MaterialDialog(requireContext())
                            .title(R.string.header_follow_organiser)
                            .message(R.string.message_favorite)
                            .positiveButton(R.string.button_agree) {
                                bookingTabEventDetailsPresenter!!.isFavorite = !bookingTabEventDetailsPresenter!!.isFavorite
                                changeFavoriteStyle(false)
                                helper.onFavoritePress(userTicket.organiser!!, bookingTabEventDetailsPresenter!!.isFavorite)
                            }
                            .negativeButton(R.string.button_cancel)
                    dialog.show()
                } else {
                    bookingTabEventDetailsPresenter!!.isFavorite = !bookingTabEventDetailsPresenter!!.isFavorite
                    changeFavoriteStyle(false)
                    helper.onFavoritePress(userTicket.organiser!!, bookingTabEventDetailsPresenter!!.isFavorite)
                }
            }
        } else {
            binding.layoutBookingTabDetailsOrganiser.visibility = View.GONE
        }


        if (userTicket.event!!.promotions != null &&
            userTicket.event!!.promotions!!.isNotEmpty() &&
            userTicket.event!!.promotions!![0].isShownTicket()
        ) {

            val promotion = userTicket.event!!.promotions!![0]

            binding.linearLayoutPromotions.visibility = View.VISIBLE

            if (promotion.isClickable()) {
                binding.linearLayoutPromotions.setOnClickListener {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(promotion.redirectUrl)
                        )
                    )
                }
            }

            Glide.with(requireActivity())
                .asBitmap()
                .load(promotion.image)
                .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(null))
                .into(binding.imageViewPromotions)

            Glide.with(requireActivity())
                .load(promotion.trackingUrl)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(
                            DiskCacheStrategy.NONE
                        )
                        .skipMemoryCache(true)
                )
                .into(binding.imageViewTracking)

            binding.textViewPromotionsTitle.text = promotion.title
            binding.textViewPromotionsDescription.text = promotion.description

            try {
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                gradientDrawable.setStroke(2, Color.parseColor(promotion.accentColour))
                binding.linearLayoutPromotions.background = gradientDrawable
                binding.linearLayoutPromotionsImage.setBackgroundColor(Color.parseColor(promotion.logoBgColour))
                binding.linearLayoutPromotionsText.setBackgroundColor(Color.parseColor(promotion.accentColour))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.textViewPromotionsDescription.text =
                    Html.fromHtml(promotion.description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                binding.textViewPromotionsDescription.text =
                    Html.fromHtml(promotion.description)
            }
        }

        binding.layoutBookingTabDetailsShare.setOnClickListener {
            if (userTicket.event != null) {
                val eventId = userTicket.event!!.id.toString()
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                var shareMessage = ""
                shareMessage =
                    if (userTicket.event!!.shareUrl != null && userTicket.event!!.shareUrl != "") {
                        userTicket.event!!.shareUrl!!
                    } else {
                        String.format(
                            Locale.ENGLISH,
                            getString(R.string.utils_share_message_ticket),
                            eventId
                        )
                    }
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                sendIntent.type = "text/plain"
                startActivity(Intent.createChooser(sendIntent, null))
            }
        }
    }

    override fun setPresenter(presenter: BookingDetailContract.BookingTabEventDetailsPresenter) {
        bookingTabEventDetailsPresenter = presenter
    }

    override fun changeFavoriteStyle(enable: Boolean) {
        binding.buttonFollowOrganiser.isEnabled = enable
        if (bookingTabEventDetailsPresenter!!.isFavorite) {
            binding.buttonFollowOrganiser.setBackgroundResource(R.drawable.event_details_rounded_shape)
            binding.buttonFollowOrganiser.setTextColor(
                UIUtils.getColor(
                    requireContext(),
                    R.color.theme_primary_text_color,
                    null
                )
            )
            binding.buttonFollowOrganiser.setText(R.string.button_unfollow)
        } else {
            binding.buttonFollowOrganiser.setBackgroundResource(R.drawable.btn_ripple_dark_theme_default_rounded)
            binding.buttonFollowOrganiser.setTextColor(
                UIUtils.getColor(
                    requireContext(),
                    R.color.white,
                    null
                )
            )
            binding.buttonFollowOrganiser.setText(R.string.button_follow_organiser)
        }
    }

    override fun makeFollowVisible() {
        binding.buttonFollowOrganiser.visibility = View.VISIBLE
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    override fun onResume() {
        super.onResume()
        try {
            bookingTabEventDetailsPresenter!!.isFavorite = FavouritePromoterHelper
                .checkIfFavorite(
                    userTicket.organiser!!.id,
                    activity
                )
            changeFavoriteStyle(true)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onQueryDone() {
        binding.buttonFollowOrganiser.isEnabled = true
    }
}
