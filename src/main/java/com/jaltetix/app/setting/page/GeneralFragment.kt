/*
 * Lets the user pick miles or kilometres as the distance unit. init checks the radio button that
 * matches the saved FixrPref value and keeps the choice in isMiles. onPause saves it back and
 * posts a sticky UpdateDistanceUnitEvent only when it differs from the stored value.
 */
package com.jaltetix.app.setting.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import org.greenrobot.eventbus.EventBus

class GeneralFragment : BaseFragment()
{

    /**
     * Holds the pending choice in memory until onPause.
     */
    private var isMiles = false

    private fun init(rootView: View)
    {
        val radioButton_miles = rootView.findViewById<RadioButton>(R.id.radioButton_miles)
        val radioButton_kilometers = rootView.findViewById<RadioButton>(R.id.radioButton_kilometers)

        if (FixrPref.isMiles)
            radioButton_miles.isChecked = true
        else
            radioButton_kilometers.isChecked = true

        // isMiles follows only the miles button's checked state.
        radioButton_miles.setOnCheckedChangeListener { buttonView, isChecked -> isMiles = isChecked }

        // Set after the initial check, so it starts equal to the saved value whether or not the
        // listener fired.
        isMiles = FixrPref.isMiles
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View
    {
        val rootView = inflater.inflate(R.layout.fragment_general_setting, container, false) as ViewGroup
        init(rootView)

        return rootView
    }

    override fun onPause()
    {
        // Persist the unit only when it changed, and notify listeners
        if (isMiles != FixrPref.isMiles)
        {
            FixrPref.setIsMiles(isMiles)
            // The event is posted as sticky, so subscribers that register later still get the
            // latest change.
            EventBus.getDefault().postSticky(BusStop.UpdateDistanceUnitEvent())
        }

        super.onPause()
    }

}
