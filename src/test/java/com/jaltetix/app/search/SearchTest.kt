/*
 * Exercises search: suggestions on the home search tab, the extended event, organiser and venue
 * searches, the filter screen with its categories and date range, paging, and the place picker.
 * The helpers act on the view tree the way a person would. type sets the SearchView query and lets
 * 600 ms pass, tap finds a visible view by its exact text and clicks the nearest ancestor that
 * reacts, and seeMore scrolls the suggestions to a section's "See more". Screens opened for a
 * result are reached with next() and used, then their result code and intent are handed back to
 * the caller with receiveResult. The tests then check the results list and which drawable the
 * filter icon was made from.
 */
package com.jaltetix.app.search

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.JsonObject
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.JobTest
import com.jaltetix.app.R
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.search.extended.SearchExtendedActivity
import com.jaltetix.app.utils.FixrPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset

class SearchTest : JobTest() {

    @Test
    fun searchTabSuggestsEventsVenuesAndOrganisersAndARowOpensItsPage() {
        val home = searchTab()
        type(home, "warehouse")
        idleUntil("suggestions") { texts(home).contains("Organisers") }
        val shown = texts(home.findViewById(R.id.search_list))
        assertEquals(
            listOf("Events", "See more", "Warehouse Sessions: Deep House All Night", "Night Owls: Table Night",
                "Venues", "See more", "The Warehouse", "Organisers", "See more", "The Warehouse Club"),
            shown.filter { !it.contains(Regex("\\d")) })
        tap(home, "Warehouse Sessions: Deep House All Night")
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(EventDetailsActivity::class.java.name, opened.component!!.className)
        // The row passes the event's id, 101, to the details screen.
        assertEquals(101, opened.getIntExtra("id", 0))

        // a timed-entry event is dated from its first to its last opening
        type(home, "riverside")
        idleUntil("the timed-entry event") { texts(home).contains("Lantern Trail") }
    }

    @Test
    fun searchTabWithoutMatchShowsNoResultsAndAnEmptyFieldShowsThePrompt() {
        val home = searchTab()
        assertTrue(texts(home).contains("Search by event, venue or organiser."))
        type(home, "zzzz")
        idleUntil("no results") { texts(home).contains("No results found.") }
        // Clearing the field brings back the prompt and removes the no-results text within the
        // typing pause.
        type(home, "")
        assertTrue(texts(home).contains("Search by event, venue or organiser."))
        assertFalse(texts(home).contains("No results found."))
    }

    @Test
    fun fullEventSearchIsNarrowedByTheFilterScreenAndTheIconShowsIt() {
        val home = searchTab()
        type(home, "e")
        idleUntil("suggestions") { texts(home).contains("Events") }
        val results = seeMore(home, "Events")
        idleUntil("event results") { texts(results).contains("Stand-up Showcase") }
        // ic_filter while no filter is applied, ic_filter_active once one is.
        assertEquals(R.drawable.ic_filter, filterIcon(results))

        shadowOf(results).clickMenuItem(R.id.menu_filter)
        val filter = next(results, "filter screen")
        idleUntil("categories") { texts(filter).contains("Live Music") }
        tap(filter, "Live Music")
        tap(filter, "Comedy")
        tap(filter, "Hide sold-out events")
        val today = LocalDate.now()
        // From the day after tomorrow to 25 days ahead, picked on the range calendar.
        pickDates(filter, today.plusDays(2), today.plusDays(25))
        tap(filter, "Apply")
        assertTrue(filter.isFinishing)
        // The filter screen's result code and intent are passed to the results screen by the test
        // itself.
        shadowOf(results).receiveResult(filter.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)

        // live music or comedy (not the club night in nine days), not sold out (not the festival
        // in twenty days), from the day after tomorrow (not the comedy show tomorrow)
        idleUntil("narrowed results") { !texts(results).contains("Stand-up Showcase") && texts(results).contains("Brass & Bass Live") }
        val shown = texts(results)
        for (gone in listOf("Night Owls: Table Night", "Summer Festival Weekender", "Warehouse Sessions: Deep House All Night")) {
            // The event name is the failure message, so a failure names the event still shown.
            assertFalse(gone, shown.contains(gone))
        }
        assertEquals(R.drawable.ic_filter_active, filterIcon(results))
    }

    @Test
    fun fullEventSearchLoadsTheNextPageWhenScrolledToTheEnd() {
        copies(102, 25)
        // Started directly with the search text and the fragment tag the extended screen reads,
        // skipping the search tab.
        val results = start(Intent(BaseApplication.instance, SearchExtendedActivity::class.java)
            .putExtra("searchPageName", "brass").putExtra("searchFragmentTag", "search_event"))
        val list = results.findViewById<RecyclerView>(R.id.profile_event_list)
        idleUntil("first page") { list.adapter!!.itemCount == 20 }
        scrollToEnd(list)
        // the copies, the event itself and the organiser's other event
        idleUntil("second page") { list.adapter!!.itemCount == 27 }
        scrollToEnd(list)
        // #25 is the last copy, so the second page has been bound and shown.
        assertTrue(texts(results).contains("Brass & Bass Live #25"))
    }

    @Test
    fun organiserSearchIsNarrowedByCategory() {
        val home = searchTab()
        type(home, "e")
        idleUntil("suggestions") { texts(home).contains("Events") }
        val results = seeMore(home, "Organisers")
        idleUntil("organisers") { texts(results).contains("The Warehouse Club") }
        assertTrue(texts(results).containsAll(listOf("Brass & Bass Collective", "Riverside Students' Union")))

        val filter = filterBy(results, "Student Unions")
        // The organiser filter has no sold-out option.
        assertFalse(texts(filter).contains("Hide sold-out events"))
        idleUntil("narrowed organisers") { texts(results).contains("Riverside Students' Union") }
        assertFalse(texts(results).contains("Brass & Bass Collective"))
        assertEquals(R.drawable.ic_filter_active, filterIcon(results))

        // unticking every category takes the filter off again
        filterBy(results, "Student Unions")
        idleUntil("every organiser") { texts(results).contains("Brass & Bass Collective") }
        assertEquals(R.drawable.ic_filter, filterIcon(results))
    }

    @Test
    fun venueSearchListsVenuesNearestThePlacePickedInThePlacePicker() {
        val home = searchTab()
        type(home, "e")
        idleUntil("suggestions") { texts(home).contains("Events") }
        val results = seeMore(home, "Venues")
        idleUntil("venues") { texts(results).contains("The Warehouse") }
        // no position known yet: by name
        assertEquals(listOf("Albert Rooms", "Riverside Hall", "The Warehouse"), venueNames(results))

        tap(results, "My location")
        val picker = next(results, "place picker")
        type(picker, "xq")
        // A query that matches no place shows the empty message before a real query is tried.
        idleUntil("no place") { texts(picker).contains("No results found.") }
        type(picker, "lond")
        idleUntil("places") { texts(picker).contains("London") }
        tap(picker, "London")
        assertTrue(picker.isFinishing)
        // The coordinates of the picked place are stored as floats.
        assertEquals(51.5074f, FixrPref.latitude)
        assertEquals(-0.1278f, FixrPref.longitude)
        shadowOf(results).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        // The order changes from by name to by distance once a position is known, so Riverside
        // Hall moves to the front.
        idleUntil("venues near London") { venueNames(results).firstOrNull() == "Riverside Hall" }
        assertEquals("London", results.findViewById<TextView>(R.id.text_current_place).text.toString())
        assertEquals(listOf("Riverside Hall", "The Warehouse", "Albert Rooms"), venueNames(results))
    }

    // ---------------------------------------------------------------- what a person does

    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Cold start, then the search tab of the bottom bar. */
    private fun searchTab(): Activity {
        val home = startHome()
        home.findViewById<View>(R.id.page_3).performClick()
        looper.idle()
        return home
    }

    /** Types [text] into the screen's search field and lets the typing pause pass. */
    private fun type(a: Activity, text: String) {
        // The first visible SearchView in the tree, so a hidden one is skipped.
        val field = find(a.window.decorView, SearchView::class.java) ?: throw AssertionError("no search field")
        // false means the query is only set, not submitted, as with typing. The results come after
        // the 600 ms pause.
        field.setQuery(text, false)
        looper.idleFor(Duration.ofMillis(600))
    }

    /** Taps [text]: the nearest view holding it that reacts to a tap. */
    private fun tap(a: Activity, text: String) {
        var v: View? = findText(a.window.decorView, text) ?: throw AssertionError("no \"$text\" on screen")
        // Walks up from the text to the first view with a click listener, or to a clickable check
        // box or radio button. Rows whose text view is not clickable itself are tapped through a
        // parent.
        while (v != null && !v.hasOnClickListeners() && !(v is CompoundButton && v.isClickable)) v = v.parent as? View
        // The !! fails if no ancestor reacts to taps.
        v!!.performClick()
        looper.idle()
    }

    /** Scrolls the suggestions to the [header] section and taps its "See more": the extended search opens. */
    /** Opens the filter screen of [results], taps [category] once it is listed, applies, and hands the answer back. */
    private fun filterBy(results: Activity, category: String): Activity {
        shadowOf(results).clickMenuItem(R.id.menu_filter)
        val filter = next(results, "filter screen")
        idleUntil("categories") { texts(filter).contains(category) }
        tap(filter, category)
        tap(filter, "Apply")
        // The filter screen is returned so callers can check what it showed.
        shadowOf(results).receiveResult(filter.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        return filter
    }

    /**
     * Scrolls one position at a time so that each section gets laid out. The parent of the header
     * text is taken as the section row that holds textView_more.
     */
    private fun seeMore(home: Activity, header: String): Activity {
        val list = home.findViewById<RecyclerView>(R.id.search_list)
        var row: View? = null
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            looper.idle()
            row = findText(list, header)?.parent as? View
            if (row != null) break
        }
        // Throws when the header never appeared at any position.
        row ?: throw AssertionError("no $header section")
        row.findViewById<View>(R.id.textView_more).performClick()
        return next(home, "extended search")
    }

    private fun scrollToEnd(list: RecyclerView) {
        // Scrolling to the last row reaches the end of the list. The idle lets any load that this
        // starts complete.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        looper.idle()
    }

    /** Opens the range calendar, taps the two days (scrolling on through the months to them) and saves. */
    private fun pickDates(filter: Activity, from: LocalDate, to: LocalDate) {
        tap(filter, "Select dates")
        val screen = (filter as FragmentActivity).supportFragmentManager.findFragmentByTag("filter")!!
        val picker = screen.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().single()
        val calendar = picker.requireDialog().window!!.decorView
        val months = calendar.findViewById<RecyclerView>(com.google.android.material.R.id.mtrl_calendar_months)
        for (day in listOf(from, to)) {
            // The grid adapter's items are compared with midnight UTC in epoch millis, so the
            // LocalDate is converted the same way before matching.
            val utc = day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            var grid: GridView? = null
            // Up to three tries, scrolling the months list on by one month each time. This reaches
            // a day up to two months past the first month shown.
            for (attempt in 0..2) {
                grid = grids(calendar).firstOrNull { g -> (0 until g.adapter.count).any { g.adapter.getItem(it) == utc } }
                if (grid != null) break
                val layout = months.layoutManager as LinearLayoutManager
                layout.scrollToPositionWithOffset(layout.findFirstVisibleItemPosition() + 1, 0)
                looper.idle()
            }
            grid ?: throw AssertionError("$day is not on the calendar")
            val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == utc }
            // getChildAt takes the index among the cells shown, so the first visible position is
            // subtracted. For example, position 10 with 3 cells scrolled off is child 7.
            grid.performItemClick(grid.getChildAt(position - grid.firstVisiblePosition), position, grid.adapter.getItemId(position))
            looper.idle()
        }
        // The confirm button saves the range back to the filter screen.
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        looper.idle()
    }

    /**
     * Collects every GridView in depth-first order, one for each month laid out in the calendar.
     */
    private fun grids(v: View): List<GridView> = when (v) {
        is GridView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { grids(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun filterIcon(results: Activity): Int =
        shadowOf((results as SearchExtendedActivity).toolbar!!.menu.findItem(R.id.menu_filter).icon).createdFromResId

    private fun venueNames(results: Activity): List<String> {
        val list = results.findViewById<RecyclerView>(R.id.profile_venue_list)
        // Only rows attached as children count, so rows scrolled off screen are left out. Rows
        // without the name view are skipped.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.textView_venue_name)?.text?.toString() }
    }

    private fun <T : View> find(v: View, cls: Class<T>): T? {
        // Invisible or gone subtrees are skipped, so only what a person could see can match. The
        // first match in depth-first order wins.
        if (v.visibility != View.VISIBLE) return null
        if (cls.isInstance(v)) return cls.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), cls)?.let { return it }
        return null
    }

    private fun findText(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        // The whole text must match exactly; a substring does not count.
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
