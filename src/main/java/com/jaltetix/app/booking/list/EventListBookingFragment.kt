/*
 * Inflates the bookings screen and fills a two-tab pager with the active and past ticket pages.
 * The tabs are labelled by page position.
 */
package com.jaltetix.app.booking.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.PastUpcomingFragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class EventListBookingFragment  :BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_event_list_bookings, container, false) as ViewGroup
        init(root)
        return root
    }

    private fun init(root: ViewGroup) {
        val viewPager = root.findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = PastUpcomingFragmentStatePagerAdapter(requireActivity())
        // With only two pages, a limit of 2 keeps both pages created while the user switches tabs.
        viewPager.offscreenPageLimit = 2
        val tabLayout = root.findViewById<TabLayout>(R.id.sliding_tabs)
        // The mediator asks for a label for each tab position. Only positions 0 and 1 get text,
        // and attach() must run after the pager's adapter is set.
        TabLayoutMediator(tabLayout, viewPager
        ) { tab, position ->
            when (position) {
                0 -> tab.text = this@EventListBookingFragment.getString(R.string.header_tickets_active)
                1 -> tab.text = this@EventListBookingFragment.getString(R.string.header_tickets_past)
            }
        }.attach()
    }
}
