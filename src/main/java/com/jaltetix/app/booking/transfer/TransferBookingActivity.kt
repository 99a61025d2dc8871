/*
 * Hosts one of three ticket-sharing screens in a single container, chosen by the
 * "ticketFragmentTag" launch extra, and owns the toolbar they share. onCreate inflates the layout,
 * reads the page title and sets up the toolbar. showFragment then resolves the fragment by tag,
 * hands it the launch extras as arguments and swaps it into the container. Back navigation, from
 * the toolbar arrow or the system back button, finishes with a result that sends the caller back
 * to the ticket screen for the same reference. setToolbarColor and setToolbarName restyle the
 * shared toolbar.
 */
package com.jaltetix.app.booking.transfer

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.booking.guestlist.ShareGuestlistFragment
import com.jaltetix.app.databinding.ActivityGiftBinding
import com.jaltetix.app.utils.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransferBookingActivity : BaseActivity() {
    private var fragmentHolder: FrameLayout? = null
    internal var toolbar: Toolbar? = null
    /**
     * Last state applied by setToolbarColor, 0 or 1; it starts at 0, so a first call with 0 does
     * nothing.
     */
    private var toolbarColor = 0

    private var toolbarShadow: View? = null
    private var pageName: String? = null
    private lateinit var binding: ActivityGiftBinding

    /**
     * Reuses a fragment already registered under the tag before creating one. It also assigns
     * toolbarShadow, which setToolbarColor needs. An unrecognised tag creates nothing and returns
     * only an existing fragment, so with none, showFragment finishes the activity.
     */
    private fun getFragmentByTag(tag: String): Fragment? {
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        toolbarShadow = findViewById(R.id.toolbar_shadow)

        when (tag) {
            "ticket_share" -> {
                if (fragment == null) {
                    fragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        ShareBookingFragment::class.java.name
                    )
                }
            }
            "ticket_gift" -> {
                if (fragment == null) {
                    fragment = supportFragmentManager.fragmentFactory.instantiate(
                        classLoader,
                        TransferBookingFragment::class.java.name
                    )
                }
                val bookingTransferFragment = fragment as TransferBookingFragment
                // The presenter is not stored here and is built on every lookup of this tag,
                // including when the fragment already existed.
                TransferBookingPresenter(bookingTransferFragment)

                toolbarShadow!!.visibility = View.GONE
            }
            "ticket_guestlist_link" -> if (fragment == null) {
                fragment = supportFragmentManager.fragmentFactory.instantiate(
                    classLoader,
                    ShareGuestlistFragment::class.java.name
                )
            }
        }
        return fragment
    }

    private fun init() {
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        binding.headerbar.setPadding(0, UIUtils.getStatusBarHeight(baseContext), 0, 0)
        fragmentHolder = findViewById(R.id.fragment_holder)
        toolbar = actionBarToolbar
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_black)
        if (toolbar!!.navigationIcon != null) {
            val navigationIcon: Drawable? = toolbar!!.navigationIcon
            val filter = PorterDuffColorFilter(
                UIUtils.getColor(resources, R.color.white, null),
                PorterDuff.Mode.SRC_IN
            )
            // mutate() keeps the tint off other users of the same drawable resource.
            navigationIcon?.mutate()?.colorFilter = filter
        }
        // Returns RESULT_OK with tag "ticket" and the launch reference, or "" if absent, so the
        // caller can reopen that ticket. The system back callback in onCreate repeats this logic,
        // so change both together.
        toolbar!!.setNavigationOnClickListener { v: View? ->
            if (intent != null && intent.extras != null) {
                val bundle = intent.extras
                val reference = bundle!!.getString("ticketReference", "")
                val intent1 = Intent()
                intent1.putExtra("ticketFragmentTag", "ticket")
                intent1.putExtra("ticketReference", reference)
                setResult(RESULT_OK, intent1)
                finish()
            } else {
                finish()
            }
        }
        // pageName is read in onCreate before init runs; without extras it stays null.
        setToolbarName(pageName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityGiftBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With no extras finish() is called, but onCreate continues. showFragment then gets a null
        // bundle, resolves tag "" and finishes again.
        val bundle = intent.extras
        if (bundle != null) {
            pageName = bundle.getString("ticketFragmentName", "")
        } else {
            finish()
        }

        // Zero resources disable the opening transition animation.
        overridePendingTransition(0, 0)
        init()
        showFragment(bundle)

        // Registered with this activity as lifecycle owner, so the callback is dropped on destroy.
        // It replaces default back handling so the result is set before finishing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (intent != null && intent.extras != null) {
                    val bundle = intent.extras
                    val reference = bundle!!.getString("ticketReference", "")
                    val intent1 = Intent()
                    intent1.putExtra("ticketFragmentTag", "ticket")
                    intent1.putExtra("ticketReference", reference)
                    setResult(RESULT_OK, intent1)
                    finish()
                } else {
                    finish()
                }
            }
        })

    }

    override fun onPause() {
        super.onPause()
        // In-app messages are attached only between onResume and onPause, while this activity is
        // in the foreground.
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }

    override fun onResume() {
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }

    /**
     * Moving to 1 runs the transition forward over 100 ms, tints the icon black and shows the
     * shadow. Moving back to 0 jumps to the end state and reverses over 100 ms, tints the icon
     * white and hides the shadow. Other values and repeats of the current state do nothing. init
     * and getFragmentByTag must have run first, because toolbar and toolbarShadow are
     * force-unwrapped.
     */
    fun setToolbarColor(color: Int) {
        if (toolbarColor != color) {
            when (color) {
                0 -> {
                    // Setting the resource again gives a fresh TransitionDrawable before each
                    // animation.
                    toolbar!!.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (toolbar!!.background as TransitionDrawable).startTransition(0)
                    (toolbar!!.background as TransitionDrawable).reverseTransition(100)
                    binding.headerbar.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (binding.headerbar.background as TransitionDrawable).startTransition(0)
                    (binding.headerbar.background as TransitionDrawable).reverseTransition(100)
                    if (toolbar!!.navigationIcon != null) {
                        val navigationIcon: Drawable? = toolbar!!.navigationIcon
                        val filter = PorterDuffColorFilter(
                            UIUtils.getColor(resources, R.color.white, null),
                            PorterDuff.Mode.SRC_IN
                        )
                        navigationIcon?.mutate()?.colorFilter = filter
                    }
                    toolbarShadow!!.visibility = View.GONE
                    toolbarColor = 0
                }
                1 -> {
                    toolbar!!.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (toolbar!!.background as TransitionDrawable).startTransition(100)
                    binding.headerbar.setBackgroundResource(R.drawable.toolbar_color_transition)
                    (binding.headerbar.background as TransitionDrawable).startTransition(100)
                    if (toolbar!!.navigationIcon != null) {
                        val navigationIcon: Drawable? = toolbar!!.navigationIcon
                        val filter = PorterDuffColorFilter(
                            UIUtils.getColor(resources, android.R.color.black, null),
                            PorterDuff.Mode.SRC_IN
                        )
                        navigationIcon?.mutate()?.colorFilter = filter
                    }
                    toolbarShadow!!.visibility = View.VISIBLE
                    toolbarColor = 1
                }
            }
        }
    }

    fun setToolbarName(subTitle: String?) {
        // Dispatchers.Main is not immediate, so the title changes on a later main-thread pass, not
        // before this call returns.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                // toolbar is null until init has run; earlier calls are dropped.
                if (toolbar != null) {
                    toolbar!!.title = subTitle
                    toolbar!!.setTitleTextColor(
                        UIUtils.getColor(
                            this@TransferBookingActivity,
                            R.color.theme_primary_text_color, null
                        )
                    )
                }
            }
        }
    }

    fun showFragment(bundle: Bundle?) {
        // A missing bundle or tag becomes "", which getFragmentByTag does not match.
        val name = bundle?.getString("ticketFragmentTag", "") ?: ""
        val fragment = getFragmentByTag(name)
        if (fragment != null) {
            try {
                // A fragment reused from the manager may already have saved its state, and then
                // setting arguments throws. The error is logged and the fragment keeps its old
                // arguments.
                fragment.arguments = bundle
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            // The tag is passed so a later findFragmentByTag call finds this fragment.
            supportFragmentManager.beginTransaction().replace(
                fragmentHolder!!.id, fragment, name
            ).commit()
        } else {
            finish()
        }
    }
}
