/*
 * Supplies the fragment for each tab of a ViewPager2. The number of tabs comes from listSize, and
 * selectionType fixes which fragment sits at each position. Type 1 gives details, location and
 * attendees, type 3 gives details and access, type 4 gives details, access and attendees, and any
 * other type gives details and location.
 */
package com.jaltetix.app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jaltetix.app.booking.BookingTabAttendeesFragment
import com.jaltetix.app.booking.BookingTabEventAccessFragment
import com.jaltetix.app.booking.BookingTabEventDetailsFragment
import com.jaltetix.app.booking.BookingTabLocationFragment

class BookingTabFragmentStatePagerAdapter(
    fa: FragmentActivity,
    private val listSize: Int,
    private val selectionType: Int
) : FragmentStateAdapter(fa) {

    companion object {}

    /**
     * The tab count is taken as given and is not checked against selectionType. Pages past a
     * type's mapped tabs show the event-details fragment.
     */
    override fun getItemCount(): Int {
        return listSize
    }

    /**
     * A new fragment is built on each call. Any unmatched position or type falls back to the
     * event-details fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (selectionType) {
            1 -> {
                when (position) {
                    0 -> BookingTabEventDetailsFragment()
                    1 -> BookingTabLocationFragment()
                    2 -> BookingTabAttendeesFragment()

                    else -> BookingTabEventDetailsFragment()
                }
            }
            3 -> {
                when (position) {
                    0 -> BookingTabEventDetailsFragment()
                    1 -> BookingTabEventAccessFragment()

                    else -> BookingTabEventDetailsFragment()
                }
            }
            4 -> {
                when (position) {
                    0 -> BookingTabEventDetailsFragment()
                    1 -> BookingTabEventAccessFragment()
                    2 -> BookingTabAttendeesFragment()

                    else -> BookingTabEventDetailsFragment()
                }
            }
            else -> {
                when (position) {
                    0 -> BookingTabEventDetailsFragment()
                    1 -> BookingTabLocationFragment()

                    else -> BookingTabEventDetailsFragment()
                }
            }
        }
    }
}
