/*
 * Acts as the launch screen that routes the user into the app, either straight to a screen named
 * by a notification or deep link, or to the main screen after restoring the signed-in user.
 * onCreate reads the intent extras and data URI and hands them to setDeeplinkPath. That method
 * stores an id, URL, booking ref or query value in the activity's fields and calls setAppIntent,
 * which turns a numeric type into an Intent and finishes. onPostCreate then checks Google Play
 * services, sets up messaging and runs validate. validate restores or fetches the user, registers
 * the user with Intercom, Sentry and Braze, and opens MainActivity.
 */
package com.jaltetix.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import androidx.core.app.NotificationManagerCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.braze.Braze
import com.braze.enums.NotificationSubscriptionType
import com.braze.ui.support.UriUtils
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.booking.guestlist.AcceptGuestlistInviteActivity
import com.jaltetix.app.booking.transfer.AcceptTransferBookingActivity
import com.jaltetix.app.database.EventRefHelper
import com.jaltetix.app.database.UTMHelper
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.User
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.setting.WebViewActivity
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.instantapps.InstantApps
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import io.sentry.Sentry
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every route out of this activity ends in finish(), so it never stays on the back stack after a
 * target screen opens.
 */
class SplashActivity : Activity() {
    /**
     * The fields below carry values from setDeeplinkPath to setAppIntent, so each branch must
     * assign them before it calls setAppIntent.
     */
    private var currentQueryParam: String? = null
    private var currentUrl: String?= null
    /**
     * Starts at 0 and is sent as the id extra for the event, venue and promoter routes.
     */
    private var currentId: Int ?= 0
    /**
     * Only the ticket route (type 3) reads this; it holds the second path segment of a my-events
     * link.
     */
    private var currentBookingRef: String? = null

    /**
     *
     * Clear stored event refs
     */
     private fun cleaningEventRef() {
        // Runs on every create, before onPostCreate, so saved event refs never outlast a fresh
        // launch.
        EventRefHelper(this).cleanEventRef()
    }


    /**
     *
     * @param authToken
     */
    @SuppressLint("CommitPrefEdits", "ApplySharedPref")
    private fun getUserData(authToken: String?) {
        //clear old string for new JSON obj
        val prefs = BaseApplication.instance.prefs
        // Wipes every stored preference synchronously before the user is fetched again. The caller
        // has already read the token and passes it in, so the token survives only as the authToken
        // argument.
        prefs!!.edit().clear().commit()

        if (authToken != null) {
            // The token is sent as "Token <authToken>" with the app build code. The callback runs
            // later, after onCreate has returned.
            val call = RestClient.getRestClient().getUser(Utils.getAppBuildCode(this), "Token $authToken")
            call.enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    if (response.isSuccessful){
                        // The callback can arrive after the activity has gone, so every branch
                        // checks baseContext before it touches the UI.
                        if (baseContext != null) {
                            val user = response.body()

                            if (user != null) {
                                // The server response has no token, so the token is copied onto
                                // the user before it is serialized into userJson. This lets the
                                // next launch take the restore path in validate.
                                user.authToken = authToken

                                val pref = FixrPref
                                pref.setUserJson(BaseApplication.instance.gson.toJson(user))
                                pref.setAuthToken(user.authToken!!)
                                pref.setIsLoggedIn(true)
                                pref.setUserId(user.id)
                                pref.setIsFirstTime(false)

                                // Only a non-empty sex or dob is added. For example, sex "F" with
                                // dob "" gives just {gender=F}.
                                val attributes = HashMap<String, Any?>()
                                user.userProfile?.let { profile ->
                                    profile.sex?.let {
                                        if (it != "") attributes["gender"] = it
                                    }
                                    profile.dob?.let {
                                        if (it != "") attributes["dob"] = it
                                    }
                                }

                                // Intercom is skipped when running as an instant app. Sentry,
                                // Braze and the other calls still run either way.
                                if (!InstantApps.isInstantApp(baseContext)) {
                                    Intercom.client().registerIdentifiedUser(Registration()
                                            .withUserId(user.id.toString())
                                            .withEmail(user.email))
                                    Intercom.client().setUserHash(user.intercomHash)

                                    val userAttributes = UserAttributes.Builder()
                                            .withUserId(user.id.toString())
                                            .withEmail(user.email)
                                            .withName(user.firstName + " " + user.lastName)
                                            .withCustomAttributes(attributes)
                                            .build()

                                    Intercom.client().updateUser(userAttributes)
                                }

                                // Braze is given the user id here, and the push subscription is
                                // brought in line with the system notification setting.
                                setBraze(user)

                                val sentryUser = io.sentry.protocol.User()
                                sentryUser.email = user.email
                                sentryUser.id = user.id.toString()
                                sentryUser.username = user.email
                                Sentry.setUser(sentryUser)

                                // These background fetches need the preferences written above, so
                                // they must come after them.
                                BaseApplication.instance.setGoogleAnalyticsUser(user.id)
                                BaseApplication.instance.registerFCMInBackground()
                                BaseApplication.instance.getUserFavorites()
                                BaseApplication.instance.getUserTickets()
                                BaseApplication.instance.getUserCredit()

                                BaseApplication.instance.trackScreenName("User Migration from Old App")

                                //go to main activity
                                val i = Intent(baseContext, MainActivity::class.java)
                                startActivity(i)
                                // Finishing here keeps the splash screen out of the back stack
                                // once the user has been restored.
                                finish()

                            } else {
                                setErrorDialog(R.string.message_error_retrieving_data)
                            }
                        }
                    } else {
                        if (baseContext != null) {
                            setErrorDialog(R.string.message_error_retrieving_data)
                        }
                    }
                }

                // A network failure shows the generic error message, while a failed HTTP status or
                // an empty body shows the data-retrieval message.
                override fun onFailure(call: Call<User>, t: Throwable) {
                    if (baseContext != null) {
                        setErrorDialog(R.string.message_error)
                    }
                }
            })
        } else{
            // With no token there is nothing to restore, so the app opens MainActivity as a
            // signed-out user.
            startApplication()
        }
    }

    @Suppress("DEPRECATION")
    /**
     *
     * *  Check for Google Play Connection
     */
    private fun servicesConnected(): Boolean {
        //check google play availability.
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)

        // Returns true only when Play services reports SUCCESS; any other code shows Google's own
        // error dialog and returns false.
        var status = false
        if (resultCode == ConnectionResult.SUCCESS) {
            // Log the status
            Log.d("Location Updates",
                    "Google Play services is available.")
            status = true
        } else {
            // Get the error dialog from Google Play services
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, resultCode, 0)
        }
        return status
    }


    /**
     *
     * @param types: our custom type related to activity
     *
     * Compose custom type to actual model type of activity
     * set id, tracker or url if required.
     * Set the intent of activity if required.
     * then start the activity with the intent object.
     * finish current activity.
     */
    private fun setAppIntent(types: Int) {
        // Stays null for any type not listed below (for example 4), and then no activity starts
        // and the splash screen is not finished.
        var intent: Intent? = null
        when(types) {
            // promoter
            2 -> {
                intent = Intent(this, EventHolderActivity::class.java).apply {
                    putExtra("resultPageName", "")
                    putExtra("resultFragmentTag", "promoter")
                    putExtra("tracker", "Notification Opened")
                    putExtra("query_param", currentQueryParam)
                    // Sent as Int? and may be 0 when no digits were found. Type 2 is reached only
                    // after a successful toInt in setDeeplinkPath.
                    putExtra("resultElementId", currentId)
                }
            }
            // venue
            1 -> {
                intent = Intent(this, EventHolderActivity::class.java).apply {
                    putExtra("resultPageName", "")
                    putExtra("resultFragmentTag", "venue")
                    putExtra("tracker", "Notification Opened")
                    putExtra("resultElementId", currentId)
                }
            }
            // event
            0 -> {
                intent = Intent(this, EventDetailsActivity::class.java).apply {
                    putExtra("id", currentId)
                    putExtra("query_param", currentQueryParam)
                    putExtra("tracker", "Notification Opened")
                }
            }
            // ticket
            3 -> {
                intent = Intent(this, BookingDetailActivity::class.java).apply {
                     putExtra("booking_ref", currentBookingRef)
                     putExtra("ticketFragmentTag", "ticket")
                     putExtra("tracker", "Notification Opened")
                }
            }
            // transfer booking
            5 -> {
                intent = Intent(this, AcceptTransferBookingActivity::class.java).apply {
                     putExtra("transfer_code", currentUrl)
                }
            }
            // guestlist booking
            8 -> {
                intent = Intent(this, AcceptGuestlistInviteActivity::class.java).apply {
                     putExtra("booking_ref", currentUrl)
                }
            }
            // web page
            6 -> {
                intent = Intent(this, WebViewActivity::class.java).apply {
                     putExtra("tag", "web_page")
                     putExtra("webview_url", currentUrl)
                     putExtra("webViewPage", 0)
                }
            }
            // organiser, by id or by name
            7 -> {
                intent = Intent(this, EventHolderActivity::class.java).apply {
                     putExtra("resultPageName", "")
                     putExtra("resultFragmentTag", "promoter")
                     putExtra("tracker", "Notification Opened")
                     putExtra("query_param", currentQueryParam)

                     // currentUrl is the second path segment here. For example, "12" is sent as
                     // resultElementId 12, while "club-night" is not numeric and is sent as
                     // resultElementName.
                     val id = currentUrl!!.toIntOrNull()
                     if (id != null) {
                         putExtra("resultElementId", id)
                     } else {
                         putExtra("resultElementName", currentUrl)
                     }
                }
            }
        }
        // Opening a screen and finishing go together, so the splash screen closes only when a
        // route matched.
        intent?.let {
            startActivity(it)
            finish()
        }
    }


    /**
     *
     * Set data to Braze
     */
    private fun setBraze(user: User) {
        // Braze is pointed at this user id before any attribute changes, so the subscription
        // changes below land on this user.
        Braze.getInstance(baseContext).changeUser(user.id.toString())

        val notificationsEnabled = NotificationManagerCompat.from(baseContext).areNotificationsEnabled()
        // The subscription is written only when the profile flag differs from the system setting.
        // For example, a profile saying true while notifications are disabled sets UNSUBSCRIBED
        // and changes the flag to false.
        if (user.userProfile != null && notificationsEnabled != user.userProfile!!.isNotificationEnabled) {
            user.userProfile!!.isNotificationEnabled = notificationsEnabled
            Braze.getInstance(baseContext).currentUser?.let { brazeUser ->
                if (notificationsEnabled) {
                    brazeUser.pushNotificationSubscriptionType = NotificationSubscriptionType.OPTED_IN
                } else {
                    brazeUser.pushNotificationSubscriptionType = NotificationSubscriptionType.UNSUBSCRIBED
                }
            }

            // The updated flag is saved back to userJson so the next launch does not see the same
            // difference again. Here the JSON comes from a new Gson instance, not the
            // application's gson.
            FixrPref.setUserJson(Gson().toJson(user))
        }
    }


    /**
     *
     * @param requestType
     * @param url
     *
     * DeepLink path checking
     */
    private fun setDeeplinkPath(requestType: String?, url: String?) {
        // "deeplink" parses the URL by its path, "webview" opens it unchanged, and any other type
        // does nothing.
        if (requestType == "deeplink") {
            // A null url with the deeplink type reaches the elvis branch and throws
            // IllegalStateException.
            url?.let {
                val uri = Uri.parse(it)
                val paths = uri.pathSegments

                // UTM values are taken from every query parameter of the link before routing,
                // whichever screen ends up opening.
                UTMHelper(this).setUTMParams(UriUtils.getQueryParameters(uri))

                // Every branch returns, so only the first path segment ever decides the route, and
                // an empty path opens nothing. For example, /event/party-77 matches "event" and
                // never looks at "party-77" as a key.
                for (s in paths) {
                    when(s) {
                        "promoter" -> {
                            if (paths.size > 1) {
                                try {
                                    // The second segment must be a plain integer. For
                                    // "/promoter/45?ref=abc" the id is 45 and the query param is
                                    // "abc", while "/promoter/abc" throws and falls back to the
                                    // web view.
                                    currentId = paths[1].toInt()
                                    currentQueryParam = uri.getQueryParameter("ref")
                                    setAppIntent(2)
                                } catch (e: NumberFormatException) {
                                    currentUrl = url
                                    setAppIntent(6)
                                }
                            } else {
                                currentUrl = url
                                setAppIntent(6)
                            }
                            return
                        }
                        "venue" -> {
                            if (paths.size > 1) {
                                try {
                                    // The regex finds the last run of digits in the segment. For
                                    // example, "summer-party-2024-881" gives 881, a segment with
                                    // no digits gives 0, and a run too big for Int throws
                                    // NumberFormatException and opens the web view.
                                    val reg = Regex("(\\d+)(?!.*\\d)")
                                    val mat = reg.find(paths[1])
                                    // When there is no match the id becomes 0, and the venue
                                    // screen still opens.
                                    currentId = mat?.value?.toInt() ?: 0
                                    setAppIntent(1)
                                } catch (e: NumberFormatException) {
                                    currentUrl = url
                                    setAppIntent(6)
                                }
                            } else {
                                currentUrl = url
                                setAppIntent(6)
                            }
                            return
                        }
                        "event" -> {
                            if (paths.size > 1) {
                                try {
                                    val reg = Regex("(\\d+)(?!.*\\d)")
                                    val mat = reg.find(paths[1])
                                    currentId = mat?.value?.toInt() ?: 0
                                    currentQueryParam = uri.getQueryParameter("ref")
                                    setAppIntent(0)
                                } catch (e: NumberFormatException) {
                                    currentUrl = url
                                    setAppIntent(6)
                                }
                            } else {
                                currentUrl = url
                                setAppIntent(6)
                            }
                            return
                        }
                        "my-events" -> {
                            if (paths.size > 1) {
                                // The raw segment is used as the booking reference, with no check
                                // on its format.
                                currentBookingRef = paths[1]
                                setAppIntent(3)
                            } else {
                                currentUrl = url
                                setAppIntent(6)
                            }
                            return
                        }
                        "transfer-ticket" -> {
                            if (paths.size > 1) {
                                // The transfer code goes into currentUrl, because setAppIntent
                                // reads that field for type 5.
                                currentUrl = paths[1]
                                setAppIntent(5)
                            } else {
                                currentUrl = url
                                setAppIntent(6)
                            }
                            return
                        }
                        "join-attendee-list" -> {
                            if (paths.size > 1) {
                                currentUrl = paths[1]
                                setAppIntent(8)
                            } else {
                                currentUrl = url
                                setAppIntent(6)
                            }
                            return
                        }
                        "organiser" -> {
                            if (paths.size > 1) {
                                // The second segment is kept as text here, and setAppIntent
                                // chooses between using it as an id or a name.
                                currentUrl = paths[1]
                                currentQueryParam = uri.getQueryParameter("ref")
                                setAppIntent(7)
                            } else {
                                currentUrl = url
                                setAppIntent(6)
                            }
                            return
                        }
                    }
                    // unknown segment: open the link in the web view
                    currentUrl = url
                    setAppIntent(6)
                    return
                }
            } ?: throw IllegalStateException("")

        } else if (requestType == "webview") {
            // Kotlin turns a null url into the string "null", so this branch never throws.
            currentUrl = url.toString()
            setAppIntent(6)
        }
    }


    /**
     *
     * @param errorType
     *
     * Error Dialog for all exceptions
     */
    private fun setErrorDialog(errorType: Int) {
        // The dialog cannot be dismissed by back or an outside tap, so the close button is the
        // only way out, and it leads to login.
        MaterialDialog(this@SplashActivity).show {
            message(errorType)
            positiveButton(R.string.button_close) {
                if (baseContext != null) {

                    FixrPref.setIsFirstTime(false)

                    // The context here is the dialog's own context, not the activity. The extras
                    // tell LoginActivity that it was opened from the splash screen.
                    val intent = Intent(this.context, LoginActivity::class.java)
                    intent.putExtra("tag", "login")
                    intent.putExtra("activity", "splash")
                    startActivity(intent)
                    finish()
                }
            }
            cancelable(false)
            cancelOnTouchOutside(false)
        }
    }


    /**
     *
     * Set fcm notification channel
     */
    private fun setFCMChannel() {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and name come from string resources and must match the channel id
            // used when notifications are posted.
            val channelId  = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService(NotificationManager::class.java)

            if (notificationManager != null) {
                // Creating a channel that already exists is allowed on Android, so calling this on
                // every launch does no harm.
                notificationManager.createNotificationChannel(NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_DEFAULT))
            }
        }
    }


    /**
     *
     * Start Application from activity
     */
    private fun startApplication() {
        // The activity is started and finished on the main dispatcher, whether the call comes from
        // validate or from a Retrofit callback.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     *
     * initialize all configuration and get
     * all necessary data from fixr database
     * then call startApplication
     */
    private fun validate() {
        // Despite its name, this holds a Calendar set to the device time zone, and it is used only
        // for its current time in milliseconds.
        val    timeZone         = Calendar.getInstance()
        timeZone.timeZone = TimeZone.getDefault()

        val pref = FixrPref
        // The timer is set only on the first run while it is still 0. It starts at the current
        // time minus 43,200,000 ms, which is 12 hours.
        if (pref.forceUpdateTimer == 0L) {
            pref.setForceUpdateTimer(timeZone.timeInMillis - 43200000)
        }

        // A failure syncing favorites is printed and ignored, so it never stops the launch.
        try {
            BaseApplication.instance.updateDirtyFavorites()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Restore user data from preferences
        if (pref.isLoggedIn) {
            // An empty userJson means the profile was never cached. getUserData then clears the
            // preferences and fetches it again with the stored token.
            if (pref.userJson == "" ) {
                getUserData(pref.authToken)
            } else {
                // The cached profile is used right away, so the launch does not wait for the
                // network.
                val user = BaseApplication.instance.gson.fromJson(pref.userJson, User::class.java)

                //request user detail data if social is null
                if (user.social == null) {
                    // Runs in the background with no effect on this launch. A good response only
                    // rewrites userJson for later launches, and a failure is ignored.
                    RestClient.getRestClient()
                            .getUser(Utils.getAppBuildCode(this), "Token ${pref.authToken}")
                            .enqueue(object : Callback<User> {
                                override fun onResponse(call: Call<User>, response: Response<User>) {
                                    if (response.isSuccessful) {
                                        response.body()?.let { updatedUser ->
                                            updatedUser.authToken = pref.authToken
                                            pref.setUserJson(BaseApplication.instance.gson.toJson(updatedUser))
                                        }
                                    }
                                }

                                override fun onFailure(call: Call<User>, t: Throwable) {
                                }
                            })
                }

                // The same profile-to-Intercom mapping as in getUserData, built here from the
                // cached user instead of a fresh response.
                val attributes = HashMap<String, Any?>()
                user.userProfile?.let { profile ->
                    profile.sex?.let {
                        if (it != "") attributes["gender"] = it
                    }
                    profile.dob?.let {
                        if (it != "") attributes["dob"] = it
                    }
                }

                // Instant apps skip Intercom, so Sentry and Braze are the only identity calls made
                // there.
                if (!InstantApps.isInstantApp(this)) {
                    Intercom.client().registerIdentifiedUser(Registration()
                            .withUserId(user.id.toString())
                            .withEmail(user.email))
                    Intercom.client().setUserHash(user.intercomHash)

                    val userAttributes = UserAttributes.Builder()
                            .withUserId(user.id.toString())
                            .withEmail(user.email)
                            .withName(user.firstName + " " + user.lastName)
                            .withCustomAttributes(attributes)
                            .build()

                    Intercom.client().updateUser(userAttributes)
                }

                val sentryUser = io.sentry.protocol.User()
                sentryUser.email = user.email
                sentryUser.id = user.id.toString()
                sentryUser.username = user.email
                Sentry.setUser(sentryUser)

                // Braze runs before the app starts, so the push subscription matches the system
                // setting before MainActivity opens.
                setBraze(user)
                startApplication()
            }
        } else {
            // A signed-out user is still registered with Intercom, but as an unidentified user,
            // unless running as an instant app.
            if (!InstantApps.isInstantApp(this)) {
                Intercom.client().registerUnidentifiedUser()
            }
            startApplication()
        }
    }


    /**
     *
     * Action on activity created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)

        // Extras come from notifications, and data comes from links that open the app. Both are
        // checked, so a launch can carry either one.
        val bundle: Bundle? = intent.extras
        val uri: Uri? = intent.data

        // A non-empty tracker extra is recorded as a screen name before any routing.
        bundle?.let { data ->
            val tracker = data.getString("tracker")
            if (tracker != null && tracker != "") {
                BaseApplication.instance.trackScreenName(tracker)
            }

            val type = data.getString("type")
            val url  = data.getString("url")
            // url may be null here. With type "deeplink" that reaches the exception in
            // setDeeplinkPath.
            if (!type.isNullOrEmpty()) {
                setDeeplinkPath(type, url)
            }
        }

            // A link URI is always treated as a deep link, whatever the extras held.
            if (uri != null) {
                setDeeplinkPath("deeplink", uri.toString())
            }

        // This lets Intercom react if the launch came from one of its push messages.
        if (!InstantApps.isInstantApp(this)) {
            Intercom.client().handlePushMessage()
        }

        // This runs even after a route has called finish(), because finish() does not stop the
        // rest of onCreate.
        cleaningEventRef()

        BaseApplication.instance.setGdprCompliant()
    }

    override fun onNewIntent(intent: Intent) {
        // This only replaces the stored intent; nothing here routes it, so a new link that arrives
        // while the activity is open is not acted on.
        setIntent(intent)
    }

    @SuppressLint("CheckResult")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // When Play services is missing, the topic, channel and validate are all skipped, and only
        // Google's error dialog is shown.
        if (servicesConnected()) {
            FirebaseMessaging.getInstance().subscribeToTopic("Info")
            setFCMChannel()

            BaseApplication.instance.registerFCMInBackground()
            BaseApplication.instance.getStripeKey()

            // validate runs last, after messaging setup, and opens MainActivity on every path that
            // finishes without an error.
            validate()
        }
    }

    companion object
}
