/*
 * Runs the login screen inside either a LoginActivity or a TicketShopWebViewActivity host, acting
 * as the view side of LoginContract. Its listeners collect an email and password, a Facebook
 * access token or a pasted API token and pass them to mLoginPresenter, and the presenter answers
 * through the overridden view methods. onCreateView must run first: it creates the binding and the
 * Facebook CallbackManager and fixes currentType from the host, then init wires every listener.
 * setPreferences persists a logged-in user and identifies them to the support and analytics SDKs.
 * completeLogin and returnActivity leave the screen by branching on the presenter's type strings.
 */
package com.jaltetix.app.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.braze.Braze
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.database.UTMHelper
import com.jaltetix.app.databinding.FragmentLoginBinding
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.home.MainActivity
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginFragment : BaseFragment(), LoginContract.LoginView {

    /**
     * Holds the inflated view binding, which onCreateView assigns; binding's !! throws if any view
     * is touched before that.
     */
    private var _binding: FragmentLoginBinding? = null
    private val binding get() = _binding!!

    /**
     * Created in onCreateView before init runs, because both the Facebook button and the callback
     * registration dereference it with !!.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Assigned only through setPresenter; every listener below dereferences it with !!, so it must
     * be set before the user can act.
     */
    var mLoginPresenter: LoginContract.LoginPresenter? = null
    /**
     * Caller context string. Under LoginActivity it comes from the host intent's "activity" extra,
     * under any other host it is forced to "checkout", and otherwise it stays "splash". It hides
     * the back arrow and decides whether the skip item shows.
     */
    private var currentType: String = "splash"

    @SuppressLint("CheckResult")
    private fun init(view: View) {
        // The safe call means a layout without button_token skips this dialog entirely. The typed
        // text goes unchanged to setLoginToken, which fetches user data for that token.
        view.findViewById<Button>(R.id.button_token)?.setOnClickListener {
            MaterialDialog(requireContext()).apply {
                title(null, "API Token Login")
                message(null, "Oh yeah baby! This is a hackkkk")
                cancelable(true)
                cancelOnTouchOutside(true)
                input(hint = "Enter your Token", prefill = "", inputType = InputType.TYPE_CLASS_TEXT) { dialog, text ->
                    setLoginToken(text.toString())
                }
                show()
            }
        }
        //Setup Facebook Login
        binding.loginFacebookButton.setOnClickListener {
            // Requests only the profile and email read permissions; the outcome arrives in the
            // callback registered just below on the same callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, callbackManager!!, listOf("public_profile", "email"))
        }

        //Register Facebook Callback
        LoginManager.getInstance().registerCallback(callbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                displaySnackBarMessage(R.string.message_cant_login_facebook)
            }

            override fun onError(error: FacebookException) {
                displaySnackBarMessage(R.string.message_cant_login_facebook)
            }

            // With no recently denied permissions, the token is registered at once under the
            // Facebook spinner. Otherwise the current token's granted list is scanned for "email",
            // and a non-empty token is registered either way; the main loading state is set only
            // when email was not granted.
            override fun onSuccess(result: LoginResult) {
                // Makes this result's token current, so the permission check below reads the same
                // token.
                AccessToken.setCurrentAccessToken(result.accessToken)
                val utm = UTMHelper(requireContext())
                if (result.recentlyDeniedPermissions.isEmpty()) {
                    //Success
                    setFacebookLoading(true)
                    mLoginPresenter!!.registerFacebook(result.accessToken.token, utm.utmParamsAsJson)
                }else if (AccessToken.getCurrentAccessToken() != null) {
                    val permissionNeeds = listOf("email")
                    // Copies the granted permission set into a list so it can be scanned by index;
                    // the loop stops at the first entry equal to "email".
                    val permissions = ArrayList(AccessToken.getCurrentAccessToken()!!.permissions)
                    var isPermissionGranted = false

                    for (i in permissions.indices) {
                        if (permissions[i] == permissionNeeds[0]) {
                            isPermissionGranted = true
                            break
                        }
                    }
                    if (isPermissionGranted) {
                        val token = result.accessToken.token
                        if (!TextUtils.isEmpty(token)) {
                            mLoginPresenter!!.registerFacebook(token, utm.utmParamsAsJson)
                        }else {
                            displaySnackBarMessage(R.string.message_cant_login_facebook)
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.accessToken.token)) {
                            setLoading(true)
                            mLoginPresenter!!.registerFacebook(result.accessToken.token, utm.utmParamsAsJson)
                        }
                    }
                }
            }
        })

        // SRC_IN keeps the spinner drawable's shape and replaces its colours with white.
        val colorFBFilter = PorterDuffColorFilter(UIUtils.getColor(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
        binding.progressBarFacebookLoading.indeterminateDrawable.setColorFilter(colorFBFilter)

        //Setup Normal Login
        binding.buttonForgottenPassword.setOnClickListener { setForgotPasswordClick() }

        // Built once here and captured by both login listeners below, which read utmParamsAsJson
        // when the user acts.
        val utm = UTMHelper(requireContext())

        // Pressing Done on the password keyboard submits exactly as the login button does.
        // Returning true consumes the action; false leaves other IME actions to default handling.
        binding.editPassword.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                mLoginPresenter!!.loginWithFixr(binding.editEmail.text.toString(), binding.editPassword.text.toString(), utm.utmParamsAsJson)
                true
            } else {
                false
            }
        }

        binding.buttonLogin.setOnClickListener {
            mLoginPresenter!!.loginWithFixr(binding.editEmail.text.toString(), binding.editPassword.text.toString(), utm.utmParamsAsJson)
        }

        binding.textViewJoinFixr.setOnClickListener { setRegisterClick() }

        val colorFilter = PorterDuffColorFilter(UIUtils.getColor(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
        binding.progressBarLoading.indeterminateDrawable.setColorFilter(colorFilter)

        setTermsCondition(view)

        binding.toolbarActionbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        binding.toolbarActionbar.setBackgroundColor(UIUtils.getColor(resources, R.color.white, null))
        val title = getString(R.string.header_log_in_fixr)
        setToolbarTitle(title)

        // From the splash flow the arrow is removed; the navigation click listener below is still
        // attached.
        if (currentType == "splash") {
            binding.toolbarActionbar.navigationIcon = null
        }
        // Back behaviour depends on the host. When the host's currentFragmentTag is
        // forgotten-password or sign-up, the host is returned to the login view. Otherwise
        // LoginActivity finishes and the ticket shop host calls
        // showTransitionBetweenFragmentViews(true). Any other host gets no action.
        binding.toolbarActionbar.setNavigationOnClickListener {
            if (activity is LoginActivity) {
                if ((activity as LoginActivity).currentFragmentTag == "forgot_password" || (activity as LoginActivity).currentFragmentTag == "sign_up") {
                    (activity as LoginActivity?)!!.showFragment((activity as LoginActivity?)!!.intent.extras)
                } else {
                    activity?.finish()
                }
            } else if (activity is TicketShopWebViewActivity) {
                if ((activity as TicketShopWebViewActivity).currentFragmentTag == "forgot_password" || (activity as TicketShopWebViewActivity).currentFragmentTag == "sign_up") {
                    (activity as TicketShopWebViewActivity?)!!.showFragmentLogin("login")
                } else {
                    (activity as TicketShopWebViewActivity?)!!.showTransitionBetweenFragmentViews(true)
                }
            }
        }
    }

    /**
     * Identifies the user to Braze.
     */
    private fun setBraze(user: User) {
        // The numeric id is passed as its string form, the same form given to Intercom,
        // Crashlytics and Sentry in setPreferences.
        Braze.getInstance(requireContext()).changeUser(user.id.toString())
    }

    /**
     * LoginActivity receives the tag in a Bundle under "tag", while the ticket shop host gets it
     * as a direct argument. Any other host ignores the tap.
     */
    private fun setForgotPasswordClick() {
        val bundle = Bundle()
        bundle.putString("tag", "forgot_password")

        if (activity is LoginActivity) {
            (activity as LoginActivity?)!!.showFragment(bundle)
        } else if (activity is TicketShopWebViewActivity) {
            (activity as TicketShopWebViewActivity?)!!.showFragmentLogin("forgot_password")
        }
    }

    /**
     * Bypasses the email/password path: it sets the loading state and asks the presenter to fetch
     * the user for a raw token.
     */
    internal fun setLoginToken(token: String) {
        setLoading(true)
        mLoginPresenter!!.getUserData(token)
    }

    private fun setRegisterClick() {
        val bundle = Bundle()
        bundle.putString("tag", "sign_up")

        if (activity is LoginActivity) {
            (activity as LoginActivity?)!!.showFragment(bundle)
        } else if (activity is TicketShopWebViewActivity) {
            (activity as TicketShopWebViewActivity?)!!.showFragmentLogin("sign_up")
        }
    }

    /**
     * Builds the terms line from four inflated views, added in loop order: an underlined terms
     * link, plain joining text, and an underlined privacy link. The fourth, i == 3, matches no
     * branch and is added exactly as inflated. The layout's root must be a TextView, or the casts
     * throw ClassCastException.
     */
    private fun setTermsCondition(view: View) {
        for (i in 0..3) {
            val textView = (view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.terms_condition_register_view, binding.termsConditionPlaceholder, false)
            when (i) {
                0 -> {
                    val termsView = textView as TextView
                    termsView.text = view.resources.getString(R.string.text_terms_and_conditions_end)
                    termsView.setTextColor(UIUtils.getColor(view.resources, R.color.theme_primary_text_color, null))
                    termsView.setOnClickListener { showTermsConditions() }
                    termsView.paintFlags = termsView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
                1 -> {
                    val termsView = textView as TextView
                    termsView.setText(R.string.text_terms_and)
                    termsView.setTextColor(UIUtils.getColor(view.resources, R.color.theme_primary_text_color, null))
                }
                2 -> {
                    val termsView = textView as TextView
                    termsView.text = view.resources.getString(R.string.text_privacy_end)
                    termsView.setTextColor(UIUtils.getColor(view.resources, R.color.theme_primary_text_color, null))
                    termsView.setOnClickListener { showPrivacyPolicy() }
                    termsView.paintFlags = termsView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
            }
            binding.termsConditionPlaceholder.addView(textView)
        }
    }

    private fun setToolbarTitle(title: String) {
        // Launching on the main dispatcher applies the title on a later main-thread pass rather
        // than synchronously during init.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                binding.toolbarActionbar.title = title
                binding.toolbarActionbar.setTitleTextColor(UIUtils.getColor(resources, R.color.theme_primary_text_color, null))
            }
        }
    }

    /**
     * Both legal pages open in WebViewActivity with the same "web_page" tag. They differ only in
     * URL and webViewPage number, 3 here and 1 for the terms.
     */
    private fun showPrivacyPolicy() {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("tag", "web_page")
        intent.putExtra("webview_url", "https://ticketing.example/legal/privacy-policy")
        intent.putExtra("webViewPage", 3)
        startActivity(intent)
    }

    private fun showTermsConditions() {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("tag", "web_page")
        intent.putExtra("webview_url", "https://ticketing.example/appcontent/help/customerterms.html")
        intent.putExtra("webViewPage", 1)
        startActivity(intent)
    }

    override fun appBuildCode(): String {
        // Returns an empty string while the fragment has no activity, rather than passing null to
        // the utility.
        return if (activity != null) {
            Utils.getAppBuildCode(activity)
        }else ""
    }

    override fun closeSoftKeyboard() {
        Utils.closeSoftKeyboard(requireContext(), binding.editPassword.windowToken)
    }

    override fun completeLogin(success: Boolean) {
        // The account's favourites, tickets and credit are synced, as on a start with a stored token.
        BaseApplication.instance.getUserFavorites()
        BaseApplication.instance.getUserTickets()
        BaseApplication.instance.getUserCredit()
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                // Navigation waits 450 ms. By then the fragment may be detached, so
                // requireActivity or requireContext would throw IllegalStateException; the catch
                // below prints that and goes no further.
                delay(450)
                try {
                    // Splash callers clear the first-time flag and are replaced by MainActivity. A
                    // LoginActivity host reports RESULT_OK to its caller, and the ticket shop host
                    // reloads its page in place.
                    if (mLoginPresenter!!.getType() == "splash") {
                        FixrPref.setIsFirstTime(false)
                        startActivity(Intent(requireContext(), MainActivity::class.java))
                        requireActivity().finish()
                    } else if (activity is LoginActivity) {
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    } else if (activity is TicketShopWebViewActivity) {
                        (requireActivity() as TicketShopWebViewActivity?)!!.reloadWebviewAfterLogin()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun displayErrorField(field: Int) {
        // Field code 0 marks the email input and 1 the password input; any other code changes
        // nothing.
        when (field) {
            0 -> binding.textInputEmail.error = getString(R.string.message_no_email)
            1 -> binding.textInputPassword.error = getString(R.string.message_no_password)
            else -> {}
        }
    }

    override fun displayErrorMessage(jsonObject: JsonObject?, field: Int) = Utils.handleError(jsonObject, context, field)

    override fun displaySnackBarMessage(messageRes: Int) {
        Utils.displayMessage(getString(messageRes))
    }

    override fun initStripeSession() = BaseApplication.instance!!.initStripeCustomer()

    override fun isActive(): Boolean {
        // Lets callers skip UI work once the fragment is no longer attached.
        return isAdded
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        val view = binding.root

        callbackManager = CallbackManager.Factory.create()

        // currentType is settled before the presenter is built, because the presenter receives it.
        // A LoginActivity started without extras keeps "splash".
        if (activity is LoginActivity) {
            val extras = requireActivity().intent.extras
            if (extras != null) {
                val activity = extras.getString("activity")
                currentType = activity ?: "splash"
            }
        } else {
            currentType = "checkout"
        }
        // The new presenter is not kept here. mLoginPresenter is filled only through setPresenter,
        // which the !! calls in init's listeners rely on.
        LoginPresenter(this, currentType)
        init(view)
        return view
    }

    override fun onResume() {
        // Re-applies the skip item's visibility on each resume; the null check tolerates a menu
        // without that item.
        val menuItem = binding.toolbarActionbar.menu.findItem(R.id.menu_skip)
        if (menuItem != null) {
            menuItem.isVisible = currentType == "splash"
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu is inflated here, after onCreateView. The next line's findItem has no null
        // check, so menu_login must contain menu_skip.
        binding.toolbarActionbar.inflateMenu(R.menu.menu_login)
        binding.toolbarActionbar.menu.findItem(R.id.menu_skip)
            .isVisible = currentType == "splash"
        binding.toolbarActionbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_skip -> {
                    returnActivity()
                    return@setOnMenuItemClickListener true
                }
                else -> return@setOnMenuItemClickListener false
            }
        }
    }

    /**
     * Leaves the login screen without logging in, by presenter type. Booking-style types refresh
     * tickets and credit when a login is stored, and checkout types refresh credit only. All of
     * these return RESULT_OK. Walkthrough follows any deferred install link, and splash opens
     * MainActivity. A type not listed matches no branch, so nothing happens.
     */
    fun returnActivity() {
        when (mLoginPresenter!!.getType()) {
            "booking", "guestlist", "explore", "featured", "gift", "result", "settings" -> {
                if (FixrPref.isLoggedIn) {
                    BaseApplication.instance!!.getUserTickets()
                    BaseApplication.instance!!.getUserCredit()
                }
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
            "event_description", "profile" -> {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
            "walkthrough" -> {
                // An empty stored install referrer means there is no deferred link, so the user
                // lands on MainActivity.
                if (FixrPref.installReferrer == "") {
                    if (FixrPref.isLoggedIn) {
                        BaseApplication.instance!!.getUserTickets()
                        BaseApplication.instance!!.getUserCredit()
                    }
                    startActivity(Intent(context, MainActivity::class.java))
                } else {
                    try {
                        val link = Uri.decode(FixrPref.installReferrer)
                        // Splits the decoded referrer on "&" and drops trailing empty pieces.
                        // Piece 1 picks the target, and piece 2 carries the id after its first
                        // "=". For example "x&event&id=42" gives ["x","event","id=42"] and id
                        // "42"; a piece with no "=" is used whole, since indexOf returns -1. Fewer
                        // than three pieces, or a non-numeric event id, throws and falls to the
                        // catch.
                        val paramArray = link.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        when {
                            paramArray[1] == "event" -> {
                                val id = paramArray[2].substring(paramArray[2].indexOf("=") + 1)
                                // The referrer is cleared before the target starts, so the
                                // deferred link is followed only once.
                                FixrPref.setInstallReferrer("")
                                FixrPref.setIsFirstTime(false)

                                val intent = Intent(context, EventDetailsActivity::class.java)
                                intent.putExtra("id", id.toInt())
                                intent.putExtra("tracker", "Deeplink Event Detail Page")
                                intent.putExtra("isDeferrerLink", true)
                                startActivity(intent)

                                // Passing 0 for both animations switches to the event details
                                // without a transition.
                                requireActivity().overridePendingTransition(0, 0)
                            }
                            paramArray[1] == "organiser" -> {
                                val id = paramArray[2].substring(paramArray[2].indexOf("=") + 1)
                                FixrPref.setInstallReferrer("")
                                FixrPref.setIsFirstTime(false)
                                val intent = Intent(context, EventHolderActivity::class.java)
                                intent.putExtra("resultElementName", id)
                                intent.putExtra("tracker", "Deeplink Promoter Detail Page")
                                intent.putExtra("isDeferrerLink", true)
                                startActivity(intent)
                            }
                            else -> {
                                FixrPref.setInstallReferrer("")
                                startActivity(Intent(context, MainActivity::class.java))
                            }
                        }
                    } catch (e: Exception) {
                        // Any parse or navigation failure clears the referrer and falls back to
                        // MainActivity, so the same value is not tried again.
                        FixrPref.setInstallReferrer("")
                        startActivity(Intent(context, MainActivity::class.java))
                    }
                }
                // Runs after every walkthrough branch, including the fallback.
                requireActivity().finish()
            }
            "splash" -> {
                FixrPref.setIsFirstTime(false)
                startActivity(Intent(context, MainActivity::class.java))
                requireActivity().finish()
            }
            "checkout", "ticketshop" -> {
                if (FixrPref.isLoggedIn) {
                    BaseApplication.instance!!.getUserCredit()
                }
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
    }

    override fun setFacebookLoading(loading: Boolean) {
        // Does nothing while detached. While loading, FLAG_NOT_TOUCHABLE makes the window ignore
        // every touch, so only the false call restores input; the Facebook button and its spinner
        // swap visibility.
        if (isActive()) {
            if (loading) {
                requireActivity().window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                binding.loginFacebookButton.visibility = View.GONE
                binding.progressLayoutFacebookLoading.visibility = View.VISIBLE
            } else {
                binding.loginFacebookButton.visibility = View.VISIBLE
                binding.progressLayoutFacebookLoading.visibility = View.GONE
                requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
    }

    override fun setLoading(loading: Boolean) {
        // Swaps the email login button with its spinner and sets or clears FLAG_NOT_TOUCHABLE. It
        // has no isActive check and reaches the window through the nullable activity.
        if (loading) {
            binding.buttonLogin.visibility = View.VISIBLE
            binding.progressLayoutLoading.visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            binding.buttonLogin.visibility = View.GONE
            binding.progressLayoutLoading.visibility = View.VISIBLE
        }
    }

    override fun setPreferences(user: User, authToken: String) {
        // Order matters: the token is put on the user before Gson serializes it, so the stored
        // user JSON includes it. userProfile is dereferenced with !!, so a user without a profile
        // throws before anything is saved.
        user.authToken = authToken

        // Records the system notification setting at login time in the stored profile.
        val areNotificationsEnabled = NotificationManagerCompat
            .from(requireContext())
            .areNotificationsEnabled()
        user.userProfile!!.isNotificationEnabled = areNotificationsEnabled

        FixrPref.setUserJson(Gson().toJson(user))
        FixrPref.setAuthToken(user.authToken!!)
        FixrPref.setIsLoggedIn(true)
        FixrPref.setUserId(user.id)
        FixrPref.setHasLoginStateChanged(true)

        // Intercom and Braze identification runs only outside an instant app. Gender and date of
        // birth are sent as custom attributes only when they are non-null and non-empty.
        if (!InstantApps.isInstantApp(requireActivity())) {
            val userAttributes: MutableMap<String, Any> = HashMap()
            if (user.userProfile!!.sex != null && user.userProfile!!.sex != "") {
                userAttributes["gender"] = user.userProfile!!.sex!!
            }

            if (user.userProfile!!.dob != null && user.userProfile!!.dob != "") {
                userAttributes["dob"] = user.userProfile!!.dob!!
            }

            // The user is registered with id and email first, then the identity hash is set, then
            // attributes update that same user.
            Intercom.client().registerIdentifiedUser(
                Registration().withUserId(user.id.toString())
                    .withEmail(user.email)
            )
            Intercom.client().setUserHash(user.intercomHash)
            val userAttributesIntercom = UserAttributes.Builder()
                .withUserId(user.id.toString())
                .withEmail(user.email)
                .withName("${user.firstName} ${user.lastName}")
                .withCustomAttributes(userAttributes)
                .build()
            Intercom.client().updateUser(userAttributesIntercom)

            setBraze(user)
        }
        // These calls run for instant and installed apps alike.
        BaseApplication.instance!!.registerFCMInBackground()
        BaseApplication.instance!!.setGoogleAnalyticsUser(user.id)

        BaseApplication.instance!!.trackScreenName("Login with Email")

        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setUserId(user.id.toString())
        crashlytics.setCustomKey("email", user.email)
        crashlytics.setCustomKey("username", "${user.firstName} ${user.lastName}")

        val sentryUser = io.sentry.protocol.User()
        sentryUser.email = user.email
        sentryUser.id = user.id.toString()
        // Sentry's username field is given the email, not the name sent to Crashlytics.
        sentryUser.username = user.email
        Sentry.setUser(sentryUser)
    }

    override fun setPresenter(presenter: LoginContract.LoginPresenter) {
        // This is the only assignment of mLoginPresenter; until it runs, every !! use of the
        // presenter throws.
        mLoginPresenter = presenter
    }
}
