/*
 * A dialog fragment reads the raw licences resource line by line on an IO coroutine and shows the
 * text as HTML in a WebView, swapping out a progress bar once the text is ready. onCreateView
 * inflates the layout and stores the progress bar and WebView in fields. onViewCreated then starts
 * the load, so those fields are set before the coroutine uses them. The companion's
 * displayLicences removes any fragment already tagged "licences" and shows a new one in a
 * back-stack transaction.
 */
package com.jaltetix.app.setting.page

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LicencesDialogFragment : DialogFragment() {

    private var mIndeterminateProgress: ProgressBar? = null
    private var mWebView: WebView? = null

    private fun loadLicenses() {
        // The scope is created here and not tied to the fragment, so dismissing the dialog does
        // not cancel the read; the isAdded check before the views are touched covers that case.
        CoroutineScope(Dispatchers.IO).launch {
            processLicenses(this@LicencesDialogFragment)
        }
    }

    private suspend fun processLicenses(fragment: LicencesDialogFragment) {
        // The fragment is read back from this reference on the main thread, and a null there skips
        // the view update.
        val reference = WeakReference<LicencesDialogFragment>(fragment)

        var licensesBody: String? = null


        withContext(Dispatchers.IO) {
            val resource =
                reference.get()!!.requireActivity().resources

            val `is` = resource.openRawResource(R.raw.licences)
            val baos = StringBuilder()

            try {
                // use closes the reader and the underlying stream even if readLine throws.
                BufferedReader(InputStreamReader(`is`)).use { bufferedReader ->
                    var line: String?
                    do {
                        line = bufferedReader.readLine()
                        if (line != null) {
                            baos.append(line)
                            // readLine strips line endings, so a newline is added back; the lines
                            // "a" and "b" become "a\nb\n".
                            baos.append("\n")
                        }
                    } while (line != null)
                }

                // Set only after a complete read, so after an IOException it stays null and the
                // main-thread block leaves the progress bar in place.
                licensesBody = baos.toString()
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            }

            // Show the licences only if the dialog was not dismissed meanwhile (isAdded: a quick
            // read can end before the dialog's first frame, when isVisible is still false)
            withContext(Dispatchers.Main) {
                val frag = reference.get()
                if (frag != null && frag.isAdded && licensesBody != null) {
                    frag.mIndeterminateProgress!!.visibility = View.INVISIBLE
                    frag.mWebView!!.visibility = View.VISIBLE
                    // With a null base URL and history URL, the text is loaded as UTF-8 HTML.
                    frag.mWebView!!.loadDataWithBaseURL(
                        null,
                        licensesBody!!,
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?
    ): View? {
        // The title goes on the dialog that DialogFragment creates for this fragment.
        dialog!!.setTitle(getString(R.string.header_open_source_licences))
        val inflate = layoutInflater.inflate(R.layout.fragment_licences, viewGroup, false)
        mIndeterminateProgress = inflate.findViewById(R.id.licensesFragmentIndeterminateProgress)
        val progressColorFilter = PorterDuffColorFilter(
            UIUtils.getColor(requireActivity(), R.color.theme_primary, null),
            PorterDuff.Mode.SRC_IN
        )
        // SRC_IN keeps the spinner's shape from its alpha and fills it with the theme primary
        // colour.
        mIndeterminateProgress!!.indeterminateDrawable.colorFilter = progressColorFilter
        mWebView = inflate.findViewById(R.id.licensesFragmentWebView)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadLicenses()
    }

    companion object {

        private fun newInstance(): LicencesDialogFragment {
            return LicencesDialogFragment()
        }

        internal fun displayLicences(fm: FragmentManager) {

            val ft: FragmentTransaction = fm.beginTransaction()

            // Remove any existing licences fragment
            val accountFragment: Fragment? = fm.findFragmentByTag("licences")
            // Removing the earlier dialog in the same transaction means only one licences dialog
            // is added.
            if (accountFragment != null) {
                ft.remove(accountFragment)
            }

            // Add the transaction to the back stack so the fragment can be dismissed.
            ft.addToBackStack(null)

            // Create and show the dialog.
            val accDialogFragment: LicencesDialogFragment =
                LicencesDialogFragment.newInstance()
            // show adds the fragment under the tag "licences" and commits ft; that tag is what
            // findFragmentByTag looks for on the next call.
            accDialogFragment.show(ft, "licences")
        }
    }
}
