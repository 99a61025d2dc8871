/*
 * Builds the feedback screen with three rows: rate the app in the store, post a tweet mentioning a
 * handle, or send an email. Each row only starts an external activity, and nothing is stored or
 * returned to the fragment. The screen name is tracked after the rows are wired.
 */
package com.jaltetix.app.setting.page

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.utils.Utils
import java.util.Locale

class FeedbackFragment : BaseFragment() {

    private fun init(feedBackView: View) {
        feedBackView.findViewById<TextView>(R.id.textView_rate_us)
                .setOnClickListener {
                    try {
                        // The market: scheme opens the store app, and when no activity handles it,
                        // the web store page for the same package id is opened instead.
                        startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.jaltetix.app")))
                    } catch (e: android.content.ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.jaltetix.app")))
                    }
                }
        feedBackView.findViewById<LinearLayout>(R.id.tweet_layout)
                .setOnClickListener {
                    // The handle is URL-encoded before it is placed in the tweet intent's text
                    // parameter.
                    val url = String.format("https://twitter.com/intent/tweet?text=%s", Utils.urlEncode("@sample_handle"))
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Among the activities that can open the link, one whose package starts with
                    // com.twitter is pinned as the target. With several such matches the last one
                    // wins, and with none the system picks a handler.
                    val matches = requireActivity().packageManager.queryIntentActivities(intent, 0)
                    for (info in matches) {
                        if (info.activityInfo.packageName.lowercase(Locale.getDefault()).startsWith("com.twitter")) {
                            intent.setPackage(info.activityInfo.packageName)
                        }
                    }
                    startActivity(intent)
                }
        feedBackView.findViewById<LinearLayout>(R.id.email_layout)
                .setOnClickListener {
                    val email = Intent(Intent.ACTION_SEND)
                    // This builds the same email chooser as the contact screen: rfc822 type,
                    // preset address and subject, and an empty body, and a missing handler is only
                    // logged.
                    email.type = "message/rfc822"
                    email.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.utils_email_enquiries)))
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.utils_email_subject))
                    email.putExtra(Intent.EXTRA_TEXT, "")
                    try {
                        startActivity(Intent.createChooser(email, getString(R.string.header_send_email)))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val feedBackView = inflater.inflate(R.layout.fragment_feedback, container, false)
        init(feedBackView)
        trackScreenName(getScreenName())
        return feedBackView
    }

    fun getScreenName(): String {
        return "Settings Send Us Feedback Page"
    }
}
