/*
 * Shows a reservation's booking list in a full-screen activity with a see-through status bar, and
 * can overlay a loyalty banner. onCreate reads the loyalty extras, reuses or creates the list
 * fragment under the "booking_list" tag, attaches a presenter and places the fragment in the
 * extended_fragment container, then calls init to style the toolbar. setToolbarColor switches the
 * toolbar and header bar between two looks and stores the current one in toolbarColor. Leaving by
 * the arrow or by back plays a fade.
 */
package com.jaltetix.app.booking.list

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import fenteza.magil.webloyalty.com.wlsbannerlib.ShowBannerFragment

class BookingListForAReservationActivity : BaseActivity() {
	/**
	 * Defaults to true, so without extras no banner is shown.
	 */
	private var loyaltyOptOut = true
	private var hashId: String? = null
	var toolbar: Toolbar? = null
	private var toolbarShadow: View? = null
	private var headerBar: LinearLayout? = null
	/**
	 * Starts at 0, which matches the look init sets up (white icon, hidden shadow), so a first
	 * setToolbarColor(0) changes nothing.
	 */
	private var toolbarColor = 0

	/**
	 * Must run after setContentView, because every view here is looked up by id in that layout.
	 */
	private fun init() {
		headerBar = findViewById(R.id.headerbar)
		toolbarShadow = findViewById(R.id.toolbar_shadow)
		val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
		coordinatorLayout.setStatusBarBackgroundColor(
			UIUtils.getColor(this, android.R.color.transparent, null))
		toolbar = actionBarToolbar
		toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_black)
		toolbar!!.setNavigationOnClickListener {
			finish()
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
		}
		// Dispatchers.Main posts this block, so the title and its color are set after init has
		// returned rather than at once.
		CoroutineScope(Dispatchers.Main).launch {
			withContext(Dispatchers.Main) {
				if (toolbar != null) {
					toolbar!!.title = ""
					toolbar!!.setTitleTextColor(UIUtils.getColor(this@BookingListForAReservationActivity, R.color.theme_primary_text_color, null))
				}
			}
		}
		if (toolbar!!.navigationIcon != null) {
			val navigationIcon = toolbar!!.navigationIcon
			val colorFilter = PorterDuffColorFilter(
				UIUtils.getColor(resources, android.R.color.white, null),
				PorterDuff.Mode.SRC_IN
			)
			// mutate gives this icon its own state, so the white tint does not spread to other
			// users of the same drawable.
			if (navigationIcon != null) {
				navigationIcon.mutate().colorFilter = colorFilter
			}
		}
		// Top padding equal to the status bar height keeps the header content below the
		// transparent status bar.
		headerBar!!.setPadding(0, UIUtils.getStatusBarHeight(baseContext), 0, 0)
		toolbarShadow!!.visibility = View.GONE
	}

	override fun onBackPressed() {
		super.onBackPressed()
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_booking_list_for_a_reservation)
		val bundle = intent.extras
		if (bundle != null) {
			loyaltyOptOut = bundle.getBoolean("loyaltyOptOut", true)
			hashId = bundle.getString("loyaltyHash")
		}
		// After recreation the fragment manager restores the fragment under this tag, so it is
		// reused rather than duplicated. A new presenter is still attached on every onCreate.
		var bookingListFragment = supportFragmentManager.findFragmentByTag("booking_list")
		if(bookingListFragment == null)
			bookingListFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, BookingListForAReservationFragment::class.java.name)
		val bookingListForAReservationFragment = bookingListFragment as BookingListForAReservationFragment
		BookingListForAReservationPresenter(bookingListForAReservationFragment)
		val extendedFragment = findViewById<FrameLayout>(R.id.extended_fragment)
		supportFragmentManager
			.beginTransaction()
			.replace(
				extendedFragment.id,
				bookingListFragment,
				"booking_list"
			).commit()
		init()
		if (!loyaltyOptOut) {
			// The banner is added only on first creation. After a restore the fragment manager
			// brings it back itself, and the else branch only looks it up. Because it is on the
			// back stack, a back press pops the banner before closing the activity.
			if (savedInstanceState == null && hashId != null) {
				val bannerFragment: ShowBannerFragment =
					ShowBannerFragment.newInstance(hashId, "")
				bannerFragment.setAutoRemove(true)
				supportFragmentManager.beginTransaction().apply {
					add(android.R.id.content, bannerFragment, "banner_fragment")
					addToBackStack("banner_fragment")
				}.commit()
			} else
				supportFragmentManager.findFragmentByTag("banner_fragment") as ShowBannerFragment?
		}
	}

	/**
	 * Only 0 and 1 are handled, and any other value is ignored. A value equal to toolbarColor also
	 * does nothing. For example, the calls 1, 1, 0 fade in once, skip the second 1, then fade
	 * back.
	 */
	fun setToolbarColor(color: Int) {
		if (toolbarColor != color) {
			if (color == 0) {
				toolbar!!.setBackgroundResource(R.drawable.toolbar_color_transition)
				val toolbarTransition: TransitionDrawable =
					toolbar!!.background as TransitionDrawable
				// Starting with a zero duration puts the drawable on its end layer, so the reverse
				// animates back to the first layer over 100 ms.
				toolbarTransition.startTransition(0)
				// After the zero-length start, the drawable shows its second layer and the reverse
				// fades to the first.
				toolbarTransition.reverseTransition(100)
				headerBar!!
					.setBackgroundResource(R.drawable.toolbar_color_transition)
				val headerBarTransition: TransitionDrawable =
					headerBar!!.background as TransitionDrawable
				headerBarTransition.startTransition(0)
				headerBarTransition.reverseTransition(100)
				if (toolbar!!.navigationIcon != null) {
					val navigationIcon = toolbar!!.navigationIcon
					val colorFilter = PorterDuffColorFilter(
						UIUtils.getColor(resources, android.R.color.white, null),
						PorterDuff.Mode.SRC_IN
					)
					if (navigationIcon != null) {
						navigationIcon.mutate().colorFilter = colorFilter
					}
				}
				toolbarShadow!!
					.visibility = View.GONE
				toolbarColor = 0
			} else if (color == 1) {
				// A freshly set background starts on its first layer, so startTransition(100)
				// fades to the second layer in 100 ms.
				toolbar!!.setBackgroundResource(R.drawable.toolbar_color_transition)
				val toolbarTransition: TransitionDrawable =
					toolbar!!.background as TransitionDrawable
				toolbarTransition.startTransition(100)
				headerBar!!.setBackgroundResource(R.drawable.toolbar_color_transition)
				val headerBarTransition: TransitionDrawable =
					headerBar!!.background as TransitionDrawable
				headerBarTransition.startTransition(100)
				if (toolbar!!.navigationIcon != null) {
					val navigationIcon = toolbar!!.navigationIcon
					val colorFilter =
						PorterDuffColorFilter(
							UIUtils.getColor(
								resources,
								android.R.color.black,
								null
							),
							PorterDuff.Mode.SRC_IN
						)
					if (navigationIcon != null) {
						navigationIcon.mutate().colorFilter = colorFilter
					}
				}
				toolbarShadow!!
					.visibility = View.VISIBLE
				toolbarColor = 1
			}
		}
	}
}
