/*
 * Fills the about screen with a version line built from the installed package's version name and
 * code, a row that opens the licences dialog, and an about-us text rendered from an HTML string
 * resource with clickable links. onCreateView inflates the layout and passes it to init, which
 * wires every view before the view is returned.
 */
package com.jaltetix.app.setting.page

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import java.util.Locale

class AboutFixrFragment : BaseFragment() {

    private fun init(view: View) {
        val versionTextView = view.findViewById<TextView>(R.id.textView_app_version)
        var versionName = "-"
        var versionCode: String
        try {
            // Looks up this app's own package, and flags 0 asks for no extra package details.
            val packageInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            versionName = packageInfo.versionName
            // API 28 and up exposes the version code as a long, while older releases only have the
            // int field.
            versionCode = if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                packageInfo.versionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // When the lookup fails, versionName is still "-", so both placeholders in the version
            // line print "-".
            versionCode = versionName
        }

        // Locale.ENGLISH keeps the formatted digits the same whatever the device locale is.
        val version = String.format(Locale.ENGLISH,
                getString(R.string.text_version_build),
                versionName,
                versionCode)
        versionTextView.text = version
        view.findViewById<LinearLayout>(R.id.open_source_layout).setOnClickListener {
            LicencesDialogFragment.displayLicences(parentFragmentManager)
        }

        val aboutUsView = view.findViewById<TextView>(R.id.text_about_us)
        val spanned: Spanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(getString(R.string.text_about_us), Html.FROM_HTML_MODE_LEGACY)
        } else {
            spanned = Html.fromHtml(getString(R.string.text_about_us))
        }

        aboutUsView.text = spanned
        // Without this movement method, links inside the spanned text render but do not respond to
        // taps.
        aboutUsView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_about_fixr, container, false)
        init(view)
        return view
    }
}
