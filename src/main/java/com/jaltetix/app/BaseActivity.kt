/*
 * Provides shared behaviour for the app's activities: a toolbar that becomes the support action
 * bar once a layout is set, EventBus handlers for login-state and message events, and a
 * minimum-version check that may show a blocking update dialog. Registration with EventBus lasts
 * from onResume to onPause, so both handlers run only while the activity is in the foreground. On
 * each resume outside an instant app, displayForceUpdate either asks the server for the minimum
 * Android version, at most once per 12 hours, or compares the stored versions, and calls
 * displayAlert when the app is older.
 */
package com.jaltetix.app

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.instantapps.InstantApps
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import io.intercom.android.sdk.Intercom

import java.util.Calendar
import java.util.TimeZone

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Cached toolbar; null until actionBarToolbar finds it in the inflated layout.
     */
    private var mActionBarToolbar: Toolbar? = null
    /**
     * Looks up R.id.toolbar_actionbar on first access and installs it as the support action bar;
     * if the layout has no such view it stays null and the lookup repeats on the next access.
     */
    protected val actionBarToolbar: Toolbar?
        get() {
            if (mActionBarToolbar == null) {
                mActionBarToolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
                if (mActionBarToolbar != null) {
                    setSupportActionBar(mActionBarToolbar)
                }
            }
            return mActionBarToolbar
        }
    private var mActionBarShown = true

    /**
     * On any login state change, and only outside an instant app, resets Intercom to an anonymous
     * user by logging out and registering an unidentified one.
     */
    @Subscribe
    fun handle(loginStateEvent: BusStop.LoginStateEvent) {
        if (!InstantApps.isInstantApp(this)) {
            Intercom.client().logout()
            Intercom.client().registerUnidentifiedUser()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // supportActionBar may be null at this point, in which case the up button is not enabled
        // here.
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onPause() {
        // Pairs with register in onResume; EventBus rejects registering the same subscriber twice,
        // so each resume needs this matching unregister.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        EventBus.getDefault().register(this)
        if (!InstantApps.isInstantApp(this)) {
            displayForceUpdate()
        }
        super.onResume()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Read only for its side effect: finds the toolbar in the layout just inflated and sets it
        // as the support action bar.
        actionBarToolbar
    }

    private fun displayForceUpdate() {
        val forceUpdateTime = Calendar.getInstance()
        val currentTime = Calendar.getInstance()
        forceUpdateTime.timeZone = TimeZone.getDefault()
        currentTime.timeZone = TimeZone.getDefault()
        val fixrPref = FixrPref
        // A stored timer of 0 means no check has run yet; the timer is then set to now minus 12
        // hours so the next resume passes the test below, while forceUpdateTime keeps the current
        // time and this call falls through to the stored-version comparison.
        if (fixrPref.forceUpdateTimer != 0L) {
            forceUpdateTime.timeInMillis = fixrPref.forceUpdateTimer
        } else {
            fixrPref.setForceUpdateTimer(currentTime.timeInMillis - 12 * DateUtils.HOUR_IN_MILLIS)
        }
        // Example: with the timer at 08:00, a resume at 19:59 uses the stored versions, and one at
        // 20:00 or later stores the new time and asks the server.
        if (currentTime.timeInMillis >= forceUpdateTime.timeInMillis + 12 * DateUtils.HOUR_IN_MILLIS) {
            // Stored before the request is sent, so a failed request is not repeated until another
            // 12 hours pass.
            fixrPref.setForceUpdateTimer(currentTime.timeInMillis)
            RestClient.getRestClient().getStripeKey(Utils.getAppBuildCode(baseContext)).enqueue(object : Callback<JsonObject> {

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val version = response.body()
                        if (version != null && version.toString() != "") {
                            if (version.has("min_android_version")) {
                                // Saved so that resumes within the next 12 hours can compare
                                // against it without a request.
                                val serverVersion = version.get("min_android_version").asLong
                                fixrPref.setMinVersion(serverVersion)
                                val pInfo: PackageInfo
                                try {
                                    pInfo = this@BaseActivity.packageManager.getPackageInfo(this@BaseActivity.packageName, 0)
                                    // Compares with the installed versionCode; a server value of
                                    // 120 against versionCode 118 shows the update dialog.
                                    if (serverVersion > pInfo.versionCode) {
                                        displayAlert()
                                    }
                                } catch (e: PackageManager.NameNotFoundException) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                }
            })
        } else {
            // Between server checks, falls back to the versions saved in FixrPref.
            if (fixrPref.currentVersion < fixrPref.minVersion) {
                displayAlert()
            }
        }
    }

    fun displayAlert() {
        // The response callback can arrive after the activity is gone, so no dialog is built for a
        // destroyed activity.
        if (!isDestroyed) {
            // Back and outside touches cannot dismiss the dialog; its only button opens the store
            // page.
            val dialog = MaterialDialog(this@BaseActivity).title(R.string.header_force_update) .message(R.string.message_force_update) .positiveButton(R.string.button_force_update) {
                try {
                    // Tries the Play Store app first and falls back to the web page when no
                    // activity handles the market scheme.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jaltetix.app")))
                } catch (ex: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.jaltetix.app")))
                }
                it.cancel()
            } .cancelable(false) .cancelOnTouchOutside(false)
            dialog.show()
        }
    }

    @Subscribe
    fun handle(displayMessageEvent: BusStop.DisplayMessageEvent) {
        // Picks the Snackbar anchor: the bottom navigation if present, else the button layout when
        // visible, else none; nothing is shown without a content view.
        val contentView: View? = findViewById(android.R.id.content)
        val bottomNavigationView: BottomNavigationView? = findViewById(R.id.bottom_navigation)
        val buttonLayout: LinearLayout? = findViewById(R.id.button_layout)
        if (contentView != null) {
            if (bottomNavigationView != null) {
                val snackbar = Snackbar.make(contentView, displayMessageEvent.message, Snackbar.LENGTH_LONG).setAnchorView(bottomNavigationView)
                snackbar.view .setBackgroundColor(UIUtils.getColor(resources, R.color.theme_primary_text_color, null))
                snackbar.show()
            } else if (buttonLayout != null) {
                val snackbar = Snackbar.make(contentView, displayMessageEvent.message, Snackbar.LENGTH_LONG)
                // A gone or invisible button layout gives no anchor, so the snackbar sits at the
                // bottom of the content view.
                if (buttonLayout.visibility == View.VISIBLE) {
                    snackbar.setAnchorView(buttonLayout)
                }
                snackbar.view .setBackgroundColor(UIUtils.getColor(resources, R.color.theme_primary_text_color, null))
                snackbar.show()
            } else {
                Snackbar.make(contentView, displayMessageEvent.message, Snackbar.LENGTH_LONG).show()
            }
        }
    }
}
