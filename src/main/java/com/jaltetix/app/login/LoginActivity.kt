/*
 * Hosts the login-flow fragments in a single container and switches between them by a string tag.
 * The launch intent's extras supply "activity" and "tag". On first creation showFragment reads the
 * tag, and after recreation the tag saved in onSaveInstanceState is read back. getFragmentByTag
 * reuses a fragment the FragmentManager already holds under that tag, or builds the
 * forgot_password, sign_up or login fragment through the fragment factory. The back callback
 * finishes the activity unless the current tag is forgot_password or sign_up; for those it reshows
 * the fragment named by the launch extras.
 */
package com.jaltetix.app.login

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseLocationActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils

class LoginActivity : BaseLocationActivity() {

    private var fragmentHolder: FrameLayout?= null

    /**
     * Set from the "activity" extra, and stays "splash" when that extra is absent.
     */
    private var currentType = "splash"
    private var currentFragment: Fragment?= null
    /**
     * Readable from outside so hosted fragments can route their toolbar back arrow. Only this
     * class writes it.
     */
    var currentFragmentTag: String? = null
        private set

    private fun init(){
        fragmentHolder = findViewById(R.id.fragment_holder)
        val cLayout: androidx.coordinatorlayout.widget.CoordinatorLayout = findViewById(R.id.coordinatorLayout)
        cLayout.setStatusBarBackgroundColor( UIUtils.getColor(resources,android.R.color.transparent,null))
    }

    override fun onCreate(savedInstanceState: Bundle?)  {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        init()

        val bundle = intent.extras
        if (bundle != null) {
            currentType = bundle.getString("activity") ?: "splash"
        }

        // The FragmentManager re-adds the saved fragments by itself. The lookup commits nothing,
        // and its result is not stored in currentFragment.
        if (savedInstanceState != null) { // Restore the fragment's instance
            currentFragmentTag = savedInstanceState.getString("currentFragmentTag", "")
            getFragmentByTag(currentFragmentTag)
        } else {
            showFragment(intent.extras)
        }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (currentFragmentTag != "forgot_password" && currentFragmentTag != "sign_up") {
                        // Leaving the flow this way marks the first run as over before finishing
                        // with a slide-out animation.
                        FixrPref.setIsFirstTime(false)
                        finish()
                        overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_right
                        )
                    } else {
                        // From forgot_password or sign_up, back rebuilds the fragment named by the
                        // launch intent's tag.
                        showFragment(intent.extras)
                    }
                }
            },
        )
    }

    override fun onPause() {
        super.onPause()
        // In-app messages are registered only between onResume and onPause, so none are shown
        // while the activity is in the background.
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }

    override fun onResume() {
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
            // The saved tag is read back in onCreate.
            savedInstanceState.putString("currentFragmentTag", currentFragmentTag)
            super.onSaveInstanceState(savedInstanceState)
    }


    fun showFragment(bundle: Bundle?) {
        // Missing extras or a missing "tag" give "", which matches no case. The activity then
        // finishes. With extras {tag: "login"}, LoginFragment is committed under "login".
        val tag = bundle?.getString("tag","")?:""
        currentFragmentTag = tag
        currentFragment = getFragmentByTag(tag)
        if (currentFragment != null) {
            supportFragmentManager
                .beginTransaction()
                .replace(fragmentHolder!!.id, currentFragment!!, tag)
                .commit()
        } else {
            finish()
        }
    }

    private fun getFragmentByTag(tag: String?): Fragment? {
        // An existing instance is reused first. An unknown tag returns whatever lookup found,
        // which may be null.
        var frag = supportFragmentManager.findFragmentByTag(tag)
        when (tag) {
            "forgot_password" -> {
                if (frag == null) {
                    frag =
                        supportFragmentManager.fragmentFactory.instantiate(
                            classLoader,
                            ForgotPasswordFragment::class.java.name,
                        )
                }
            }
            "sign_up" -> {
                if (frag == null) {
                    frag =
                        supportFragmentManager.fragmentFactory.instantiate(
                            classLoader,
                            RegisterFragment::class.java.name,
                        )
                }
            }
            "login" -> {
                if (frag == null) {
                    frag =
                        supportFragmentManager.fragmentFactory.instantiate(
                            classLoader,
                            LoginFragment::class.java.name,
                        )
                }
            }
        }
        return frag
    }

    companion object
}
