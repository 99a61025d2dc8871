/*
 * Shows the settings screen header, either the stored user's name and email or a sign-in link,
 * depending on the saved login state. onCreate inflates the layout, turns off the opening
 * transition and calls init, which looks up the views and sets up the toolbar. onResume rebuilds
 * the header every time the screen comes back, so a sign-in finished in LoginActivity appears on
 * return. The Braze in-app message manager is registered in onResume and unregistered in onPause,
 * so its messages appear only while this screen is in the foreground.
 */
package com.jaltetix.app.setting

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.R
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.User
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingListActivity : BaseActivity() {

    /**
     * These views are assigned in init and later read with !! in onResume, so init must run before
     * the first resume.
     */
    private var toolbar: Toolbar? = null
    private var userPanel: LinearLayout? = null
    private var userName: TextView? = null
    private var userEmail: TextView? = null
    private var userSignIn: TextView? = null

    private fun init() {
        val coordinatorLayout = findViewById<View>(R.id.coordinatorLayout) as CoordinatorLayout
        coordinatorLayout.setStatusBarBackgroundColor(UIUtils.getColor(this@SettingListActivity, android.R.color.transparent, null))
        toolbar = actionBarToolbar
        // The back arrow closes the screen instead of navigating up.
        toolbar!!.setNavigationOnClickListener {
            finish()
        }

        // Dispatchers.Main queues this block on the main thread, so the toolbar styling runs after
        // init returns rather than inline.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar?.let {
                    it.title = null
                    it.setNavigationIcon(R.drawable.ic_arrow_back_black)
                    if(it.navigationIcon != null) {
                        // mutate keeps the white SRC_IN tint from changing other places that use
                        // the same arrow drawable.
                        it.navigationIcon?.mutate()?.colorFilter = PorterDuffColorFilter(
                                UIUtils.getColor(resources,
                                        R.color.white,
                                        null),
                                PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            }
        }
        userPanel = findViewById(R.id.user_panel)
        userName = findViewById(R.id.textView_user_name)
        userEmail = findViewById(R.id.textView_user_email)
        userSignIn = findViewById(R.id.textView_sign_in)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        overridePendingTransition(0, 0)
        init()
    }

    override fun onPause() {
        super.onPause()
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }


    override fun onResume() {
        if (FixrPref.isLoggedIn) {
            // If the user is logged in but no user JSON is stored, the header views keep whatever
            // state they already had.
            if (FixrPref.userJson != "") {
                val user = BaseApplication.instance.gson.fromJson(
                        FixrPref.userJson,
                        User::class.java
                )
                userName!!.text = "${user.firstName} ${user.lastName}"
                userEmail!!.text = user.email
                userEmail!!.visibility = View.VISIBLE
                userName!!.visibility = View.VISIBLE
                userSignIn!!.visibility = View.GONE
            }
        } else {
            // The click listener is attached again on every resume while logged out.
            userSignIn!!.visibility = View.VISIBLE

            userSignIn!!.setOnClickListener {
                val intent = Intent(this@SettingListActivity, LoginActivity::class.java)
                intent.putExtra("tag", "login")
                intent.putExtra("activity", "settings")
                startActivity(intent)
            }

            userEmail!!.visibility = View.GONE
            userName!!.visibility = View.GONE
        }

        // The header is updated before super.onResume, and Braze is registered last.
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }

}
