/*
 * Hosts the credit-redemption fragment in the shared settings layout. It reports through its
 * activity result whether new credit was added, which the redemption screen sets through
 * setHasNewCredit.
 */
package com.jaltetix.app.setting.page

import android.os.Bundle
import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R

/**
 * Hosts RedeemCreditFragment; once a code has added credit it returns RESULT_OK, so the settings
 * list refreshes its credit line.
 */
class RedeemCreditActivity : BaseActivity() {

    fun setHasNewCredit(hasNew: Boolean) {
        // Each call overwrites the result, so a false that comes after a true reports
        // RESULT_CANCELED.
        setResult(if (hasNew) RESULT_OK else RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // actionBarToolbar must be non-null once the content view is set, or the !! operator
        // throws.
        actionBarToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_black)
        actionBarToolbar!!.setNavigationOnClickListener { finish() }
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_holder, RedeemCreditFragment())
                .commit()
        }
    }
}
