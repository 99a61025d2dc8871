/*
 * Hosts the one-event booking list fragment over a header image and switches the toolbar between a
 * clear look and a filled look. onCreate reuses or creates the fragment tagged booking_list,
 * attaches a new presenter, commits the fragment into extended_fragment, and then styles the
 * toolbar in init. As the list scrolls past its indicator, the fragment calls setToolbarColor.
 * toolbarColor remembers the current look so that repeated calls do nothing. closeActivity is the
 * single way out, used by the arrow, by back and by the fragment.
 */
package com.jaltetix.app.booking.list

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the user's bookings for one event (extra "ticketListEventId"), opened from a ticket row
 * that groups several bookings. The list itself is BookingListForAnEventFragment; this activity
 * holds the toolbar over its header image, like BookingListForAReservationActivity.
 */
class BookingListForAnEventActivity : BaseActivity() {
	var toolbar: Toolbar? = null
	private var toolbarShadow: View? = null
	private var headerBar: LinearLayout? = null
	/**
	 * Starts at 0, which matches the clear look that init sets up, so an early setToolbarColor(0)
	 * changes nothing.
	 */
	private var toolbarColor = 0

	private fun init() {
		headerBar = findViewById(R.id.headerbar)
		toolbarShadow = findViewById(R.id.toolbar_shadow)
		val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
		coordinatorLayout.setStatusBarBackgroundColor(
			UIUtils.getColor(this, android.R.color.transparent, null))
		toolbar = actionBarToolbar
		// The !! needs the layout to provide the action bar toolbar. Without one, init throws
		// here.
		toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_black)
		toolbar!!.setNavigationOnClickListener { closeActivity() }
		// Set after onCreate returns, so the action bar's own title setup does not overwrite it.
		CoroutineScope(Dispatchers.Main).launch {
			withContext(Dispatchers.Main) {
				if (toolbar != null) {
					toolbar!!.title = ""
					toolbar!!.setTitleTextColor(UIUtils.getColor(this@BookingListForAnEventActivity, R.color.theme_primary_text_color, null))
				}
			}
		}
		// The toolbar starts transparent over the header image, so the arrow starts white.
		toolbar!!.navigationIcon?.mutate()?.colorFilter = PorterDuffColorFilter(
			UIUtils.getColor(resources, android.R.color.white, null),
			PorterDuff.Mode.SRC_IN
		)
		// Top padding equal to the status bar height keeps the header from being drawn under a
		// transparent status bar.
		headerBar!!.setPadding(0, UIUtils.getStatusBarHeight(baseContext), 0, 0)
		toolbarShadow!!.visibility = View.GONE
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_booking_list_for_an_event)
		// A restored fragment is reused; a new presenter is attached each time because presenters
		// are not restored with the fragment.
		var bookingListFragment = supportFragmentManager.findFragmentByTag("booking_list")
		if (bookingListFragment == null)
			bookingListFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, BookingListForAnEventFragment::class.java.name)
		// The activity does not keep the new presenter, so the fragment is the only thing linked
		// to it.
		BookingListForAnEventPresenter(bookingListFragment as BookingListForAnEventFragment)
		val extendedFragment = findViewById<FrameLayout>(R.id.extended_fragment)
		supportFragmentManager
			.beginTransaction()
			.replace(extendedFragment.id, bookingListFragment, "booking_list")
			.commit()
		// Runs after setContentView and the commit so that the header, shadow and coordinator
		// views can be found.
		init()

		onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				closeActivity()
			}
		})
	}

	/**
	 * The callers open this screen with a fade, so both ways out fade too.
	 */
	fun closeActivity() {
		finish()
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
	}

	/**
	 * 0: transparent toolbar with a white arrow over the header image; 1: filled toolbar with a
	 * black arrow and its shadow. A repeat of the current value is ignored.
	 */
	fun setToolbarColor(color: Int) {
		// For example, a call with 1 while at 0 fills the bars, a second call with 1 returns at
		// once, and values such as 2 or -1 are ignored.
		if (toolbarColor == color || (color != 0 && color != 1)) {
			return
		}
		// Setting the resource again gives each change a new TransitionDrawable, so every run
		// starts from its first layer.
		toolbar!!.setBackgroundResource(R.drawable.toolbar_color_transition)
		headerBar!!.setBackgroundResource(R.drawable.toolbar_color_transition)
		val toolbarTransition = toolbar!!.background as TransitionDrawable
		val headerBarTransition = headerBar!!.background as TransitionDrawable
		if (color == 0) {
			// startTransition(0) jumps straight to the second layer, and reverseTransition(100)
			// then fades back to the first over 100 ms. A call with 1 instead fades forward to the
			// second layer.
			toolbarTransition.startTransition(0)
			toolbarTransition.reverseTransition(100)
			headerBarTransition.startTransition(0)
			headerBarTransition.reverseTransition(100)
		} else {
			toolbarTransition.startTransition(100)
			headerBarTransition.startTransition(100)
		}
		// mutate gives this icon its own drawable state, so the tint does not reach other views
		// using the same drawable.
		toolbar!!.navigationIcon?.mutate()?.colorFilter = PorterDuffColorFilter(
			UIUtils.getColor(resources, if (color == 0) android.R.color.white else android.R.color.black, null),
			PorterDuff.Mode.SRC_IN
		)
		toolbarShadow!!.visibility = if (color == 0) View.GONE else View.VISIBLE
		toolbarColor = color
	}
}
