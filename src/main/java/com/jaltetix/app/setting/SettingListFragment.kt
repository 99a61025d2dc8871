/*
 * Builds the settings list screen, where each row opens a settings sub-page, a web page or the
 * share sheet, or logs the user out. Rows that need an account check FixrPref.isLoggedIn first.
 * When the user is logged out, those rows launch LoginActivity through an activity-result
 * launcher, and its callback opens the intended page only if login returned RESULT_OK and the flag
 * is now set. The credit row leads to RedeemCreditActivity, and on return, as in onResume, the
 * JSON credit list in FixrPref is parsed and summed per currency into creditText. onCreateView
 * must inflate the binding before init wires the listeners.
 */
package com.jaltetix.app.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.facebook.login.LoginManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.databinding.FragmentSettingsBinding
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.CreditList
import com.jaltetix.app.setting.page.RedeemCreditActivity
import com.jaltetix.app.setting.page.SettingPageActivity
import com.jaltetix.app.utils.BusStop.UpdateBookingListEvent
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.instantapps.InstantApps
import com.stripe.android.CustomerSession
import io.intercom.android.sdk.Intercom
import io.sentry.Sentry
import org.greenrobot.eventbus.EventBus
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

class SettingListFragment : BaseFragment() {
    /**
     * Holds the view binding once onCreateView has inflated it, and stays null before that.
     */
    private var _binding: FragmentSettingsBinding? = null

    /**
     * Non-null view of _binding that throws if it is read before onCreateView has run, so init and
     * every listener depend on inflation happening first.
     */
    private val binding get() = _binding!!

    /**
     * Launchers are created as field initializers because the Activity Result API requires
     * registration before the fragment reaches STARTED. Each login launcher follows the same
     * pattern: once LoginActivity finishes with RESULT_OK and the stored flag confirms the login,
     * it opens the page the user originally tapped.
     */
    private val startForSettingsPaymentResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && FixrPref.isLoggedIn) {
                // These extras match the logged-in branch of the payment row, except that this
                // path omits the fromBooking and fromEvent extras.
                val paymentIntent = Intent(activity, SettingPageActivity::class.java)
                paymentIntent.putExtra("settingPage", getString(R.string.header_payment_method))
                paymentIntent.putExtra("settingFragmentTag", "payments_details")
                startActivity(paymentIntent)
            }
        }

    private val startForSettingsPersonalResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && FixrPref.isLoggedIn) {
                val paymentIntent = Intent(activity, SettingPageActivity::class.java)
                paymentIntent.putExtra("settingPage", getString(R.string.header_personal_details))
                paymentIntent.putExtra("settingFragmentTag", "personal_details")
                startActivity(paymentIntent)
            }
        }

    private val startForSettingsPermissionResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && FixrPref.isLoggedIn) {
                val paymentIntent = Intent(activity, SettingPageActivity::class.java)
                paymentIntent.putExtra("settingPage", getString(R.string.header_permissions))
                paymentIntent.putExtra("settingFragmentTag", "eo_permission")
                requireActivity().startActivity(paymentIntent)
            }
        }

    private val startForSettingsFollowingResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && FixrPref.isLoggedIn) {
                val paymentIntent = Intent(activity, SettingPageActivity::class.java)
                paymentIntent.putExtra("settingPage", getString(R.string.header_following))
                paymentIntent.putExtra("settingFragmentTag", "following")
                requireActivity().startActivity(paymentIntent)
            }
        }

    /**
     * On a successful login, the credit launcher does not show the page directly. It chains into
     * startForRedeemResult, so the credit text is refreshed when redeeming finishes.
     */
    private val startForSettingsCreditResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && FixrPref.isLoggedIn) {
                val paymentIntent = Intent(activity, RedeemCreditActivity::class.java)
                startForRedeemResult.launch(paymentIntent)
            }
        }

    /**
     * Reloads the stored credit list after RedeemCreditActivity returns RESULT_OK, because
     * redeeming may have changed FixrPref.creditList. Any other result code leaves the current
     * text as it is.
     */
    private val startForRedeemResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // When the stored list is blank, the label is cleared and Gson parsing is skipped.
                if (FixrPref.creditList == "") {
                    binding.creditText.text = ""
                } else {
                    val json: String = FixrPref.creditList
                    // fromJson can return null, so the null-safe check below treats a null parse,
                    // a null result or an empty result the same way: the label is cleared.
                    val creditList: CreditList? = BaseApplication.instance.gson.fromJson(json, CreditList::class.java)
                    if (creditList?.result != null && creditList.result!!.isNotEmpty()) {
                        setCredit(creditList)
                    } else {
                        binding.creditText.text = ""
                    }
                }
            }
        }

    /**
     * Wires every row of the settings screen and tints its icons. It is called only from
     * onCreateView, after the binding exists.
     */
    private fun init() {
        // SRC_IN replaces the icon's colour with theme_primary while keeping the icon's alpha
        // shape, so one filter instance can tint every icon.
        val porterDuffColorFilter = PorterDuffColorFilter(
            UIUtils.getColor(resources, R.color.theme_primary, null),
            PorterDuff.Mode.SRC_IN
        )
        binding.imageViewPersonalDetails.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewDisplayPreferences.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewNotifications.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewPayment.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewAddCredit.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewContactUs.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewFeedback.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewEoPermission.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewFollowing.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewCreateEvent.drawable.setColorFilter(porterDuffColorFilter)
        // This row and the payment, permission, following and credit rows all use the same split.
        // A logged-in user goes straight to the page. Otherwise LoginActivity is launched with the
        // matching launcher, whose callback repeats the logged-in branch.
        binding.layoutMeFirstBar.setOnClickListener {

            if (FixrPref.isLoggedIn) {
                val paymentIntent = Intent(activity, SettingPageActivity::class.java)
                paymentIntent.putExtra("settingPage", getString(R.string.header_personal_details))
                paymentIntent.putExtra("settingFragmentTag", "personal_details")
                requireActivity().startActivity(paymentIntent)
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("tag", "login")
                intent.putExtra("activity", "settings")
                startForSettingsPersonalResult.launch(intent)
            }
        }

        binding.layoutMeSecondBar.setOnClickListener {
            if (FixrPref.isLoggedIn) {
                val paymentIntent = Intent(activity, SettingPageActivity::class.java)
                // Only this entry sets fromBooking and fromEvent, so SettingPageActivity receives
                // them when the payment page is opened from settings.
                paymentIntent.putExtra("fromBooking", true)
                paymentIntent.putExtra("settingPage", getString(R.string.header_payment_method))
                paymentIntent.putExtra("settingFragmentTag", "payments_details")
                paymentIntent.putExtra("fromEvent", false)
                requireActivity().startActivity(paymentIntent)
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("tag", "login")
                intent.putExtra("activity", "settings")
                startForSettingsPaymentResult.launch(intent)
            }
        }

        binding.layoutEoPermission.setOnClickListener {
            if (FixrPref.isLoggedIn) {
                val paymentIntent = Intent(activity, SettingPageActivity::class.java)
                paymentIntent.putExtra("settingPage", getString(R.string.header_permissions))
                paymentIntent.putExtra("settingFragmentTag", "eo_permission")
                requireActivity().startActivity(paymentIntent)
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("tag", "login")
                intent.putExtra("activity", "settings")
                startForSettingsPermissionResult.launch(intent)
            }
        }

        binding.layoutMeFollowing.setOnClickListener {
            if (FixrPref.isLoggedIn) {

                val paymentIntent = Intent(activity, SettingPageActivity::class.java)
                paymentIntent.putExtra("settingPage", getString(R.string.header_following))
                paymentIntent.putExtra("settingFragmentTag", "following")
                requireActivity().startActivity(paymentIntent)
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("tag", "login")
                intent.putExtra("activity", "settings")
                startForSettingsFollowingResult.launch(intent)
            }
        }

        binding.layoutPaymentCredit.setOnClickListener {
            if (FixrPref.isLoggedIn) {
                val paymentIntent = Intent(activity, RedeemCreditActivity::class.java)
                startForRedeemResult.launch(paymentIntent)
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("tag", "login")
                intent.putExtra("activity", "settings")
                startForSettingsCreditResult.launch(intent)
            }
        }

        // The notification, general, about, contact and feedback rows open their pages whether or
        // not the user is logged in.
        binding.layoutMeThirdBar.setOnClickListener {
            val intent = Intent(activity, SettingPageActivity::class.java)
            intent.putExtra("settingPage", getString(R.string.header_notification))
            intent.putExtra("settingFragmentTag", "notification")
            requireActivity().startActivity(intent)
        }

        binding.layoutMeFourthBar.setOnClickListener {
            val intent = Intent(activity, SettingPageActivity::class.java)
            intent.putExtra("settingPage",getString(R.string.header_general))
            intent.putExtra("settingFragmentTag","general")
            requireActivity().startActivity(intent)
        }

        binding.layoutAboutUsFirstBar.setOnClickListener {
            // The help, terms and create-event rows open the same web view activity, differing
            // only in the URL and the webViewPage number passed.
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("tag", "web_page")
            intent.putExtra(
                "webview_url",
                "https://tickets.example/appcontent/help/faqs.html"
            )
            intent.putExtra("webViewPage", 2)
            requireActivity().startActivity(intent)
        }

        binding.layoutAboutUsSecondBar.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("tag", "web_page")
            intent.putExtra(
                "webview_url",
                "https://tickets.example/appcontent/help/customerterms.html"
            )
            intent.putExtra("webViewPage", 1)
            requireActivity().startActivity(intent)
        }
        binding.layoutCreateEvent.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("tag", "web_page")
            intent.putExtra(
                "webview_url",
                "https://organiser.tickets.example/"
            )
            intent.putExtra("webViewPage", 8)
            requireActivity().startActivity(intent)
        }
        binding.layoutAboutUsThirdBar.setOnClickListener {

            val intent = Intent(activity, SettingPageActivity::class.java)
            intent.putExtra("settingPage",getString(R.string.header_about_fixr) )
            intent.putExtra("settingFragmentTag","about_fixr" )
            requireActivity().startActivity(intent)
        }

        binding.layoutHelpFirstBar.setOnClickListener {

            val intent = Intent(activity, SettingPageActivity::class.java)
            intent.putExtra("settingPage", getString(R.string.header_contact_us))
            intent.putExtra("settingFragmentTag","contact_us" )
            requireActivity().startActivity(intent)

        }

        binding.layoutHelpSecondBar.setOnClickListener {
            val intent = Intent(activity, SettingPageActivity::class.java)
            intent.putExtra("settingPage", getString(R.string.header_send_us_feedback))
            intent.putExtra("settingFragmentTag","feedback" )
            requireActivity().startActivity(intent)
        }

        binding.layoutHelpThirdBar.setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            var shareBody: String
            // Fills the share message template with the share URL string, formatting with
            // Locale.ENGLISH so the result does not depend on the device locale.
            shareBody = String.format(
                Locale.ENGLISH,
                getString(R.string.utils_share_app_message),
                getString(R.string.utils_share_app_url)
            )
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            sendIntent.type = "text/plain"
            // A null title leaves the chooser with its default heading.
            startActivity(Intent.createChooser(sendIntent, null))
        }

        // Logout clears the stored user, token, user id and credit list, and marks the login state
        // as changed. After that it ends the third-party sessions and finishes the hosting
        // activity, so this screen is not shown again in its logged-in state.
        binding.layoutLogoutFirstBar.setOnClickListener {
            FixrPref.setUserJson("")
            FixrPref.setAuthToken("")
            FixrPref.setIsLoggedIn(false)
            FixrPref.setHasLoginStateChanged(true)
            FixrPref.setUserId(0)
            FixrPref.setCreditList("")

            trackScreenName("Settings Log Out Pressed")
            // Ending the Stripe customer session and dropping the cached stripePayments object
            // means a later login starts a fresh payment session.
            CustomerSession.endCustomerSession()
            BaseApplication.instance.stripePayments = null
            // A sticky post keeps the event in EventBus, so subscribers that register after this
            // point still receive the booking-list update.
            EventBus.getDefault().postSticky(UpdateBookingListEvent())
            // Intercom calls are skipped inside an instant app. Everywhere else, the identified
            // user is swapped for an anonymous one.
            if (!InstantApps.isInstantApp(requireActivity())) {
                Intercom.client().logout()
                Intercom.client().registerUnidentifiedUser()
            }
            Sentry.setUser(null)
            // A failure in the Facebook logout is only printed, so the remaining cleanup and
            // finish() still run.
            try {
                LoginManager.getInstance().logOut()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Re-registers push messaging for the now logged-out state before the activity closes.
            BaseApplication.instance.registerFCMInBackground()
            (activity as BaseActivity?)!!.finish()
        }
        // Applies the initial login-dependent visibility. onResume calls this again so that a
        // login made elsewhere shows up when the user returns.
        setLayoutLoginVisibility()
    }

    // Sums the credit amounts per currency and shows one line per currency
    @SuppressLint("UseSparseArrays")
    private fun setCredit(creditList: CreditList) {
        // Maps each list index to its entry's currency. Only the values are used, to build the set
        // of distinct currencies.
        val currencyCodeMap: MutableMap<Int, String?> = HashMap()
        var length = creditList.result!!.size
        var i =0
        while (i < length) {
            currencyCodeMap[i] = creditList.result!![i].currency
            i++
        }

        val uniqueCurrency: MutableSet<String?> = HashSet(currencyCodeMap.values)
        // Copies the set into a list so currencies can be read by index. The printed order of
        // currencies follows HashSet iteration, not the order of the input.
        val arrayUniqueCurrency = ArrayList (uniqueCurrency)

        // The formatter uses the device's default locale for separators and forces at least two
        // decimals, so 7.5 becomes 7.50.
        val decimalFormat = NumberFormat.getNumberInstance()
        decimalFormat.minimumFractionDigits = 2
        val creditText = ArrayList<String>()
        length = uniqueCurrency.size
         i =0
        // For each distinct currency, the inner loop scans the whole list and adds up the matching
        // amounts. When it reaches the last index it appends one formatted line. For example, GBP
        // 5.0, EUR 3.0 and GBP 2.5 give one line with 7.50 and one with 3.00.
        while (i < length) {
            var creditAmount = 0.0
            var j = 0
            val tempSize = creditList.result!!.size

            while (j < tempSize) {
                // Every entry must have a non-null currency, because the cast to String below
                // fails for a null value.
                if (arrayUniqueCurrency[i] == creditList.result!![j].currency)
                    creditAmount += creditList.result!![j].amount
                if (j ==
                    creditList.result!!.size - 1
                )
                    creditText.add(
                        String.format(
                            Locale.ENGLISH,
                            getString(R.string.text_credit),
                            Utils.getCurrencySymbol(arrayUniqueCurrency[i] as String),
                            decimalFormat.format(creditAmount)
                        )
                    )
                j++
            }
            i++
        }

        length = creditText.size
        var creditString = ""
        i = 0
        // Joins the lines with newlines and puts no separator before the first line, so a single
        // currency gives a single line with no line break.
        while (i < length) {
            if (i == 0) creditString = creditString + creditText[i]
            else creditString = creditString + "\n" + creditText[i]
            i++
        }

        binding.creditText.text = creditString
    }

    /**
     * Shows the account-only rows when logged in and removes them from the layout with GONE
     * otherwise. The logout row is handled separately in onResume.
     */
    private fun setLayoutLoginVisibility() {
        if (FixrPref.isLoggedIn) {
            binding.layoutMeFirstBar.visibility = View.VISIBLE
            binding.separatorAboutYou.visibility = View.VISIBLE
            binding.textViewPaymentHeader.visibility = View.VISIBLE
            binding.layoutMeSecondBar.visibility = View.VISIBLE
            binding.layoutPaymentCredit.visibility = View.VISIBLE
            binding.layoutEoPermission.visibility = View.VISIBLE
        } else {
            binding.layoutMeFirstBar.visibility = View.GONE
            binding.separatorAboutYou.visibility = View.GONE
            binding.textViewPaymentHeader.visibility = View.GONE
            binding.layoutMeSecondBar.visibility = View.GONE
            binding.layoutPaymentCredit.visibility = View.GONE
            binding.layoutEoPermission.visibility = View.GONE
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned root itself.
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // init has to run after _binding is assigned, because it reads binding for every row.
        init()
        trackScreenName(getScreenName())
        return root
    }


    /**
     * Refreshes the screen each time it becomes visible, since a login, logout or redemption done
     * in another activity changes FixrPref while this fragment is paused.
     */
    override fun onResume() {
        super.onResume()
        setLayoutLoginVisibility()
        if (FixrPref.isLoggedIn) {
            binding.layoutLogoutFirstBar.visibility = View.VISIBLE
            val json: String = FixrPref.creditList
            // Same parse as in startForRedeemResult. A null or empty result clears the credit
            // label, so credit from an earlier state is not left showing.
            val creditList: CreditList? = BaseApplication.instance.gson.fromJson(json, CreditList::class.java)
            if (creditList?.result != null && creditList.result!!.isNotEmpty()) {
                setCredit(creditList)
            } else {
                binding.creditText.text = ""
            }

        } else {
            binding.layoutLogoutFirstBar.visibility = View.GONE
        }

        // Re-applies the theme tint to the payment and contact icons on every resume, in addition
        // to the tinting done in init.
        val porterDuffColorFilter = PorterDuffColorFilter(
            UIUtils.getColor(resources, R.color.theme_primary, null),
            PorterDuff.Mode.SRC_IN
        )
        binding.imageViewPayment.drawable.setColorFilter(porterDuffColorFilter)
        binding.imageViewContactUs.drawable.setColorFilter(porterDuffColorFilter)
    }

    /**
     * Gives the fixed name that onCreateView reports through trackScreenName.
     */
    fun getScreenName(): String {
        return "Settings Page"
    }
}
