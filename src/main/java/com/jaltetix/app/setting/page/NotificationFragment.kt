/*
 * Shows the email and push notification toggles, saves each change onto the user profile, and
 * pushes the final choices to Braze when the screen is destroyed. For a logged-in user, initView
 * parses the stored user JSON and uses it to set four selection flags. A signed-out user sees only
 * the push toggle, which is backed by a local preference. Each toggle flips its flag, re-tints its
 * icon and, when a profile exists, hands the changed user to SettingPageActivity and marks the
 * email or push side as changed. onDestroy syncs only the sides that were marked.
 */
package com.jaltetix.app.setting.page

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.braze.Braze
import com.braze.enums.NotificationSubscriptionType
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.model.User
import com.jaltetix.app.setting.WebViewActivity
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.view.PredicateLayout

class NotificationFragment : BaseFragment() {
    private var selectedColor = 0 // for select color
    private var normalColor = 0 // for normal color
    private var user: User? = null
    /**
     * All four flags default to true, so a logged-in user whose stored JSON gives no user or no
     * profile sees every icon as selected.
     */
    private var isNewsletterEmailSelected = true
    private var isMarketingEmailSelected = true
    private var isNewsletterPushSelected = true
    private var isCareerEmailSelected = true
    /**
     * These flags are set only after user and its profile passed their null checks, which is what
     * lets onDestroy dereference them with !!.
     */
    private var isEmailPrefDiff = false
    private var isPushPrefDiff = false
    /**
     * Until onCreateView resolves the colours, both are 0, so tinting earlier would apply a
     * transparent filter.
     */
    private fun colorFilter(view: ImageView, checked: Boolean) {
        view.setColorFilter(if(checked) selectedColor else normalColor)
    }

    private fun initView(view: View) {
        val imgNewsletterEmail = view.findViewById<ImageView>(R.id.imageView_newsletter_email)
        val imgMarketingEmail = view.findViewById<ImageView>(R.id.imageView_marketing_email)
        val imgNewsletterPush = view.findViewById<ImageView>(R.id.imageView_newsletter_push)
        val imgCareerEmail = view.findViewById<ImageView>(R.id.imageView_career_email)
        val promotionalOffers = view.findViewById<RelativeLayout>(R.id.promotional_offers)
        val careerLayout = view.findViewById<RelativeLayout>(R.id.career_layout)

        if (FixrPref.isLoggedIn) {
            promotionalOffers.visibility = View.VISIBLE
            imgMarketingEmail.visibility = View.VISIBLE
            careerLayout.visibility = View.VISIBLE
            // If parsing yields null or the profile is missing, later toggles still flip their
            // flags and icons, but nothing is persisted or synced.
            user =
                BaseApplication.instance.gson.fromJson(FixrPref.userJson, User::class.java)
            if (null != user) {
                if (null != user!!.userProfile) {

                    isNewsletterEmailSelected = user!!.userProfile!!.emailNewsletter
                    isNewsletterPushSelected = user!!.userProfile!!.pushNotification
                    isMarketingEmailSelected = user!!.userProfile!!.emailMarketing
                    isCareerEmailSelected = user!!.userProfile!!.prefCareersContact
                }
            }
        } else {
            // The newsletter email icon is INVISIBLE rather than GONE, so it keeps its space in
            // the row.
            promotionalOffers.visibility = View.GONE
            careerLayout.visibility = View.GONE
            imgNewsletterEmail.visibility = View.INVISIBLE
            isNewsletterPushSelected = FixrPref.hasPushPromotionActivated()
        }
        // The flag and icon change even without a user. updateUser receives the same User instance
        // that was just mutated.
        imgMarketingEmail.setOnClickListener {
            isMarketingEmailSelected = !isMarketingEmailSelected
            if (null != user) {
                if (null != user!!.userProfile) {
                    user!!.userProfile!!.emailMarketing = isMarketingEmailSelected
                    isEmailPrefDiff = true
                    (activity as SettingPageActivity).updateUser(user!!)
                }
            }
            colorFilter(imgMarketingEmail, isMarketingEmailSelected)
        }

        imgCareerEmail.setOnClickListener {
            isCareerEmailSelected = !isCareerEmailSelected
            if (null != user) {
                if (null != user!!.userProfile) {
                    user!!.userProfile!!.prefCareersContact = isCareerEmailSelected
                    isEmailPrefDiff = true
                    (activity as SettingPageActivity).updateUser(user!!)
                }
            }
            colorFilter(imgCareerEmail, isCareerEmailSelected)
        }

        // A signed-out user only writes the local preference and never sets isPushPrefDiff, so
        // that change is not sent to Braze in onDestroy.
        imgNewsletterPush.setOnClickListener {
            isNewsletterPushSelected = !isNewsletterPushSelected

            if (!FixrPref.isLoggedIn) {
                FixrPref.setHasPushPromotionActivated(isNewsletterPushSelected)
            } else if (null != user) {
                if (null != user!!.userProfile) {
                    user!!.userProfile!!.pushNotification = isNewsletterPushSelected
                    isPushPrefDiff = true
                    (activity as SettingPageActivity).updateUser(user!!)
                }
            }
            colorFilter(imgNewsletterPush, isNewsletterPushSelected)
        }

        imgNewsletterEmail.setOnClickListener {
            isNewsletterEmailSelected = !isNewsletterEmailSelected
            if (null != user) {
                if (null != user!!.userProfile) {
                    user!!.userProfile!!.emailNewsletter = isNewsletterEmailSelected
                    isEmailPrefDiff = true
                    (activity as SettingPageActivity).updateUser(user!!)
                }
            }
            colorFilter(imgNewsletterEmail, isNewsletterEmailSelected)
        }

        // The initial tint runs after the flags were seeded above, so the icons match the stored
        // choices.
        colorFilter(imgNewsletterPush, isNewsletterPushSelected)
        colorFilter(imgNewsletterEmail, isNewsletterEmailSelected)
        colorFilter(imgMarketingEmail, isMarketingEmailSelected)
        colorFilter(imgCareerEmail, isCareerEmailSelected)

        val privacyPlaceholder = view.findViewById<PredicateLayout>(R.id.privacy_placeholder)
        // add the privacy information texts
        for (i in 0..4) {
            val inflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // attachToRoot is false, so the view is attached only by the addView at the end of
            // this iteration.
            val textView = inflater.inflate(
                R.layout.terms_condition_register_view,
                privacyPlaceholder,
                false
            )
            when (i) {
                0 -> {
                    (textView as TextView).setText(R.string.text_more_information_description_1)
                    textView.setTextColor(
                        UIUtils.getColor(
                            view.resources,
                            R.color.theme_primary_text_color,
                            null
                        )
                    )
                    textView.setTextSize(12f)
                }

                1 -> {
                    (textView as TextView).setText(R.string.text_more_information_description_2)
                    textView.setTextColor(
                        UIUtils.getColor(
                            view.resources,
                            R.color.theme_primary_text_color,
                            null
                        )
                    )
                    textView.setTextSize(12f)
                }

                3 -> {
                    (textView as TextView).setText(R.string.text_more_information_description_3)
                    textView.setTextColor(
                        UIUtils.getColor(
                            view.resources,
                            R.color.theme_primary_text_color,
                            null
                        )
                    )
                    textView.setTextSize(12f)
                }

                4 -> {
                    (textView as TextView).text =
                        view.resources.getString(R.string.text_more_information_description_4)
                    textView.setTextColor(
                        UIUtils.getColor(
                            view.resources,
                            R.color.theme_primary,
                            null
                        )
                    )
                    textView.setTextSize(12f)
                    // Tapping the last text opens WebViewActivity with the privacy-policy address
                    // in webview_url, plus the tag and webViewPage extras.
                    textView.setOnClickListener {
                        val intent = Intent(
                            activity,
                            WebViewActivity::class.java
                        )
                        intent.putExtra("tag", "web_page")
                        intent.putExtra(
                            "webview_url",
                            "https://fixr.co/legal/privacy-policy"
                        )
                        intent.putExtra("webViewPage", 3)
                        startActivity(intent)
                    }
                    // The underline flag is OR-ed in, so the text keeps its existing paint flags.
                    textView.paintFlags =
                        textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }

                else -> {}
            }
            privacyPlaceholder.addView(textView)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(
            R.layout.fragment_notification_setting,
            container,
            false
        ) as ViewGroup
        // Both colours must be resolved before initView, because its colorFilter calls read them.
        selectedColor = UIUtils.getColor(requireActivity(), R.color.theme_primary, null)
        normalColor = UIUtils.getColor(requireActivity(), R.color.theme_hint_color, null)
        initView(view)
        return view
    }

    override fun onDestroy() {
        if(isEmailPrefDiff){
            // With no current Braze user, neither email nor push is synced.
            val brazeUser = Braze.getInstance(requireContext()).currentUser
            if (brazeUser != null) {
                //set to unsubscribed
                var notificationSubscriptionType : NotificationSubscriptionType = NotificationSubscriptionType.UNSUBSCRIBED

                if(user!!.userProfile!!.organiserNewsletter) {
                    notificationSubscriptionType=NotificationSubscriptionType.OPTED_IN
                }
                if(user!!.userProfile!!.emailMarketing) {
                    brazeUser.addToSubscriptionGroup(getString(R.string.marketing_preference))
                    notificationSubscriptionType=NotificationSubscriptionType.OPTED_IN
                }else{
                    brazeUser.removeFromSubscriptionGroup(getString(R.string.marketing_preference))
                }
                if(user!!.userProfile!!.emailNewsletter) {
                    brazeUser.addToSubscriptionGroup(getString(R.string.event_preference))
                    notificationSubscriptionType=NotificationSubscriptionType.OPTED_IN
                }else{
                    brazeUser.removeFromSubscriptionGroup(getString(R.string.event_preference))
                }
                if(user!!.userProfile!!.prefCareersContact) {
                    brazeUser.addToSubscriptionGroup(getString(R.string.recruitment_preference))
                    notificationSubscriptionType=NotificationSubscriptionType.OPTED_IN
                }else{
                    brazeUser.removeFromSubscriptionGroup(getString(R.string.recruitment_preference))
                }
                brazeUser.setEmailNotificationSubscriptionType(notificationSubscriptionType)

            }
        }
        if(isPushPrefDiff && NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()){
            //check if notification perms are enabled, if not then we dont perform any changes on braze
            val brazeUser = Braze.getInstance(requireContext()).currentUser
            if (brazeUser != null) {
                // The flag maps directly to a push subscription type. It is set only while system
                // notifications are enabled.
                if(isNewsletterPushSelected) {
                    brazeUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.OPTED_IN)
                }else{
                    brazeUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED)
                }
            }
        }
        super.onDestroy()
    }

}
