/*
 * Builds the contact screen with two options: an email row that sends a pre-addressed message
 * through a chooser, and a chat row that opens the in-app messenger. The chat row and its icon are
 * hidden when the app runs as an instant app, and the screen name is tracked once the view is
 * wired.
 */
package com.jaltetix.app.setting.page

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils
import com.google.android.instantapps.InstantApps
import io.intercom.android.sdk.Intercom

class ContactUsFragment : BaseFragment() {

    private fun init(contactUsView: View) {
        contactUsView.findViewById<LinearLayout>(R.id.layout_help_second_bar)
                .setOnClickListener {
                    val email = Intent(Intent.ACTION_SEND)
                    // The rfc822 type limits the chooser to apps that handle email, and the
                    // message body starts empty.
                    email.type = "message/rfc822"
                    email.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.utils_email_enquiries)))
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.utils_email_subject))
                    email.putExtra(Intent.EXTRA_TEXT, "")
                    try {
                        // If no app can take the intent, the exception is logged and the tap does
                        // nothing.
                        startActivity(Intent.createChooser(email, getString(R.string.header_send_email)))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }

        val chatBar = contactUsView.findViewById<LinearLayout>(R.id.layout_help_first_bar)
        val chatIcon = contactUsView.findViewById<ImageView>(R.id.contact_us_imageView)
        // The messenger is only offered in the installed app, and an instant app gets neither the
        // chat row nor its icon.
        if (!InstantApps.isInstantApp(requireActivity())) {
            chatBar.setOnClickListener { Intercom.client().displayMessenger() }
            val colorVariable = UIUtils.getColor(resources, R.color.theme_primary_text_color, null)
            // SRC_IN keeps the icon's shape but paints it entirely in the theme's primary text
            // colour.
            val colorFilter = PorterDuffColorFilter(colorVariable, PorterDuff.Mode.SRC_IN)
            chatIcon.drawable.colorFilter = colorFilter
        } else {
            chatBar.visibility = View.GONE
            chatIcon.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contactUsView = inflater.inflate(R.layout.fragment_contact_us, container, false)
        init(contactUsView)
        trackScreenName(getScreenName())
        return contactUsView
    }

    fun getScreenName(): String {
        return "Settings Contact Us Page"
    }
}
