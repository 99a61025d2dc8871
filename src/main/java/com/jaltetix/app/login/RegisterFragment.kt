/*
 * Implements the sign-up screen, which collects the user's account details and hands them to a
 * presenter. The presenter then reports back through the RegisterView callbacks. Either the Done
 * key on the phone field or the sign-up button reads every input and calls registerWithFixr.
 * Meanwhile the country list is read from an asset on a background dispatcher and loaded into the
 * phone-code spinner, with the SIM's country preselected. The date-of-birth dialog keeps the
 * chosen date both as a "year-month-day" string for the request and as a Calendar for reopening
 * the picker. After a successful request, setPreferences saves the session and identifies the user
 * to the analytics and support SDKs, and completeRegister moves on to the next screen.
 */
package com.jaltetix.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.braze.Braze
import com.braze.enums.Gender
import com.braze.enums.Month
import com.braze.enums.NotificationSubscriptionType
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.CountryCodePhoneAdapter
import com.jaltetix.app.database.UTMHelper
import com.jaltetix.app.databinding.FragmentRegisterBinding
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.model.Country
import com.jaltetix.app.model.User
import com.jaltetix.app.setting.WebViewActivity
import com.jaltetix.app.ticketshop.TicketShopWebViewActivity
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.instantapps.InstantApps
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import io.sentry.Sentry

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterFragment : BaseFragment(), LoginContract.RegisterView {

    /**
     * Stays null until setPresenter assigns it. Both submit listeners dereference it with !!, so
     * it must be set before the user can submit.
     */
    private var registerPresenter: LoginContract.RegisterPresenter? = null

    private var mCodePhoneAdapter: CountryCodePhoneAdapter? = null

    /**
     * Holds the date built by setDob's confirm handler, or null if no date was picked. It is sent
     * to the presenter exactly as stored.
     */
    private var dobValue: String? = null
    /**
     * Holds the last confirmed birth date so that reopening the dialog starts the picker on that
     * date rather than on today.
     */
    private var calendar: Calendar? = null

    private var _binding: FragmentRegisterBinding? = null
    /**
     * Throws if it is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!


    private fun init(v : View) {
        // Read once here, so a later change to the notification setting is not reflected in what
        // this screen submits.
        val isMarketingSub = NotificationManagerCompat.from(this.requireContext()).areNotificationsEnabled()

        binding.textViewDob.setOnClickListener { setDob() }

        binding.editPhone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The three-state value covers two gender choices and no choice: radioButtonSignIn
                // gives true, radioButtonSignOut gives false, and anything else gives null. The
                // checked radio id is also passed separately.
                val isMale: Boolean? = if ((binding.radioButtonSignIn.isChecked)) {
                    true
                } else if (binding.radioButtonSignOut.isChecked) {
                    false
                } else
                    null

                val helper = UTMHelper(requireContext())

                // Sends the same argument list as the sign-up button listener below, so a change
                // to one call has to be made in the other as well. selectedCountry throws if the
                // spinner has no items yet.
                registerPresenter!!.registerWithFixr(
                    binding.editEmail.text.toString(),
                    binding.editPassword.text.toString(),
                    binding.editFirstname.text.toString(),
                    binding.editLastname.text.toString(),
                    binding.editPhone.text.toString(),
                    selectedCountry.countryISO!!.uppercase(Locale.getDefault()),
                    dobValue,
                    binding.genderLayout.checkedRadioButtonId,
                    isMale,
                    binding.editCustom.text.toString(),
                    isMarketingSub,
                    helper.utmParamsAsJson)
                // Returning true consumes the Done action so that the keyboard does not also run
                // its default handling.
                return@setOnEditorActionListener true
            }
            false
        }

        binding.buttonSignup.setOnClickListener {

            val isMale: Boolean? = if ((binding.radioButtonSignIn.isChecked)) {
                true
            } else if (binding.radioButtonSignOut.isChecked) {
                false
            } else
                null

            val helper = UTMHelper(requireContext())

            registerPresenter!!.registerWithFixr(
                binding.editEmail.text.toString(),
                binding.editPassword.text.toString(),
                binding.editFirstname.text.toString(),
                binding.editLastname.text.toString(),
                binding.editPhone.text.toString(),
                selectedCountry.countryISO!!.uppercase(Locale.getDefault()),
                dobValue,
                binding.genderLayout.checkedRadioButtonId,
                isMale,
                binding.editCustom.text.toString(),
                isMarketingSub,
                helper.utmParamsAsJson)
        }

        setTermsCondition(v)

        binding.toolbarActionbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        binding.toolbarActionbar.setBackgroundColor(UIUtils.getColor(resources, R.color.white, null))

        setToolbarTitle(getString(R.string.header_register))


        binding.toolbarActionbar.setNavigationOnClickListener {
            if (activity is LoginActivity) {
                // On a login host, the "forgot_password" and "sign_up" tags lead back to the
                // host's start fragment using its original extras. Any other tag finishes the
                // activity.
                if ((activity as LoginActivity).currentFragmentTag != "forgot_password" && (activity as LoginActivity).currentFragmentTag != "sign_up") {
                    activity?.finish()
                }else{
                    (activity as LoginActivity).showFragment((activity as LoginActivity).intent.extras)
                }
            } else if (activity is TicketShopWebViewActivity) {
                // On a ticket-shop host, the same two tags return to the "login" fragment, while
                // any other tag triggers the host's view transition.
                if ((activity as TicketShopWebViewActivity).currentFragmentTag != "forgot_password" && (activity as TicketShopWebViewActivity).currentFragmentTag != "sign_up") {
                    (activity as TicketShopWebViewActivity).showTransitionBetweenFragmentViews(true)
                } else {
                    (activity as TicketShopWebViewActivity).showFragmentLogin("login")
                }
            }
        }

        if (binding.spinnerCode.background != null && binding.spinnerCode.background.constantState != null)
        {
            // Applies the tint to a new drawable built from the constant state rather than to the
            // spinner's current background object.
            val drawable = binding.spinnerCode.background.constantState!!.newDrawable()
            drawable.setColorFilter(
                PorterDuffColorFilter(
                    UIUtils.getColor(
                        resources,
                        R.color.theme_primary_text_color,
                        null
                    ), PorterDuff.Mode.SRC_IN
                )
            )
            binding.spinnerCode.background = drawable
        }

        mCodePhoneAdapter = CountryCodePhoneAdapter(requireActivity(), false)
        binding.spinnerCode.adapter = mCodePhoneAdapter

        // Must come after the adapter is attached, because the background load adds its results to
        // mCodePhoneAdapter.
        initCodes(requireActivity())

        val color =
            UIUtils.getColor(resources, R.color.white, null)
        val colorFilter =
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val progressDrawable = binding.progressBarLoading.indeterminateDrawable
        progressDrawable.colorFilter = colorFilter

        binding.genderLayout.setOnCheckedChangeListener { _, id ->
            if (id == R.id.radioButton_custom) {
                binding.textInputCustom.visibility = View.VISIBLE
            } else {
                binding.textInputCustom.visibility = View.GONE
                // Clearing the custom text when another option is picked keeps stale custom input
                // from being submitted while the field is hidden.
                binding.editCustom.text!!.clear()
            }
        }
    }

    private fun initCodes(context : Context) {
        // The SIM country ISO can be null or empty. In that case no country is preselected.
        val manager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCodeValue: String? = manager.simCountryIso

        CoroutineScope(Dispatchers.IO).launch {
            processPhoneCountryISO(this@RegisterFragment, countryCodeValue)
        }
    }

    /**
     * Reads one Country per line of countries.dat, keeps them in file order and notes the index of
     * the first country whose countryISO equals phoneCode. It then switches to the main thread to
     * fill the adapter. For example, if the match is the fifth line, positionCode is 4 and the
     * spinner is set to item 4.
     */
    private suspend fun processPhoneCountryISO(ref: RegisterFragment, phoneCode: String?) {
        val weakRef = WeakReference(ref)
        val mapCountry = SparseArray<ArrayList<Country>>()
        var positionCode = -1

        withContext(Dispatchers.IO) {
            val mCountries: ArrayList<Country> = ArrayList(233)

            // The !! throws if the fragment reference has already been cleared when the read
            // begins.
            val reader = InputStreamReader(weakRef.get()!!.requireActivity().assets.open("countries.dat"), "UTF-8")
            val outBuilder = BufferedReader(reader)

            var pos = 0
            outBuilder.use {
                try {
                    outBuilder.use { lines ->
                        do {
                            val line = lines.readLine()
                            if (line != null) {
                                val txtCountry = Country(line)
                                mCountries.add(txtCountry)

                                // Groups countries by their dialling code in a SparseArray keyed
                                // by that code, creating each group's list the first time the code
                                // is seen.
                                var codes = mapCountry[txtCountry.countryCode]
                                if (codes == null) {
                                    codes = ArrayList()
                                    mapCountry.put(txtCountry.countryCode, codes)
                                }
                                if (phoneCode != null && txtCountry.countryISO == phoneCode) {
                                    // Later lines with the same ISO overwrite this, so the last
                                    // match wins.
                                    positionCode = pos
                                }
                                codes.add(txtCountry)
                                pos += 1
                            }
                        } while (line != null)
                    }
                } catch (e: IOException) {
                    // A read failure is only logged. Whatever lines were parsed before the failure
                    // are still handed to the adapter.
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }

            withContext(Dispatchers.Main) {
                //update UI
                if (weakRef.get() != null) {
                    weakRef.get()!!.mCodePhoneAdapter!!.addAll(mCountries)
                    // Index 0 is skipped because the spinner already selects its first item once
                    // the adapter has data.
                    if (positionCode > 0) {
                        weakRef.get()!!.binding.spinnerCode.setSelection(positionCode)
                    }
                }
            }
        }
    }

    /**
     * Switches the Braze user to the account id and then copies the profile onto that user. A null
     * currentUser skips everything after changeUser.
     */
    private fun setBraze(user: User) {
        Braze.getInstance(requireContext()).changeUser(user.id.toString())

        Braze.getInstance(requireContext()).currentUser?.run {
            this?.firstName = user.firstName
            this?.lastName = user.lastName
            this?.email = user.email
            this?.setPhoneNumber(user.userProfile!!.mobile)
            // The profile's sex codes map to Braze genders: "m"/"male" and "f"/"female" map
            // directly, "c" maps to OTHER, "o"/"other" maps to PREFER_NOT_TO_SAY, and anything
            // else maps to UNKNOWN.
            when (user.userProfile!!.sex) {
                "m", "male" -> this?.gender = Gender.MALE
                "f", "female" -> this?.gender = Gender.FEMALE
                "c" -> this?.gender = Gender.OTHER
                "o", "other" -> this?.gender = Gender.PREFER_NOT_TO_SAY
                else -> this?.gender = Gender.UNKNOWN
            }

            // Email subscription ends up OPTED_IN if any one of the four newsletter or contact
            // flags is true, and UNSUBSCRIBED otherwise. Push is always set to opted in.
            var isMarketingSub: NotificationSubscriptionType = NotificationSubscriptionType.UNSUBSCRIBED

            if (user.userProfile!!.organiserNewsletter) {
                isMarketingSub = NotificationSubscriptionType.OPTED_IN
            }

            if (user.userProfile!!.emailMarketing) {
                this?.addToSubscriptionGroup(getString(R.string.marketing_preference))
                isMarketingSub = NotificationSubscriptionType.OPTED_IN
            } else {
                this?.removeFromSubscriptionGroup(getString(R.string.marketing_preference))
            }

            if (user.userProfile!!.emailNewsletter) {
                this?.addToSubscriptionGroup(getString(R.string.event_preference))
                isMarketingSub = NotificationSubscriptionType.OPTED_IN
            } else {
                this?.removeFromSubscriptionGroup(getString(R.string.event_preference))
            }

            if (user.userProfile!!.prefCareersContact) {
                this?.addToSubscriptionGroup(getString(R.string.recruitment_preference))
                isMarketingSub = NotificationSubscriptionType.OPTED_IN
            } else {
                this?.removeFromSubscriptionGroup(getString(R.string.recruitment_preference))
            }

            this?.setEmailNotificationSubscriptionType(isMarketingSub)
            this?.setPushNotificationSubscriptionType(NotificationSubscriptionType.OPTED_IN)

            if (user.userProfile!!.dob != null) {
                // Expects dob in the form year-month-day with dashes. For example, "2001-03-05"
                // gives year 2001, the month "03" becomes MARCH, and the day is 5. The month
                // accepts both one-digit and zero-padded forms.
                val date = user.userProfile!!.dob!!.split("-")
                val year = date[0]
                val month = date[1]
                val day = date[2]

                val monthVal : Month? = when (month) {
                    "1","01"  -> Month.JANUARY
                    "2","02"  -> Month.FEBRUARY
                    "3","03"  -> Month.MARCH
                    "4","04"  -> Month.APRIL
                    "5","05"  -> Month.MAY
                    "6","06"  -> Month.JUNE
                    "7","07" -> Month.JULY
                    "8","08"  -> Month.AUGUST
                    "9","09"  -> Month.SEPTEMBER
                    "10"  -> Month.OCTOBER
                    "11"  -> Month.NOVEMBER
                    "12"  -> Month.DECEMBER
                    else -> null
                }

                // A month outside 1 to 12 leaves monthVal null, and the !! then throws.
                this?.setDateOfBirth(year.toInt(),monthVal!!,day.toInt())
            }
        }
    }

    private fun setDob() {
        val dialog = MaterialDialog(requireActivity())
        dialog.customView(R.layout.dialog_fragment_dob)
        dialog.title(R.string.header_dob)
        dialog.positiveButton(R.string.button_ok) { dialog ->
            val view = dialog.getCustomView()
            val datePicker = view.findViewById<View>(R.id.datePicker) as DatePicker?
            if (datePicker != null) {
                val day = Utils.getDayWithZero(datePicker.dayOfMonth)
                // DatePicker months run from 0 to 11, so 1 is added. Picking March gives month 2,
                // which becomes 3 here.
                val month = Utils.getMonthWithZero(datePicker.month + 1)
                val year = datePicker.year

                val dob = String.format(
                    Locale.ENGLISH,
                    getString(R.string.utils_date_format),
                    day,
                    month,
                    year.toString()
                )

                // This is the value sent at registration. It is parsed back right away to keep
                // calendar in step with it.
                dobValue = "$year-$month-$day"

                binding.textViewDob.setText(dob)

                val dobFormatter: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

                calendar = Calendar.getInstance()
                try {
                    // Calendar.MONTH is zero-based, like DatePicker, so the later updateDate call
                    // can use its fields without adjusting them.
                    calendar!!.time = dobFormatter.parse(dobValue!!)!!
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }

        dialog.show()

        val view = dialog.getCustomView()
        val datePicker = view.findViewById<View>(R.id.datePicker) as DatePicker?
        if (datePicker != null) {
            // When no date has been confirmed yet, the picker keeps its own default date.
            if (calendar != null) {
                datePicker.updateDate(
                    calendar!!.get(Calendar.YEAR),
                    calendar!!.get(Calendar.MONTH),
                    calendar!!.get(Calendar.DAY_OF_MONTH)
                )
            }
        }
    }

    private fun setTermsCondition(v: View) {
        var view : View
        var inflater : LayoutInflater
        // Each pass inflates a fresh copy of the same layout and appends it to the placeholder.
        // Index 0 becomes an underlined link to the terms, index 1 is the joining text, and index
        // 2 becomes an underlined link to the privacy policy.
        for (i in 0..3) {
            inflater = v.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) as LayoutInflater
            view = inflater.inflate( R.layout.terms_condition_register_view, binding.termsConditionPlaceholder, false)
            when (i) {
                0 -> {
                    (view as TextView).text = v.resources.getString(R.string.text_terms_and_conditions_end)
                    (view).setTextColor(UIUtils.getColor(v.resources, R.color.theme_primary_text_color, null))
                    view.setOnClickListener { showTermsConditions() }
                    view.setPaintFlags(view.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
                }
                1 -> {
                    (view as TextView).setText(R.string.text_terms_and)
                    (view).setTextColor(UIUtils.getColor(v.resources, R.color.theme_primary_text_color, null))
                }
                2 -> {
                    (view as TextView).setText(v.resources.getString(R.string.text_privacy_end))
                    (view).setTextColor(UIUtils.getColor(v.resources, R.color.theme_primary_text_color, null))
                    view.setOnClickListener { showPrivacyPolicy() }
                    view.setPaintFlags(view.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
                }
            }
            binding.termsConditionPlaceholder.addView(view)
        }
    }

    private fun setToolbarTitle(value: String) {
        // Posts the title update to the main dispatcher rather than setting it immediately.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                binding.toolbarActionbar.title = value
                binding.toolbarActionbar.setTitleTextColor(UIUtils.getColor(resources, R.color.theme_primary_text_color, null))
            }
        }
    }

    private fun showPrivacyPolicy() {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("tag", "web_page")
        intent.putExtra("webview_url", "https://events.example/legal/privacy-policy")
        // Both legal pages open the same web view activity, told apart by the "webViewPage" extra:
        // 3 for the privacy policy and 1 for the terms.
        intent.putExtra("webViewPage", 3)
        startActivity(intent)
    }

    private fun showTermsConditions() {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("tag", "web_page")
        intent.putExtra("webview_url", "https://events.example/appcontent/help/customerterms.html")
        intent.putExtra("webViewPage", 1)
        startActivity(intent)
    }

    override fun appBuildCode() : String {
        // Returns an empty string when the fragment is not attached to an activity.
        return if (activity != null) Utils.getAppBuildCode(activity) else ""
    }

    override fun closeSoftKeyboard() {
        Utils.closeSoftKeyboard(requireActivity(), binding.editPassword.windowToken)
    }

    /**
     * Runs on the main dispatcher after a 450 ms pause. A first launch clears the first-time flag
     * and goes to MainActivity. Otherwise a login host gets RESULT_OK and finishes, and a
     * ticket-shop host reloads its web view.
     */
    override fun completeRegister() {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {

                delay(450)

                try {
                    if (FixrPref.isFirstTime) {
                        FixrPref.setIsFirstTime(false)

                        val intent = Intent(requireContext(), MainActivity::class.java)
                        startActivity(intent)
                        requireActivity().finish()
                    } else {
                        if (activity is LoginActivity) {
                            requireActivity().setResult(Activity.RESULT_OK)
                            requireActivity().finish()
                        } else if (activity is TicketShopWebViewActivity) {
                            (requireActivity() as TicketShopWebViewActivity).reloadWebviewAfterLogin()
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Maps the presenter's validation codes 1 to 11 to an error message on the matching input:
     * email for codes 1–2, password for 3–5, names for 6–7, phone for 8–9, date of birth for 10
     * and custom gender for 11. Other codes are ignored.
     */
    override fun displayErrorField(field: Int) {
        when (field) {
            1 -> binding.textInputEditEmail.error = getString(R.string.message_no_email)
            2 -> binding.textInputEditEmail.error = getString(R.string.message_invalid_email)
            3 -> binding.textInputEditPassword.error = getString(R.string.message_no_password)
            4 -> binding.textInputEditPassword.error = getString(R.string.message_password_too_short)
            5 -> binding.textInputEditPassword.error = getString(R.string.message_password_wrong)
            6 -> binding.textInputFirstname.error = getString(R.string.message_no_firstname)
            7 -> binding.textInputLastname.error = getString(R.string.message_no_lastname)
            8 -> binding.textInputEditPhone.error = getString(R.string.message_no_phone)
            9 -> binding.textInputEditPhone.error = getString(R.string.message_wrong_phone)

            10 -> {
                binding.textInputDob.error = getString(R.string.message_no_dob)
            }

            11 -> binding.textInputCustom.error = getString(R.string.message_no_custom)
        }
    }

    override fun displayErrorMessage(`object`: JsonObject?, field: Int) {
        Utils.handleError(`object`, activity, field)
    }

    override fun displaySnackBarMessage(field: Int) {
        // field is a string resource id, not one of the field codes used by displayErrorField.
        Utils.displayMessage(getString(field))
    }

    /**
     * Reads the spinner's current item. Before the country list has loaded there is no item to
     * return, and the cast fails.
     */
    val selectedCountry : Country
        get() {
            return binding.spinnerCode.getItemAtPosition(binding.spinnerCode.selectedItemPosition) as Country
        }

    override fun initStripeSession() {
        BaseApplication.instance.initStripeCustomer()
    }

    override fun isActive() : Boolean {
        // Lets the presenter check that the fragment is still attached before it calls back into
        // the view.
        return isAdded
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterBinding.inflate(inflater, container, false)
        val v = binding.root

        // The presenter is constructed here before init runs, so registerPresenter can be in place
        // before any input listener fires.
        RegisterPresenter(this) //create presenter
        init(v)

        return v
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.buttonSignup.visibility = View.VISIBLE
            binding.progressLayoutLoading.visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            binding.buttonSignup.visibility = View.GONE
            binding.progressLayoutLoading.visibility = View.VISIBLE
        }
    }

    /**
     * Saves the session in FixrPref first, including the user JSON, login flag, auth token (which
     * must be non-null) and user id, and marks the login state as changed.
     */
    override fun setPreferences(userData: User) {
        FixrPref.setUserJson(Gson().toJson(userData))
        FixrPref.setIsLoggedIn(true)
        FixrPref.setAuthToken(userData.authToken!!)
        FixrPref.setUserId(userData.id)
        FixrPref.setHasLoginStateChanged(true)

        // Intercom and Braze are set up only outside an instant app. Crashlytics, Sentry,
        // messaging and analytics below run in both cases.
        if (!InstantApps.isInstantApp(requireActivity())) {
            val map: MutableMap<String, String> = HashMap()

            // Gender and date of birth are sent as custom attributes only when present and
            // non-empty, so blank values are never written.
            if (userData.userProfile!!.sex != null && userData.userProfile!!.sex != "") {
                map["gender"] = userData.userProfile!!.sex!!
            }

            if (userData.userProfile!!.dob != null && userData.userProfile!!.dob != "") {
                map["dob"] = userData.userProfile!!.dob!!
            }

            Intercom.client().registerIdentifiedUser(
                Registration()
                    .withUserId(userData.id.toString())
                    .withEmail(userData.email)
            )
            // Sets the user hash right after the identified registration, using the hash supplied
            // with the user data.
            Intercom.client().setUserHash(userData.intercomHash)

            val attributes = UserAttributes.Builder()
                .withUserId(userData.id.toString())
                .withEmail(userData.email)
                .withName("${userData.firstName} ${userData.lastName}")
                .withCustomAttributes(map)
                .build()

            Intercom.client().updateUser(attributes)

            setBraze(userData)
        }

        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        firebaseCrashlytics.setUserId(userData.id.toString())
        firebaseCrashlytics.setCustomKey("email", userData.email)
        firebaseCrashlytics.setCustomKey("username", "${userData.firstName} ${userData.lastName}")

        val user = io.sentry.protocol.User()

        user.email = userData.email
        user.id = userData.id.toString()
        // Sentry's username is set to the email address, while Crashlytics gets the full name
        // under "username".
        user.username = userData.email
        Sentry.setUser(user)

        BaseApplication.instance.registerFCMInBackground()

        BaseApplication.instance.setGoogleAnalyticsUser(userData.id)

        BaseApplication.instance.trackScreenName("Register with Email")
    }

    override fun setPresenter(presenter : LoginContract.RegisterPresenter) {
        registerPresenter = presenter
    }
}
