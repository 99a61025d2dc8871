package com.jaltetix.app.setting.page

import android.widget.DatePicker
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.jaltetix.app.R
import com.jaltetix.app.utils.Utils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

private fun PersonalDetailsFragment.onDatePicked(dialog: MaterialDialog) {
    dialog.getCustomView().findViewById<DatePicker?>(R.id.datePicker)?.run {
        val day: String? = Utils.getDayWithZero(this.dayOfMonth)
        // DatePicker months run 0 to 11, so one is added before padding.
        val month: String? = Utils.getMonthWithZero(this.month + 1)
        val year = this.year
        val date = String.format(
            Locale.ENGLISH, getString(R.string.utils_date_format),
            day, month, year.toString()
        )

//set fixr Date format for Api Server
        val dateFixr = "$year-$month-$day"
        personalDetailsPresenter!!.setDobValue(dateFixr)
        binding.textViewDob.text = date
        //set calender for mobile calender
        val formatInput: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        // A fresh instance replaces any earlier calendar; on a parse failure it keeps the current
        // time.
        calendar = Calendar.getInstance()
        try {
            calendar!!.setTime(formatInput.parse(dateFixr)!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }
}
