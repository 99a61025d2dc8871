/*
 * Shows and edits the signed-in user's personal details: email, first and last name, date of
 * birth, gender and phone number with a dial-code spinner. onCreateView builds the presenter and
 * reads the "fromEvent" extra, then init wires the listeners and getUserData fills the form from
 * the cached user JSON while the presenter fetches fresh data. loadData fills the fields, then a
 * coroutine reads the bundled country list off the main thread and selects the user's dial code on
 * the main thread. The save action, the keyboard Done key and the confirm button all run
 * validateData, which reports the first failing check or hands the cleaned values to the
 * presenter. The presenter reports back through saveUserData and updateUserAnalytics, which store
 * the user, push profile data to Intercom, Braze, Sentry and Crashlytics, and reload the form.
 */
package com.jaltetix.app.setting.page

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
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
import com.jaltetix.app.databinding.FragmentPersonalDetailsBinding
import com.jaltetix.app.model.Country
import com.jaltetix.app.model.User
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.instantapps.InstantApps
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import io.sentry.Sentry
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the view in the settings contract. The presenter calls back into the override methods
 * here, and this fragment calls the presenter to load, save and reset the password.
 */
class PersonalDetailsFragment : BaseFragment(), SettingPageContract.PersonalDetailsView {
    private var _binding: FragmentPersonalDetailsBinding? = null
    /**
     * Only valid between onCreateView and the view being destroyed; reading it while _binding is
     * null throws.
     */
    val binding: FragmentPersonalDetailsBinding
        get() = _binding!!

    /**
     * Set in onCreateView and again by setPresenter; used with !! everywhere, so no presenter call
     * may run before onCreateView.
     */
    var personalDetailsPresenter: SettingPageContract.PersonalDetailsPresenter? = null
    /**
     * Read only when the options menu is inflated, so a change takes effect the next time
     * onCreateOptionsMenu runs.
     */
    private var isMenuDisplay = true
    /**
     * Holds the chosen date of birth so the date dialog can open on it. It is null until a date is
     * loaded or picked.
     */
    var calendar: Calendar? = null
    /**
     * Comes from the activity intent's "fromEvent" extra. When true, the email, reset-password and
     * phone inputs are hidden, and a successful save closes the activity with RESULT_OK.
     */
    private var isFromEvent = false
    /**
     * Created in setPersonalData, which runs inside init before getUserData, so it already exists
     * when loadData starts the country lookup that fills it.
     */
    lateinit var mCodePhoneAdapter: CountryCodePhoneAdapter

    /**
     * Casts the spinner's current item to Country; the phone number is parsed against this
     * country's ISO code.
     */
    private val selectedCountry: Country
        get() = binding.spinnerCode.getItemAtPosition(binding.spinnerCode.selectedItemPosition) as Country

    /**
     * Passed to trackScreenName when the view is created.
     */
    val screenName: String
        get() = "Settings Personal Details Page"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_personal_details, menu)
        // The first menu item (the save action) is shown or hidden from the stored flag.
        menu.getItem(0).isVisible = isMenuDisplay

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                // Saving is ignored while the loading panel or the no-content panel is visible, so
                // an empty or half-loaded form cannot be submitted.
                if (binding.loadingContent.visibility != View.VISIBLE && binding.noContent.visibility != View.VISIBLE)
                    validateData()
            }
        }
        return true
    }

    private fun getUserData() {
        // If no user JSON is stored, currentUser is null and the no-content panel is shown in its
        // place.
        val currentUser = BaseApplication.instance.gson.fromJson(FixrPref.userJson, User::class.java)
        // The presenter gets the cached user first so that validateData can compare edits against
        // it; getUserData then asks it to load fresh data, which comes back through saveUserData.
        personalDetailsPresenter!!.setUser(currentUser)
        personalDetailsPresenter!!.getUserData()

        if (currentUser != null) {
            binding.loadingContent.visibility = View.GONE
            binding.mainContent.visibility = View.VISIBLE
            loadData(currentUser)
        } else {
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
        }
    }

    private fun init() {
        // A tap retries the load only after displayErrorMessage has shown the refresh text; it
        // hides that text again so repeated taps do nothing until the next error.
        binding.noContent.setOnClickListener {
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                getUserData()
            }
        }

        // Runs before getUserData because it creates mCodePhoneAdapter and hides the event-only
        // fields that loadData depends on.
        setPersonalData()

        binding.buttonValid.setOnClickListener {
            // Acts only when the presenter reports the confirm state. It shows the menu flag
            // again, hides the button, moves focus off the inputs and then runs the same
            // validation as the save action.
            if (personalDetailsPresenter!!.isConfirmSelected) {
                setMenuVisibility(true)
                Utils.closeSoftKeyboard(activity as SettingPageActivity, binding.editTextEmail.windowToken)
                binding.buttonValid.visibility = View.GONE
                binding.linearLayoutFocus.requestFocus()

                CoroutineScope(Dispatchers.Main).launch {
                    saveConfirmedDetails(this@PersonalDetailsFragment)
                }
            }
        }

        // Choosing any non-custom gender clears the custom text, because setUserData always sends
        // editCustom's text and stale text would otherwise go with it.
        binding.genderLayout.setOnCheckedChangeListener { _, i ->
            if (i == R.id.radioButton_custom) {
                binding.textInputCustom.visibility = View.VISIBLE
            } else {
                binding.textInputCustom.visibility = View.GONE
                val editable = binding.editCustom.text
                editable!!.clear()
            }
        }
    }

    //we will initCode when we get personal info
    private fun initCodes(countryCode: Int) {
        // The SIM country ISO is used only when loadData found no dial code, i.e. when countryCode
        // is -1.
        val tMgr = requireActivity().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryId = tMgr.simCountryIso

        CoroutineScope(Dispatchers.IO).launch {
            processPhoneCountryISO(this@PersonalDetailsFragment, countryId, countryCode)
        }
    }

    /**
     * Runs the lookup on the IO dispatcher and holds the fragment only through a WeakReference.
     * The list is then applied only if the fragment still exists when the main-thread step runs.
     */
    private suspend fun processPhoneCountryISO(fragment: PersonalDetailsFragment, countryId: String, countryCode: Int) {
        val weakReference = WeakReference<BaseFragment>(fragment)
        val mapCodes = SparseArray<ArrayList<Country>>()
        var userCode = -1
        withContext(Dispatchers.IO) {
            fragment.lookupCountryCodes(weakReference, mapCodes, countryCode, countryId, Ref.IntRef().apply { element = userCode })
        }
    }

    /**
     * Reads countries.dat line by line, builds one Country per line and groups the countries by
     * dial code. It records the list index of the country to preselect, then switches to the main
     * thread to fill the adapter and move the spinner.
     */
    private suspend fun lookupCountryCodes(
        mFragmentRef: WeakReference<BaseFragment>,
        mCountriesMap: SparseArray<ArrayList<Country>>,
        countryCode: Int,
        countryId: String,
        spinnerPosition: Ref.IntRef
    ) {
        // 233 is only the initial capacity; the list grows if the file has more lines.
        val countries = ArrayList<Country?>(233)
        try {
            // Any IOException from opening or reading the file leaves the list with whatever was
            // read so far, and the main-thread step still runs with that partial list.
            BufferedReader(
                InputStreamReader(
                    mFragmentRef.get()!!.requireActivity()
                        .assets.open("countries.dat"),
                    "UTF-8"
                )
            ).use { `in` ->
                try {
                    var i = 0
                    var line: String? = `in`.readLine()
                    while (line != null) {
                        val country = Country(line)
                        countries.add(country)
                        // Several countries can share one dial code, so each code maps to a list,
                        // created the first time that code appears.
                        var countriesDialCode = mCountriesMap[country.countryCode]
                        if (countriesDialCode == null) {
                            countriesDialCode = ArrayList()
                            mCountriesMap.put(country.countryCode, countriesDialCode)
                        }
                        // -1 means no dial code is known, so match the country by its ISO id instead
                        if (countryCode == -1) {
                            if (countryId != null) {
                                if (country.countryISO == countryId) {
                                    spinnerPosition.element = i
                                }
                            }
                        } else {
                            // Every match overwrites the index, so the last line with the dial
                            // code wins. For example, if entries at indexes 30 and 40 both have
                            // code 1, index 40 is selected.
                            if (country.countryCode == countryCode) {
                                spinnerPosition.element = i
                            }
                        }
                        countriesDialCode.add(country)
                        line = `in`.readLine()
                        i++
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        } catch (ignored: IOException) {
        }

        // The adapter and spinner may only be touched on the main thread. A null reference here
        // means the fragment is gone and nothing is applied.
        withContext(Dispatchers.Main) {
            val fragment = mFragmentRef.get() as PersonalDetailsFragment?
            if (fragment != null) {
                // The list is added only while the adapter holds at most one item. A later lookup,
                // such as after saveUserData reloads the form, therefore does not append the
                // countries a second time.
                if (fragment.mCodePhoneAdapter!!.count <= 1) {
                    fragment.mCodePhoneAdapter!!.addAll(countries)
                }
                // Only indexes above 0 are applied; -1 (no match) and 0 leave the spinner where it
                // is.
                if (spinnerPosition.element > 0) {
                    fragment.binding.spinnerCode.setSelection(spinnerPosition.element)
                }
            }
        }
    }

    /**
     * Needs a non-empty email field. Otherwise a message is posted on the EventBus and the
     * presenter is not called.
     */
    private fun resetPassword() {
        if (binding.editTextEmail.text.toString() == "") {
            EventBus.getDefault().post(BusStop.DisplayMessageEvent(getString(R.string.message_no_email)))
        } else {
            Utils.closeSoftKeyboard(requireActivity(), binding.editTextEmail.windowToken)
            trackScreenName("Personal Details Reset Password")
            personalDetailsPresenter!!.resetPassword(binding.editTextEmail.text.toString())
        }
    }

    private fun setBraze(user: User) {
        // Switches the Braze user to the account id before reading currentUser, so the attributes
        // below are written to that user.
        Braze.getInstance(requireContext()).changeUser(user.id.toString())
        val brazeUser = Braze.getInstance(requireContext()).currentUser
        if (brazeUser != null) {
            brazeUser.firstName = user.firstName
            brazeUser.lastName = user.lastName
            brazeUser.email = user.email
            brazeUser.setPhoneNumber(user.userProfile!!.mobile)

            // Accepts both the short and the long stored codes. "o"/"other" map to
            // PREFER_NOT_TO_SAY, "c" maps to OTHER, and any other value, including null, maps to
            // UNKNOWN.
            when (user.userProfile!!.sex) {
                "m" -> {
                    brazeUser.setGender(Gender.MALE)
                }
                "male" -> {
                    brazeUser.setGender(Gender.MALE)
                }
                "f" -> {
                    brazeUser.setGender(Gender.FEMALE)
                }
                "female" -> {
                    brazeUser.setGender(Gender.FEMALE)
                }
                "o" -> {
                    brazeUser.setGender(Gender.PREFER_NOT_TO_SAY)
                }
                "other" -> {
                    brazeUser.setGender(Gender.PREFER_NOT_TO_SAY)
                }
                "c" -> {
                    brazeUser.setGender(Gender.OTHER)
                }
                else -> {
                    brazeUser.setGender(Gender.UNKNOWN)
                }
            }

            // Starts as UNSUBSCRIBED and becomes OPTED_IN if any one of the four flags below is
            // set. Only the last three also add or remove a named subscription group.
            var notifyType: NotificationSubscriptionType = NotificationSubscriptionType.UNSUBSCRIBED

            if (user.userProfile!!.organiserNewsletter) {
                notifyType = NotificationSubscriptionType.OPTED_IN
            }

            if (user.userProfile!!.emailMarketing) {
                brazeUser.addToSubscriptionGroup(getString(R.string.marketing_preference))
                notifyType = NotificationSubscriptionType.OPTED_IN
            } else {
                brazeUser.removeFromSubscriptionGroup(getString(R.string.marketing_preference))
            }

            if (user.userProfile!!.emailNewsletter) {
                brazeUser.addToSubscriptionGroup(getString(R.string.event_preference))
                notifyType = NotificationSubscriptionType.OPTED_IN
            } else {
                brazeUser.removeFromSubscriptionGroup(getString(R.string.event_preference))
            }

            if (user.userProfile!!.prefCareersContact) {
                brazeUser.addToSubscriptionGroup(getString(R.string.recruitment_preference))
                notifyType = NotificationSubscriptionType.OPTED_IN
            } else {
                brazeUser.removeFromSubscriptionGroup(getString(R.string.recruitment_preference))
            }

            // Set once after all the flags are checked, so one opted-in flag is enough even if the
            // others are off.
            brazeUser.setEmailNotificationSubscriptionType(notifyType)

            // Expects the stored form "yyyy-MM-dd". For example, "1990-07-04" splits into year
            // 1990, month "07" (JULY) and day 4. One-digit months such as "7" are matched as well.
            val dob = user.userProfile!!.dob

            if (dob != null) {
                val dobArray = dob.split("-")
                var month: Month? = null

                when (dobArray[1]) {
                    "1", "01" -> {
                        month = Month.JANUARY
                    }
                    "2", "02" -> {
                        month = Month.FEBRUARY
                    }
                    "3", "03" -> {
                        month = Month.MARCH
                    }
                    "4", "04" -> {
                        month = Month.APRIL
                    }
                    "5", "05" -> {
                        month = Month.MAY
                    }
                    "6", "06" -> {
                        month = Month.JUNE
                    }
                    "7", "07" -> {
                        month = Month.JULY
                    }
                    "8", "08" -> {
                        month = Month.AUGUST
                    }
                    "9", "09" -> {
                        month = Month.SEPTEMBER
                    }
                    "10" -> {
                        month = Month.OCTOBER
                    }
                    "11" -> {
                        month = Month.NOVEMBER
                    }
                    "12" -> {
                        month = Month.DECEMBER
                    }
                }

                brazeUser.setDateOfBirth(dobArray[0].toInt(), month!!, dobArray[2].toInt())
            }
        }
    }

    /**
     * Sets up the form: the keyboard Done action, the event-only hiding, the country spinner
     * adapter, the icon and progress tints, and the date-of-birth dialog.
     */
    private fun setPersonalData() {
        //Keyboard Submit
        binding.editTextPhone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateData()
                return@setOnEditorActionListener true
            }
            false
        }

        // A visit that started from an event hides the email field and the reset-password row. The
        // phone inputs are hidden later in loadData.
        if (isFromEvent) {
            binding.editTextEmail.visibility = View.GONE
            binding.linearLayoutEmail.visibility = View.GONE
            binding.resetPasswordLayout.visibility = View.GONE
        }

        // The adapter starts empty here and is filled later by lookupCountryCodes.
        mCodePhoneAdapter = CountryCodePhoneAdapter(requireActivity(), false)
        binding.spinnerCode.adapter = mCodePhoneAdapter

        // Tints the icons and the progress bar with theme colours using SRC_IN, which keeps each
        // drawable's shape and replaces its colour.
        binding.imageViewPersonal.drawable.setColorFilter(PorterDuffColorFilter(UIUtils.getColor(resources,
                R.color.theme_primary_text_color, null), PorterDuff.Mode.SRC_IN))
        binding.imageViewEmail.drawable.setColorFilter(PorterDuffColorFilter(UIUtils.getColor(resources,
                R.color.theme_primary_text_color, null), PorterDuff.Mode.SRC_IN))
        binding.progressBar2.indeterminateDrawable.setColorFilter(PorterDuffColorFilter(UIUtils.getColor(resources,
                R.color.theme_primary, null), PorterDuff.Mode.SRC_IN))

        // Each tap builds a new dialog. The picker is set only after show(), and only when a date
        // is already known; otherwise it opens on its own default date.
        binding.textViewDob.setOnClickListener {
            val dialog = MaterialDialog(requireActivity()).customView(R.layout.dialog_fragment_dob)
            dialog.title(R.string.header_dob)
            dialog.positiveButton(R.string.button_ok, click = this::dobConfirmHandler)
            dialog.show()
            val datePicker = dialog.getCustomView().findViewById<DatePicker>(R.id.datePicker)
            // calendar is set by loadData or by a previous confirm, so the dialog reopens on the
            // last date.
            if (datePicker != null && calendar != null) {
                val year = calendar!!.get(Calendar.YEAR)
                val month = calendar!!.get(Calendar.MONTH)
                val day = calendar!!.get(Calendar.DAY_OF_MONTH)
                datePicker.updateDate(year, month, day)
            }
        }

        binding.resetPasswordLayout.setOnClickListener { v -> resetPassword() }
        binding.linearLayoutFocus.requestFocus()
    }

    /**
     * Formats the picked date twice: for display with the utils_date_format resource, and as
     * "year-month-day" for the server. It then parses the server form back into calendar.
     * DatePicker months run from 0, so July arrives as 6 and becomes 7 before formatting.
     */
    private fun dobConfirmHandler(dialog: MaterialDialog) {
        dialog.getCustomView().findViewById<DatePicker?>(R.id.datePicker)?.run {
            val day: String? = Utils.getDayWithZero(this.dayOfMonth)
            val month: String? = Utils.getMonthWithZero(this.month + 1)
            val year = this.year
            val date = String.format(
                Locale.ENGLISH, getString(R.string.utils_date_format),
                day, month, year.toString()
            )

    //set fixr Date format for Api Server
            val dateFixr = "$year-$month-$day"
            // The presenter keeps the server-format date; the text field only shows it.
            personalDetailsPresenter!!.setDobValue(dateFixr)
            binding.textViewDob.setText(date)
            //set calender for mobile calender
            val formatInput: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            // A new Calendar is made each time. If parsing fails it keeps the current time instead
            // of the picked date.
            calendar = Calendar.getInstance()
            try {
                calendar!!.setTime(formatInput.parse(dateFixr)!!)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Checks the form in a fixed order and reports only the first failure, both as a field error
     * and as an EventBus message. When every check passes it shows the loading overlay, pushes the
     * changed fields to Braze and hands the values to the presenter.
     */
    private fun validateData() {
        // Does nothing while the loading panel is showing, whichever path called it.
        if (binding.loadingContent.visibility != View.GONE) return
        // The phone text is parsed with the selected country as the default region. An empty or
        // unparseable field throws, which leaves phoneObject and phone null.
        val util = PhoneNumberUtil.getInstance()
        var phoneObject: Phonenumber.PhoneNumber? = null
        var phone: String? = null

        try {
            phoneObject = util.parse(binding.editTextPhone.text.toString(), selectedCountry.countryISO!!.uppercase(Locale.getDefault()))
        } catch (e: NumberParseException) {
            e.printStackTrace()
        }

        // Starts as true so that an empty phone field passes; the phone check below also requires
        // the field to be non-empty.
        var isPhoneValid = true

        // Only a parsed number is tested; an invalid one leaves phone null.
        if (phoneObject != null) {
            isPhoneValid = util.isValidNumber(phoneObject)
            if (isPhoneValid) {
                // A valid number is stored in E.164, e.g. "07400 123456" with GB becomes
                // "+447400123456".
                phone = util.format(phoneObject, PhoneNumberUtil.PhoneNumberFormat.E164)
            }
        }

        // The order of the branches is the order in which problems are reported: email missing,
        // email format, first name, last name, phone, date of birth, and custom gender text.
        if (binding.editTextEmail.text.toString() == "") {
            binding.textInputEmail.error = getString(R.string.message_no_email)
            EventBus.getDefault().post(BusStop.DisplayMessageEvent(getString(R.string.message_no_email)))
        } else if (!Regex("[a-zA-Z0-9!#\$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#\$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-zA-Z0-9](?:[a-z0-9-]*[a-z0-9])?")
                        .matches(binding.editTextEmail.text.toString())) {
            binding.textInputEmail.error = getString(R.string.message_no_email)
            EventBus.getDefault().post(BusStop.DisplayMessageEvent(getString(R.string.message_invalid_email)))
        } else if (binding.editTextFirstname.text.toString() == "") {
            binding.textInputFirstname.error = getString(R.string.message_no_firstname)
            EventBus.getDefault().post(BusStop.DisplayMessageEvent(getString(R.string.message_no_firstname)))
        } else if (binding.editTextLastname.text.toString() == "") {
            binding.textInputLastname.error = getString(R.string.message_no_lastname)
            EventBus.getDefault().post(BusStop.DisplayMessageEvent(getString(R.string.message_no_lastname)))
        } else if (binding.editTextPhone.text.toString() != "" && !isPhoneValid) {
            // Reached only when the phone field has text and the parsed number is not valid.
            binding.textInputEditPhone.error = getString(R.string.message_wrong_phone)
            EventBus.getDefault().post(BusStop.DisplayMessageEvent(getString(R.string.message_wrong_phone)))
        } else if (binding.textViewDob.text.toString() == "") {
            binding.textInputDob.error = getString(R.string.message_no_dob)
            EventBus.getDefault().post(BusStop.DisplayMessageEvent(getString(R.string.message_no_dob)))
        } else if (binding.genderLayout.checkedRadioButtonId == R.id.radioButton_custom && binding.editCustom.text.toString() == "") {
            binding.textInputCustom.error = getString(R.string.message_no_custom)
            EventBus.getDefault().post(BusStop.DisplayMessageEvent(getString(R.string.message_no_custom)))
        } else {
            // Success path: the keyboard is closed and setLoading blocks touches until the
            // presenter answers.
            Utils.closeSoftKeyboard(requireActivity(), binding.editTextPhone.windowToken)
            // Must be paired with setLoading(false), which updateUserAnalytics does after a
            // successful save.
            setLoading(true)
            // Each field is sent to Braze only when it differs from the presenter's stored user;
            // for the phone, the E.164 value is compared.
            val brazeUser = Braze.getInstance(requireContext()).currentUser
            if (brazeUser != null) {
                if (personalDetailsPresenter!!.getUser()!!.email != binding.editTextEmail.text.toString()) {
                    brazeUser.email = binding.editTextEmail.text.toString()
                }
                if (personalDetailsPresenter!!.getUser()!!.firstName != binding.editTextFirstname.text.toString()) {
                    brazeUser.firstName = binding.editTextFirstname.text.toString()
                }
                if (personalDetailsPresenter!!.getUser()!!.lastName != binding.editTextLastname.text.toString()) {
                    brazeUser.lastName = binding.editTextLastname.text.toString()
                }
                if (personalDetailsPresenter!!.getUser()!!.userProfile!!.mobile != phone) {
                    brazeUser.setPhoneNumber(phone)
                }

                // Defaults to "o", so the "other" button, or no checked button, maps to "o".
                var gender = "o"

                when (binding.genderLayout.checkedRadioButtonId) {
                    R.id.radioButton_male -> {
                        gender = "m"
                    }
                    R.id.radioButton_female -> {
                        gender = "f"
                    }
                    R.id.radioButton_custom -> {
                        gender = "c"
                    }
                }

                // The gender is sent to Braze only when the new code differs from the stored one.
                if (personalDetailsPresenter!!.getUser()!!.userProfile!!.sex != gender) {
                    when (gender) {
                        "m" -> {
                            brazeUser.setGender(Gender.MALE)
                        }
                        "f" -> {
                            brazeUser.setGender(Gender.FEMALE)
                        }
                        "c" -> {
                            brazeUser.setGender(Gender.OTHER)
                        }
                        "o" -> {
                            brazeUser.setGender(Gender.PREFER_NOT_TO_SAY)
                        }
                        else -> {
                            brazeUser.setGender(Gender.UNKNOWN)
                        }
                    }
                }
            }

            // A missing or invalid phone is sent as an empty string. The radio-button id and the
            // custom text are sent as they are, and the presenter turns them into stored values.
            personalDetailsPresenter!!.setUserData(binding.editTextEmail.text.toString(), binding.editTextFirstname.text.toString(),
                    binding.editTextLastname.text.toString(), phone ?: "", binding.genderLayout.checkedRadioButtonId, binding.editCustom.text.toString())
        }
    }

    /**
     * Runs after the confirm button: the shown details are checked and saved like the save action.
     */
    private fun saveConfirmedDetails(fragment: PersonalDetailsFragment) = fragment.validateData()

    /**
     * Called by the presenter with the fresh user. The JSON is always stored; the analytics and
     * support calls run only while the fragment is attached and not inside an instant app.
     */
    override fun saveUserData(user: User) {
        FixrPref.setUserJson(Gson().toJson(user))
        if (isActive() && !InstantApps.isInstantApp(requireActivity())) {
            val customAttributes = HashMap<String, Any>()
            // Gender and date of birth are added as custom attributes only when they are present
            // and not empty.
            if (user.userProfile!!.sex != null && user.userProfile!!.sex != "") {
                customAttributes["gender"] = user.userProfile!!.sex!!
            }
            if (user.userProfile!!.dob != null && user.userProfile!!.dob != "") {
                customAttributes["dob"] = user.userProfile!!.dob!!
            }

            // The user is registered with Intercom, its hash is set, and then its attributes are
            // sent.
            Intercom.client().registerIdentifiedUser(Registration()
                    .withUserId(user.id.toString())
                    .withEmail(user.email))
            Intercom.client().setUserHash(user.intercomHash)
            Intercom.client().updateUser(UserAttributes.Builder()
                    .withUserId(user.id.toString())
                    .withEmail(user.email)
                    .withName(user.firstName + " " + user.lastName)
                    .withCustomAttributes(customAttributes)
                    .build())

            // Braze also gets the full profile, including the subscription groups and the date of
            // birth.
            setBraze(user)

            // Sentry gets the user's id and email; the email is used as the username too.
            val eUser = io.sentry.protocol.User()
            eUser.email = user.email
            eUser.id = user.id.toString()
            eUser.username = user.email

            Sentry.setUser(eUser)
        }
        // The form is refilled whenever the fragment is attached, even for an instant app, and
        // this also reruns the country lookup.
        if (isActive()) {
            loadData(user)
        }
    }

    /**
     * Only stores the user JSON; the form and the analytics are left as they are.
     */
    override fun saveUserPreference(user: User) {
        FixrPref.setUserJson(Gson().toJson(user))
    }

    @Subscribe
    fun handle(updateNetworkState: BusStop.UpdateNetworkState) {
    }

    //Load new data
    fun loadData(user: User) {
        // Fills the form from the user. Each part (date of birth, gender, phone) is set only when
        // its value is present, then the dial-code spinner is filled from the phone's country
        // code.
        binding.editTextEmail.setText(user.email)
        binding.editTextFirstname.setText(user.firstName)
        binding.editTextLastname.setText(user.lastName)
        //DOB
        if (user.userProfile?.dob != null && user.userProfile?.dob != "") {
            // The stored date must be "yyyy-MM-dd"; it is shown in the app's display format.
            val df = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            var date: Date? = null
            calendar = Calendar.getInstance()
            try {
                date = df.parse(user.userProfile!!.dob!!)
                calendar!!.time = date!!
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (calendar != null) {
                val day = Utils.getDayWithZero(calendar!!.get(Calendar.DAY_OF_MONTH))
                val month = Utils.getMonthWithZero(calendar!!.get(Calendar.MONTH) + 1)
                val year = calendar!!.get(Calendar.YEAR)
                binding.textViewDob.setText(String.format(Locale.ENGLISH, getString(R.string.utils_date_format), day, month, year.toString()))
            }
        }
        //Gender
        if (!TextUtils.isEmpty(user.userProfile?.sex)) {
            // Short and long codes select the same button. Only "c" also fills and shows the
            // custom field from sexOther.
            when (user.userProfile?.sex) {
                "m" -> {
                    binding.genderLayout.check(R.id.radioButton_male)
                }
                "male" -> {
                    binding.genderLayout.check(R.id.radioButton_male)
                }
                "f" -> {
                    binding.genderLayout.check(R.id.radioButton_female)
                }
                "female" -> {
                    binding.genderLayout.check(R.id.radioButton_female)
                }
                "o" -> {
                    binding.genderLayout.check(R.id.radioButton_other)
                }
                "other" -> {
                    binding.genderLayout.check(R.id.radioButton_other)
                }
                "c" -> {
                    binding.genderLayout.check(R.id.radioButton_custom)
                    // sexOther is read with !!, so a "c" gender needs sexOther to be set.
                    binding.textInputCustom.editText!!.text = Editable.Factory.getInstance().newEditable(user.userProfile!!.sexOther!!)
                    binding.textInputCustom.visibility = View.VISIBLE
                }
            }
        }
        //Phone
        var code = -1
        // With no mobile, or when parsing fails, the code stays -1 and the spinner falls back to
        // the SIM country.
        if (!TextUtils.isEmpty(user.userProfile?.mobile)) {
            val numberS = user.userProfile!!.mobile
            val util = PhoneNumberUtil.getInstance()
            try {
                // An empty default region means only numbers with a leading "+" parse. For
                // example, "+447400123456" gives country code 44 and is shown in national form.
                val phoneNumberProto = util.parse(numberS, "")
                binding.editTextPhone.setText(util.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL))
                code = phoneNumberProto.countryCode
            } catch (e: NumberParseException) {
                e.printStackTrace()
            }

            //We will hide phone number instead when user is coming from event
            if (isFromEvent) {
                // The phone inputs are hidden only when a mobile exists, and only after the number
                // is parsed.
                binding.editTextPhone.visibility = View.GONE
                binding.spinnerCode.visibility = View.GONE
            }
        }

        // The scroll runs in a new main-thread coroutine, so it happens after loadData returns.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) { loadDataOnMain(this@PersonalDetailsFragment) }
        }
        // Passes the parsed dial code, or -1, on to the country lookup.
        initCodes(code)
    }

    /**
     * Scrolls the main content to its top once the form is filled
     */
    private fun loadDataOnMain(fragment: PersonalDetailsFragment) = with(fragment) {
        // Scrolls the main content to its own top offset after the form is filled.
        binding.mainContent.smoothScrollTo(0, binding.mainContent.top)
    }

    /**
     * Scrolls the main content to its bottom on the main thread
     */
    private suspend fun scrollToBottom() {
        // Runs the scroll on the main thread, so callers may invoke it from any dispatcher.
        withContext(Dispatchers.Main) {
            binding.mainContent.smoothScrollTo(0, binding.mainContent.bottom)
        }
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * Shows a message from a string resource id, for the presenter.
     */
    override fun displaySnackbarMessage(message: Int) {
        Utils.displayMessage(message, activity)
    }

    override fun displaySnackbarError(`object`: JsonObject?) {
        Utils.handleError(`object`, activity, R.string.message_generic_error)
    }

    /**
     * Shows the no-content panel with the error text and the refresh text. The visible refresh
     * text is what lets the click listener in init retry.
     */
    override fun displayErrorMessage() {
        binding.loadingContent.visibility = View.GONE
        binding.noContent.visibility = View.VISIBLE
        binding.textViewNoContent.setText(R.string.message_error)
        binding.textViewRefresh.visibility = View.VISIBLE
    }

    /**
     * The dialog cannot be cancelled or dismissed from outside, so the only way out is the close
     * button, which finishes the activity.
     */
    override fun displayLoginErrorPopup() {
        val dialog = MaterialDialog(requireActivity())
        dialog.title(R.string.header_error)
        dialog.message(R.string.message_user_got_logged_out)
        dialog.positiveButton(R.string.button_close, click = { requireActivity().finish() })
        dialog.cancelable(false)
        dialog.cancelOnTouchOutside(false)
        dialog.show()
    }

    /**
     * FLAG_NOT_TOUCHABLE stops the window from taking any touch while the progress overlay is
     * visible. Clearing it is the only thing that makes the screen usable again.
     */
    override fun setLoading(value: Boolean) {
        if (value) {
            if (activity != null) {
                // Checks that the activity exists first, because the window flag needs it.
                activity!!.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
            binding.progressLayoutLoading.visibility = View.VISIBLE
        } else {
            binding.progressLayoutLoading.visibility = View.GONE
            // Safe-calls on activity and window, so it does nothing when the fragment is detached.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun setPresenter(presenter: SettingPageContract.PersonalDetailsPresenter) {
        this.personalDetailsPresenter = presenter
    }

    /**
     * Overrides the Fragment method of the same name and only stores the flag that
     * onCreateOptionsMenu reads.
     */
    override fun setMenuVisibility(value: Boolean) {
        isMenuDisplay = value
    }

    /**
     * Called after a successful save. Crashlytics gets the user keys every time; the UI is updated
     * only while attached.
     */
    override fun updateUserAnalytics(user: User) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setUserId(user.id.toString())
        crashlytics.setCustomKey("email", user.email)
        crashlytics.setCustomKey("username", user.firstName + " " + user.lastName)

        if (isActive()) {
            setLoading(false)
            displaySnackbarMessage(R.string.message_personal_detail_updated_success)
            // Coming from an event, the activity is closed with RESULT_OK so the caller can
            // continue.
            if (isFromEvent) {
                CoroutineScope(Dispatchers.Main).launch {
                    withContext(Dispatchers.Main) { updateUserAnalyticsOnMain(this@PersonalDetailsFragment) }
                }
            }
        }
    }

    /**
     * Waits 500 ms, then sets RESULT_OK and finishes the activity if the fragment still has one.
     * Any exception is printed and not rethrown.
     */
    private suspend fun updateUserAnalyticsOnMain(fragment: PersonalDetailsFragment) = with(fragment) {
        // delay suspends the coroutine without blocking the main thread.
        delay(500L)
        try {
            if (activity != null) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Means attached to an activity; the presenter and the save callbacks check it before touching
     * the UI.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    override fun onResume() {
        // Registered in onResume and unregistered in onPause so each visible period registers
        // exactly once; EventBus rejects a second registration of the same object.
        EventBus.getDefault().register(this)

        // A logged-out user is sent away by closing the activity as soon as the screen resumes.
        if (!FixrPref.isLoggedIn && activity != null) {
            requireActivity().finish()
        }

        super.onResume()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * The order matters: binding, then presenter, then the extras, then init, then getUserData.
     * Each step uses state set by the step before.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPersonalDetailsBinding.inflate(inflater, container, false)

        val view = binding.root

        // Creates the presenter before init, because init's listeners and getUserData call it with
        // !!.
        personalDetailsPresenter = PersonalDetailsPresenter(this)

        val extras = requireActivity().intent.extras

        // Read before init so that setPersonalData and loadData see the event flag.
        if (extras != null) isFromEvent = extras.getBoolean("fromEvent", false)

        init()
        trackScreenName(screenName)
        // Loads last, after the adapter and the listeners exist.
        getUserData()

        return view
    }
}
