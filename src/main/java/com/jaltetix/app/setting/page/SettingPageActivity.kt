/*
 * Hosts one settings screen at a time, picked by the "settingFragmentTag" extra, inside a toolbar
 * layout, and decides what result goes back to the caller on leaving. onCreate reads the intent
 * extras, sets up the toolbar through init and loads the fragment through showFragment. A fragment
 * may hand an edited User to updateUser. The toolbar arrow and the system back button run the same
 * exit path: saveUser stores and uploads that user, then the activity finishes. When opened with
 * "isFromConfirm", it first sets RESULT_OK and, outside personal details, a payment method id.
 */
package com.jaltetix.app.setting.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.R
import com.jaltetix.app.model.User
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingPageActivity : BaseActivity() {

    /**
     * Set by init from actionBarToolbar and used again by the coroutine that sets the title.
     */
    var toolbar: Toolbar? = null
    /**
     * Title shown in the toolbar, read from the "settingPage" extra.
     */
    var pageName: String? = null
    /**
     * Incoming "PaymentMethodId" extra, sent back unchanged unless exactly one stored payment
     * exists.
     */
    var paymentMethodId: String? = null
    private var currentFragment: Fragment? = null
    private var fragmentHolder: FrameLayout? = null
    /**
     * Chooses the exit branch on back navigation and is written to the saved instance state.
     */
    private var currentFragmentTag: String? = null
    /**
     * When true, leaving the screen sets RESULT_OK before finish.
     */
    private var isFromConfirm: Boolean = false
    /**
     * Stays null until updateUser is called; while it is null, saveUser does nothing.
     */
    private var user: User? = null

    /**
     * Reuses a fragment already registered under the tag, so a recreated activity does not stack a
     * duplicate; otherwise builds one through the fragment factory. For an unknown or empty tag,
     * no branch matches, so the result is whatever findFragmentByTag returned, and showFragment
     * then finishes on null.
     */
    private fun getFragmentByTag(tag: String): Fragment? {
        var currentFragment = supportFragmentManager.findFragmentByTag(tag)
        when (tag) {
            "eo_permission" -> {
                if (currentFragment == null) {
                    currentFragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        EoPermissionFragment::class.java.name
                    )
                }
            }

            "feedback" -> {
                if (currentFragment == null) {
                    currentFragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        FeedbackFragment::class.java.name
                    )
                }
            }

            "general" -> {
                if (currentFragment == null) {
                    currentFragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        GeneralFragment::class.java.name
                    )
                }
            }

            "contact_us" -> {
                if (currentFragment == null) {
                    currentFragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        ContactUsFragment::class.java.name
                    )
                }
            }

            "notification" -> {
                if (currentFragment == null) {
                    currentFragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        NotificationFragment::class.java.name
                    )
                }
            }

            "following" -> {
                if (currentFragment == null) {
                    currentFragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        FollowingFragment::class.java.name
                    )
                }
            }

            "personal_details" -> {
                if (currentFragment == null) {
                    currentFragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        PersonalDetailsFragment::class.java.name
                    )
                }
            }

            "payments_details" -> {
                if (currentFragment == null) {
                    currentFragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        PaymentDetailsFragment::class.java.name
                    )
                }
                // A new PaymentDetailsPresenter is built with the fragment on every lookup,
                // whether the fragment was found or newly made.
                PaymentDetailsPresenter(currentFragment as PaymentDetailsFragment)
            }

            "about_fixr" -> {
                if (currentFragment == null) {
                    currentFragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        AboutFixrFragment::class.java.name
                    )
                }
            }
        }
        return currentFragment;
    }

    /**
     * Must run after setContentView, since it looks up fragment_holder, which showFragment needs
     * for the container id.
     */
    private fun init() {
        fragmentHolder = findViewById(R.id.fragment_holder);
        (findViewById<View>(R.id.coordinatorLayout) as CoordinatorLayout).setStatusBarBackgroundColor(
            UIUtils.getColor(
                this,
                android.R.color.transparent,
                null
            )
        )
        toolbar = actionBarToolbar
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_black)
        // Same exit logic as the back callback in onCreate, so both must be changed together.
        toolbar!!.setNavigationOnClickListener(
            View.OnClickListener verified@{ view: View? ->
                when (currentFragmentTag) {
                    "personal_details" -> {
                        saveUser()
                        if (isFromConfirm) {
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            finish()
                        }
                    }

                    else -> {
                        saveUser()
                        if (isFromConfirm) {
                            val payments =
                                BaseApplication.instance.stripePayments
                            val intent = Intent()
                            // A null payments list gives a null size, which is not 1, so the else
                            // branch runs. With two saved payments, the id passed in by the caller
                            // is returned, and it may be null.
                            if (payments?.size == 1) {
                                intent.putExtra("PaymentMethodId", payments[0].id)
                                setResult(RESULT_OK, intent)
                            } else {
                                intent.putExtra("PaymentMethodId", paymentMethodId)
                                setResult(RESULT_OK, intent)
                            }
                            finish()
                        } else {
                            finish()
                        }
                    }
                }
            })
        // Title and colour are applied inside a launched coroutine on the main dispatcher, not
        // inline.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                if (null != toolbar) {
                    toolbar!!.title = pageName
                    toolbar!!.setTitleTextColor(
                        UIUtils.getColor(
                            this@SettingPageActivity,
                            R.color.theme_primary_text_color,
                            null
                        )
                    )
                }
            }
        }
    }

    /**
     * Writes the user as JSON to FixrPref first, so the local copy is updated whatever the network
     * result.
     */
    private fun saveUser() {
        if (null != user) {
            val gson = BaseApplication.instance.gson
            val json = gson.toJson(user)
            FixrPref.setUserJson(json)
            // Fire-and-forget: both callbacks are empty, so a failed upload is not reported or
            // retried.
            RestClient.getRestClient().updateUser(
                Utils.getAppBuildCode(this@SettingPageActivity), "Token " +
                        FixrPref.authToken, user!!
            ).enqueue(object : Callback<User?> {
                override fun onResponse(
                    call: Call<User?>,
                    response: Response<User?>
                ) {
                }

                override fun onFailure(call: Call<User?>, t: Throwable) {}
            })
        }
    }

    /**
     * A missing bundle or tag becomes "", which yields no fragment and finishes the activity.
     */
    private fun showFragment(extras: Bundle?) {
        val fragmentTag = extras?.getString("settingFragmentTag", "") ?: ""
        currentFragmentTag = fragmentTag
        currentFragment = getFragmentByTag(fragmentTag)
        if (null != currentFragment) {
            supportFragmentManager.beginTransaction()
                .replace(fragmentHolder!!.id, currentFragment!!, fragmentTag)
                .commitAllowingStateLoss()
        } else {
            finish()
        }
    }

    /**
     * Order matters: the layout must exist before init, and init must run before showFragment
     * reads fragmentHolder.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val extras = intent.extras
        if (extras != null) {
            pageName = extras.getString("settingPage", "")
            isFromConfirm = extras.getBoolean("isFromConfirm", false)
            paymentMethodId = extras.getString("PaymentMethodId", null)
        } else {
            // finish() does not return from onCreate, so init and showFragment still run with null
            // extras; showFragment then finishes again.
            finish()
        }
        if (savedInstanceState != null) {
            // Restores the tag, though showFragment below sets it again from the intent extras.
            currentFragmentTag = savedInstanceState.getString("currentFragmentTag", "")
        }
        init()
        showFragment(extras)

        // Always enabled, so it replaces the default back behaviour entirely; each exit goes
        // through saveUser and finish.
        val onBackPressedCallback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */
            ) {
                override fun handleOnBackPressed() {

                    when (currentFragmentTag) {
                        "personal_details" -> {
                            saveUser()
                            if (isFromConfirm) {
                                setResult(RESULT_OK)
                                finish()
                            } else {
                                finish()
                            }
                        }

                        else -> {
                            saveUser()
                            if (isFromConfirm) {
                                val payments =
                                    BaseApplication.instance.stripePayments
                                val intent = Intent()
                                if (payments?.size == 1) {
                                    intent.putExtra("PaymentMethodId", payments[0].id)
                                    setResult(RESULT_OK, intent)
                                } else {
                                    intent.putExtra("PaymentMethodId", paymentMethodId)
                                    setResult(RESULT_OK, intent)
                                }
                                finish()
                            } else {
                                finish()
                            }
                        }
                    }
                }
            }
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        this.onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

    }


    /**
     * Unregisters here, balanced by the registration in onResume, so in-app messages attach only
     * while this screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }

    override fun onResume() {
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the tag is part of the bundle that onCreate reads back.
        outState.putString("currentFragmentTag", currentFragmentTag)
        super.onSaveInstanceState(outState)
    }

    /**
     * Only stores the reference; nothing is saved until the user leaves through the toolbar or
     * back.
     */
    fun updateUser(user: User) {
        this.user = user
    }

    companion object
}
