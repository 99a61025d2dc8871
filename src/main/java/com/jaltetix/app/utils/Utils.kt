/*
 * Shared, stateless helpers for an Android app that turn data into text and user messages. A
 * failed Retrofit response can be read into a Gson JsonObject by getJsonObjectFromResponse and
 * passed to handleError. handleError picks a server-based or fallback text, and displayMessage
 * posts it as a BusStop.DisplayMessageEvent on the default EventBus. The date helpers compare
 * calendars with the private isSameDay, isSameYear and isSameMonth checks, often against the
 * current time, to decide when a year or month is shown. The distance helpers return meters from
 * coordinates and then format them as metric or imperial text. Nothing is stored between calls,
 * and every formatter is created inside the call that uses it.
 */
package com.jaltetix.app.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.IBinder
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.view.inputmethod.InputMethodManager
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.R
import com.jaltetix.app.model.Error
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.net.URI
import java.net.URISyntaxException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Locale
import java.util.TimeZone
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/**
 * A singleton object, so callers use Utils.method() directly and there is no instance state to set
 * up first.
 */
object Utils {

    /**
     * The string is resolved from messageRes on the calling thread, and only the resulting text
     * travels in the event. With a null context nothing is posted at all.
     */
    fun displayMessage(messageRes: Int, context: Context?) {

        if (context != null) {

            EventBus.getDefault().post(BusStop.DisplayMessageEvent(context.getString(messageRes)))
        }

    }

    /**
     * A null message throws at the !! before anything is posted, so callers must pass non-null
     * text.
     */
    fun displayMessage(message: String?) {
        EventBus.getDefault().post(BusStop.DisplayMessageEvent(message!!))
    }


    /**
     * Uses form encoding, so a space becomes "+" and reserved characters are percent-encoded; for
     * example "a b&c" becomes "a+b%26c".
     */
    fun urlEncode(s: String): String {
        try {
            return URLEncoder.encode(s, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // This branch is only reached if the platform lacks UTF-8. It logs and rethrows
            // unchecked, so callers never need to handle the checked exception.
            Logger.e("Error", "UTF-8 should always be supported", e)
            throw RuntimeException("URLEncoder.encode() failed for " + s)
        }

    }

    /**
     * Adds appendQuery after any existing query with "&". The URI keeps its parts as written, so
     * what is percent-encoded in them, or in appendQuery, stays encoded once. Null appendQuery
     * returns the parsed uri unchanged.
     */
    @Throws(URISyntaxException::class) fun appendUri(uri: String, appendQuery: String?): URI {
        var newUri = URI(uri)
        if (appendQuery != null) {

            val oldQuery = newUri.rawQuery
            var newQuery = appendQuery
            if (oldQuery != null) {
                // For example, an existing query "a=1" with appendQuery "b=2" gives "a=1&b=2".
                // With no existing query, appendQuery is used as it stands.
                newQuery = oldQuery + "&" + newQuery
            }
            // The query is set through android Uri's encodedQuery, which takes the text as already
            // encoded. The result is then parsed back into java.net.URI, so the return type
            // matches the no-append path.
            newUri = URI(Uri.parse(uri).buildUpon().encodedQuery(newQuery).build().toString())
        }
        return newUri
    }

    /**
     * Only a JSON body with a "message" key leads to server text. A null body, or one without that
     * key, shows the local messageRes string instead.
     */
    fun handleError(errorJsonObject: JsonObject?, context: Context?, messageRes: Int) {
        if (errorJsonObject == null || errorJsonObject.toString() == "") {

            displayMessage(messageRes, context)
        } else {

            if (errorJsonObject.has("message")) {
                // The whole JSON object is mapped onto Error, and both its message and its code
                // fields are used below.
                val error = BaseApplication.instance.gson.fromJson(errorJsonObject, Error::class.java)
                var message = error.message
                try {
                    // Tries the resource named "message_server_code_" plus the error code, for
                    // example code 404 gives "message_server_code_404". If the lookup throws, the
                    // server's own message from Error is kept.
                    message = BaseApplication.instance.getStringResourceByName("message_server_code_" + error.code)
                } catch (e: Exception) {

                    e.printStackTrace()
                }

                // The context is not used by displayMessage(String); here it only decides whether
                // anything is shown.
                if (context != null) {
                    displayMessage(message)
                }
            } else {
                displayMessage(messageRes, context)
            }
        }
    }

    /**
     * Returns true only for the exact lowercase text "true". Null, "True", "1" and any other value
     * all return false.
     */
    fun getBooleanValue(valueStr: String?): Boolean {
        if (valueStr != null && valueStr == "true") {
            return true
        } else if (valueStr != null && valueStr == "false") {
            return false
        }

        return false
    }

    /**
     * Returns an empty string when context is null or the package lookup fails, so callers must
     * treat "" as "unknown".
     */
    fun getAppBuildCode(context: Context?): String {
        var appBuildCode = ""
        if (context != null) {
            val manager = context.packageManager
            try {
                val info = manager.getPackageInfo(context.packageName, 0)
                appBuildCode = info.versionCode.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        }
        return appBuildCode
    }

    /***
     * Returns the corresponding currency symbol.
     */
    fun getCurrencySymbol(currency: String?): String {
        // These three codes get fixed symbols; "AED " keeps a trailing space so the amount that
        // follows is separated from it.
        when (currency) {
            "GBP" -> return "£"
            "EUR" -> return "€"
            "AED" -> return "AED "
        }
        // Any other code goes to java.util.Currency, which throws for null or for a string that is
        // not an ISO 4217 code. The symbol it returns depends on the default locale.
        return Currency.getInstance(currency).symbol
    }

    /**
     * Returns null when the response is null, when it has no error body, or when the body text
     * cannot be parsed as a JSON object.
     */
    fun getJsonObjectFromResponse(response: Response<*>?): JsonObject? {
        if (response?.errorBody() != null) {
            val sb = StringBuilder()
            val inputStream = response.errorBody()!!.byteStream()
            val reader = BufferedReader(InputStreamReader(inputStream))

            try {
                // use closes the reader, and with it the error body stream, even when reading
                // fails. The error body can therefore be consumed only once here.
                reader.use { r ->
                    var line: String?
                    do {
                        line = r.readLine()
                        if (line != null) {
                            // Lines are joined without any separator, so line breaks in the body
                            // are dropped before parsing.
                            sb.append(line)
                        }
                    } while (line != null)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }

            try {
                Logger.i("Response", sb.toString())

                // If reading stopped early, whatever text was gathered so far is still parsed. A
                // parse failure is caught below, and the method then falls through to return null.
                return Gson().fromJson(sb.toString(), JsonObject::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return null
    }

    /**
     * Full weekday and month names. The year is added only when cal falls outside the current
     * year, per isSameYear against now.
     */
    fun getDateFormattedSuffix(cal: Calendar): String {
        return if (isSameYear(cal, Calendar.getInstance())) {
            DateFormat.format("EEEE d MMMM", cal).toString()
        } else {
            DateFormat.format("EEEE d MMMM yyyy", cal).toString()
        }
    }

    /**
     * The same rule as getDateFormattedSuffix, but with short weekday and month names, as in the
     * pattern "EE d MMM".
     */
    fun getDateFormattedSuffixWithSmallDay(cal: Calendar): String {

        return if (isSameYear(cal, Calendar.getInstance())) {
            DateFormat.format("EE d MMM", cal).toString()
        } else {
            DateFormat.format("EE d MMM yyyy", cal).toString()
        }
    }

    /**
     * Builds two lines, the short weekday name and then the day number, each spanned over its full
     * length. AbsoluteSizeSpan(int) sizes are pixels, so the callers pass pixel values.
     * TextUtils.concat keeps both spans in the result.
     */
    fun getDateFormattedMap(cal: Calendar, dayLetterValue: Int, dateNumberValue: Int): CharSequence {
        val dayLeter = DateFormat.format("E", cal).toString()
        val dayLetterSpannable = SpannableString(dayLeter)
        dayLetterSpannable.setSpan(AbsoluteSizeSpan(dayLetterValue), 0, dayLeter.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)


        val dayNumber = DateFormat.format("d", cal).toString()
        val dayNumberSpannable = SpannableString(dayNumber)
        dayNumberSpannable.setSpan(AbsoluteSizeSpan(dateNumberValue), 0, dayNumber.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return TextUtils.concat(dayLetterSpannable, "\n", dayNumberSpannable)
    }

    fun getISODateFormatted(cal: Calendar): String {
        // Locale.US keeps ASCII digits in this ISO date; the pattern itself is fixed.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // The formatter's zone is never set from cal, so the day is taken in the device's default
        // time zone.
        return sdf.format(cal.timeInMillis).toString()
    }

    /**
     * This adds a 24-hour time and a short zone name to the small-day date, and the year rule is
     * the same as above.
     */
    fun getDateFormattedSuffixWithSmallDayAndTimes(cal: Calendar): String {

        return if (isSameYear(cal, Calendar.getInstance())) {
            DateFormat.format("EE d MMM HH:mm zz", cal).toString()
        } else {
            DateFormat.format("EE d MMM yyyy HH:mm zz", cal).toString()
        }
    }

    fun get24HoursFormatWithTimezone(cal: Calendar): String {
        return DateFormat.format("HH:mm zz", cal).toString()
    }

    fun get24HoursFormatComaSeparated(cal: Calendar): String {
        // The leading ", " lets this be appended directly after a date string, as
        // getDateFormattedWithTimeZoneAnd24h does.
        return DateFormat.format(", HH:mm", cal).toString()
    }

    /**
     * Uses a 12-hour clock with an am/pm marker in the default locale, so 15:00 gives ", 3 PM" in
     * an English locale.
     */
    fun addTimeToDate(cal: Calendar): String {
        val dateFormat = SimpleDateFormat(", h aaa", Locale.getDefault())
        return dateFormat.format(cal.timeInMillis).toString()
    }

    /**
     * The formatter's zone is set from cal, so the zone name shown matches the zone the date parts
     * were taken from.
     */
    private fun addTimeZoneToDate(cal: Calendar): String {
        val dateFormat = SimpleDateFormat(" zz", Locale.getDefault())
        dateFormat.timeZone = cal.timeZone
        return dateFormat.format(cal.timeInMillis).toString()
    }

    private fun concat(str1: String, str2: String): String {
        return StringBuilder(str1).append(str2).toString()
    }

    fun getDateFormattedWithTimeZoneAnd24h(cal: Calendar): String {
        // The result is three parts joined: "EE d MMM" (with the year if not the current one),
        // then ", HH:mm", then " zz".
        return concat(concat(getDateFormattedSuffixWithSmallDay(cal), get24HoursFormatComaSeparated(cal)), addTimeZoneToDate(cal))
    }

    /**
     * The name tz is resolved by TimeZone.getTimeZone, so an unknown ID falls back to GMT instead
     * of failing; all three parts, the " zz" part included, are then formatted in that zone.
     */
    fun getDateFormattedWithTimeZoneAnd24h(timeZone: String, epoch: Long): String {

        // A fresh calendar gets the zone before the time, so every field read below reflects the
        // given zone.
        val sevent_startDate = Calendar.getInstance()
        sevent_startDate.timeZone = TimeZone.getTimeZone(timeZone)
        sevent_startDate.timeInMillis = epoch

        return concat(concat(getDateFormattedSuffixWithSmallDay(sevent_startDate), get24HoursFormatComaSeparated(sevent_startDate)), addTimeZoneToDate(sevent_startDate))
    }


    /**
     * Pads single digits only, so 7 gives "07" and 12 gives "12"; values of 100 or more are
     * returned as they are.
     */
    fun getDayWithZero(day: Int): String {
        return if (day < 10) {
            "0$day"
        } else day.toString()

    }

    /**
     * Same padding as getDayWithZero, so month 3 gives "03".
     */
    fun getMonthWithZero(month: Int): String {
        return if (month < 10) {
            "0$month"
        } else month.toString()

    }

    /**
     * Formats an opening/closing pair as a single date or a range. Parts shared by both dates,
     * such as the month or the year, are printed once on the closing side.
     */
    fun getMultiDateFormatted(calOpening: Calendar, calClosing: Calendar): String {
        var textToShow: String
        if (isSameDay(calOpening, calClosing)) {
            if (isSameYear(calOpening, Calendar.getInstance())) {
                textToShow = DateFormat.format("d MMMM", calOpening).toString()
            } else {
                textToShow = DateFormat.format("d MMMM yyyy", calOpening).toString()
            }
        } else {
            // "HH" is read in calClosing's own zone.
            val hourClosing = DateFormat.format("HH", calClosing).toString()
            // The range is a single overnight span when it is under one full day apart. If it
            // closes at noon or later ("HH" is 0..23) both dates are shown as a range; otherwise
            // the next branch shows only the opening date.
            if (daysBetweenDates(calOpening.timeInMillis, calClosing.timeInMillis) <= 1 && Integer.parseInt(hourClosing) >= 12) {
                // In a range, the opening part is shortened to just the day number when both dates
                // share a month. For example, the 5th to the 7th of one month becomes "5 - 7"
                // followed by the full month name.
                if (isSameYear(calOpening, Calendar.getInstance())) {
                    if (!isSameMonth(calOpening, calClosing)) {
                        textToShow = DateFormat.format("d MMM", calOpening).toString()
                    } else {
                        textToShow = DateFormat.format("d", calOpening).toString()
                    }
                } else {
                    if (isSameYear(calOpening, calClosing)) {
                        if (!isSameMonth(calOpening, calClosing)) {
                            textToShow = DateFormat.format("d MMM", calOpening).toString()
                        } else {
                            textToShow = DateFormat.format("d", calOpening).toString()
                        }
                    } else {
                        textToShow = DateFormat.format("d MMM yyyy", calOpening).toString()
                    }
                }

                // The closing part carries the year only when the closing date is outside the
                // current year.
                if (isSameYear(calClosing, Calendar.getInstance())) {
                    if (!isSameMonth(calOpening, calClosing)) {
                        textToShow += " - " + DateFormat.format("d MMM", calClosing)
                    } else {
                        textToShow += " - " + DateFormat.format("d MMMM", calClosing)
                    }
                } else {
                    textToShow += " - " + DateFormat.format("d MMM yyyy", calClosing)
                }
            } else if (daysBetweenDates(calOpening.timeInMillis, calClosing.timeInMillis) <= 1) {
                // Closing before noon on the next day: shown as a single date
                if (isSameYear(calOpening, Calendar.getInstance())) {
                    textToShow = DateFormat.format("d MMMM", calOpening).toString()
                } else {
                    textToShow = DateFormat.format("d MMMM yyyy", calOpening).toString()
                }
            } else {
                if (isSameYear(calOpening, Calendar.getInstance())) {
                    if (!isSameMonth(calOpening, calClosing)) {
                        if (isSameYear(calOpening, calClosing)) {
                            textToShow = DateFormat.format("d MMM", calOpening).toString()
                        } else {
                            textToShow = DateFormat.format("d MMM yyyy", calOpening).toString()
                        }
                    } else {
                        textToShow = DateFormat.format("d", calOpening).toString()
                    }
                } else {
                    if (isSameYear(calOpening, calClosing)) {
                        if (!isSameMonth(calOpening, calClosing)) {
                            textToShow = DateFormat.format("d MMM", calOpening).toString()
                        } else {
                            textToShow = DateFormat.format("d", calOpening).toString()
                        }
                    } else {
                        textToShow = DateFormat.format("d MMM yyyy", calOpening).toString()
                    }
                }

                if (isSameYear(calClosing, Calendar.getInstance())) {
                    if (!isSameMonth(calOpening, calClosing)) {
                        textToShow += " - " + DateFormat.format("d MMM", calClosing)
                    } else {
                        textToShow += " - " + DateFormat.format("d MMMM", calClosing)
                    }
                } else {
                    textToShow += " - " + DateFormat.format("d MMM yyyy", calClosing)
                }
            }
        }
        return textToShow
    }

    private fun daysBetweenDates(openingTime: Long, closingTime: Long): Int {
        // Integer division truncates toward zero: 36 hours gives 1, 23 hours gives 0, and minus 30
        // hours gives -1.
        return ((closingTime - openingTime) / DateUtils.DAY_IN_MILLIS).toInt()
    }

    /**
     * Compares era, year and day of year as each calendar reads them in its own zone. Passing null
     * throws IllegalArgumentException through require.
     */
    private fun isSameDay(date1: Calendar?, date2: Calendar?): Boolean {
        require(date1 != null && date2 != null) { "The dates must not be null" }
        if (date1.get(Calendar.ERA) != date2.get(Calendar.ERA) || date1.get(Calendar.YEAR) != date2.get(Calendar.YEAR) || date1.get(Calendar.DAY_OF_YEAR) != date2.get(

                        Calendar.DAY_OF_YEAR)) {
            return false
        }
        return true
    }

    private fun isSameYear(date1: Calendar?, date2: Calendar?): Boolean {
        require(date1 != null && date2 != null) { "The dates must not be null" }
        if (date1.get(Calendar.ERA) != date2.get(Calendar.ERA) || date1.get(Calendar.YEAR) != date2.get(Calendar.YEAR)) {
            return false
        }
        return true
    }

    /**
     * Includes era and year, so the same month in different years counts as different.
     */
    private fun isSameMonth(date1: Calendar?, date2: Calendar?): Boolean {
        require(date1 != null && date2 != null) { "The dates must not be null" }
        if (date1.get(Calendar.ERA) != date2.get(Calendar.ERA) || date1.get(Calendar.YEAR) != date2.get(Calendar.YEAR) || date1.get(Calendar.MONTH) != date2.get(

                        Calendar.MONTH)) {
            return false
        }
        return true
    }

    /**
     * The windowToken should come from a view in the window that holds input focus. Flags 0 hides
     * the keyboard without any extra conditions.
     */
    fun closeSoftKeyboard(c: Context, windowToken: IBinder) {
        val mgr = c.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mgr.hideSoftInputFromWindow(windowToken, 0)
    }


    private fun metersToYard(meters: Double): Double {
        return meters * 1.09361
    }

    private fun metersToMiles(meters: Double): Double {
        return meters * 0.00062137
    }

    private fun metersToKilometers(meters: Double): Double {
        return meters.div(1000)
    }


    /**
     * Haversine distance on a sphere with a radius in miles. The result is converted to meters by
     * multiplying by 1609, so identical points give 0.0.
     */
    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {

        val earthRadius = 3958.75
        val latDiff = Math.toRadians(lat2 - lat1)
        val lngDiff = Math.toRadians(lng2 - lng1)
        val a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(
                Math.toRadians(lat2)) * Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2)
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        val distance = earthRadius * c//miles
        return distance * 1609
    }


    /**
     * The distance is in meters, and a null value throws at the first !!. Locale.UK keeps "." as
     * the decimal mark in every locale.
     */
    fun getDistanceText(distance: Double?, useMilesMeasure: Boolean, context: Context): String {

        var distanceText = ""
        if (useMilesMeasure) {
            distanceText = String.format(Locale.UK, "%.1f", metersToYard(distance!!)) + " " + context.getString(R.string.text_distance_yard)
            // Switches to miles once the distance is over 1000 yards. For example, 500 m gives
            // "546.8" yards, while 1000 m is 1093.6 yards, so it shows as "0.6" miles.
            if (metersToYard(distance) > 1000) {
                distanceText = String.format(Locale.UK, "%.1f", metersToMiles(distance)) + " " + context.getString(R.string.text_distance_miles)
            }

        } else {
            // Metric switches strictly above 1000, so 1500 gives "1.5" km while exactly 1000 stays
            // "1000.0" m.
            if (distance!! > 1000) {
                distanceText = String.format(Locale.UK, "%.1f", metersToKilometers(distance)) + " " + context.getString(R.string.text_distance_km)

            } else {
                distanceText = String.format(Locale.UK, "%.1f", distance) + " " + context.getString(R.string.text_distance_m)
            }
        }
        return distanceText
    }


}
