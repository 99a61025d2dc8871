/*
 * Feeds a two-page ViewPager2 with booking lists, where page 0 creates the upcoming-events
 * fragment and page 1 creates the past-events fragment.
 */
package com.jaltetix.app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.jaltetix.app.booking.list.PastEventListBookingFragment
import com.jaltetix.app.booking.list.UpcomingEventListBookingFragment

class PastUpcomingFragmentStatePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int = 2

    /**
     * Every position other than 0 gives the past-events list.
     */
    override fun createFragment(position: Int): Fragment {
        // Return a new fragment instance based on the position
        return if (position == 0) {
            UpcomingEventListBookingFragment()
        } else {
            PastEventListBookingFragment()
        }
    }

}
