/*
 * Fills the home screen's sections from network responses and turns featured links into in-app
 * navigation. Each list method shows a loading state and enqueues a Retrofit request only while
 * the holder's RecyclerView has no adapter. Its callback then shows a horizontal list, an empty
 * message or an error with a refresh view that calls the same method again. In the browse methods,
 * clearing the adapter on error is what lets that retry fetch again. The featured section chains
 * two requests, a master ref and then the homepage document, and passes the second result to
 * FeaturedHomePageCallback along with this helper. featuredActivityLink parses a URL into the
 * currentId, currentQueryParam and currentBookingRef fields before calling setAppIntent, which
 * reads them, so they must be written first.
 */
package com.jaltetix.app.model

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.net.Uri
import android.view.View

import androidx.annotation.DimenRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.jaltetix.app.R
import com.jaltetix.app.adapter.HomeEventItemArrayAdapter
import com.jaltetix.app.adapter.HomeItemArrayAdapter.ViewHolderBrowse
import com.jaltetix.app.adapter.HomeItemArrayAdapter.ViewHolderFeatured
import com.jaltetix.app.adapter.HomeItemArrayAdapter.ViewHolderPopular
import com.jaltetix.app.adapter.HomeItemArrayAdapter.ViewHolderYourEvents
import com.jaltetix.app.adapter.HomeYourEventItemArrayAdapter
import com.jaltetix.app.booking.BookingDetailActivity
import com.jaltetix.app.booking.guestlist.AcceptGuestlistInviteActivity
import com.jaltetix.app.booking.transfer.AcceptTransferBookingActivity
import com.jaltetix.app.event.detail.EventDetailsActivity
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.setting.WebViewActivity
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.material.tabs.TabLayoutMediator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The given activity serves as the context for every request argument, resource lookup, adapter
 * and activity start. The guard checks in the callbacks use isDestroyed on it before any view is
 * touched. The fields below belong to this helper instance, so link state and the remembered pager
 * page last only as long as the same helper is reused across rebinds.
 */
class HomeAdapterHelper(internal val context: FragmentActivity) {

    /**
     * Numeric id taken from the last path segment of a link and read by setAppIntent for the
     * event, venue and promoter types. It is 0 when the event or venue segment holds no digits.
     */
    private var currentId = 0
    /**
     * Booking reference taken from the last segment of a "my-events" link. setAppIntent reads it
     * only for TYPE_GIFT.
     */
    private var currentBookingRef: String? = null
    /**
     * Shared slot whose meaning depends on the link type. It can hold the "ref" query parameter of
     * an event link, a promoter or organiser slug, a transfer code, a guest list booking
     * reference, or the full URL for the web view. It is not cleared between links, so each branch
     * that reads it must set it first.
     */
    private var currentQueryParam: String? = null
    /**
     * Last page selected in the your-events pager. It is written by the page-change callback and
     * used to reselect that page when the pager is rebuilt, but only if the new adapter still has
     * that many items.
     */
    private var currentYourEventsViewPagerPosition: Int = 0
    /**
     * While this is null, setFeaturedEvent issues its request chain. Once it holds a value, that
     * method returns without touching the holder. Nothing in this class assigns it; it is internal
     * so code in the same module, such as the callback handed this helper, can reach it.
     */
    internal var currentFeaturedItem: PrismicFeaturedItem? = null

    private var updateListListener: UpdateListListener? = null

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setUpdateListListener(updateListListener: UpdateListListener) {
        this.updateListListener = updateListListener
    }

    /**
     * Binds the recommended row. The fetch runs only when the RecyclerView has no adapter, so
     * rebinding a holder that already shows data keeps it without a new request. The see-all click
     * handler is attached on every call, whether or not a request was made.
     */
    fun setBrowseRecommendedEventList(currentHolder: ViewHolderBrowse) {

        // An adapter is attached only after a non-empty successful response, and the error paths
        // set it back to null. This check therefore stays true until data has been shown.
        if (currentHolder.mRecyclerView.adapter == null) {

            // Loading state: the loading container and its spinner content are visible, while the
            // list, the no-content message and the see-all row are hidden until the response
            // decides which to show.
            currentHolder.loadingView.visibility = View.VISIBLE
            currentHolder.loadingContent.visibility = View.VISIBLE
            currentHolder.mRecyclerView.visibility = View.GONE
            currentHolder.noContentView.visibility = View.GONE
            currentHolder.seeAllLayout.visibility = View.GONE
            // Wired before the response arrives, so a tap while loading re-enters this method.
            // Because the adapter is still null, that tap starts a second request.
            currentHolder.refreshView.setOnClickListener { setBrowseRecommendedEventList(currentHolder) }

            // Request arguments in order: the app build code, an auth header of the form "Token
            // <token>" only when logged in, latitude and longitude only when the stored value is
            // not exactly 0.0f (zero counts as unset and is sent as null), and 0 as the last
            // argument.
            RestClient.getRestClient()
                .getRecommendedEvents(
                    Utils.getAppBuildCode(context),
                    if (FixrPref.isLoggedIn) "Token ${FixrPref.authToken}" else null,
                    if (FixrPref.latitude != 0.0f) FixrPref.latitude.toDouble() else null,
                    if (FixrPref.longitude != 0.0f) FixrPref.longitude.toDouble() else null,
                    0
                )
                .enqueue(
                    object : Callback<BrowseEventListItem> {
                        override fun onResponse(
                            call: Call<BrowseEventListItem>,
                            response: Response<BrowseEventListItem>
                        ) {
                            // A successful HTTP status takes this branch. Any other status falls
                            // to the error branch below, which treats it like a transport failure.
                            if (response.isSuccessful) {
                                // The activity may have been destroyed while the request was in
                                // flight. Returning here leaves that screen's views untouched.
                                if (context == null || context.isDestroyed) return

                                val result = response.body()

                                // The results are cast to List<Item> and copied into a new
                                // ArrayList, so the adapter holds its own list rather than the
                                // response object's.
                                val mList = ArrayList(result!!.results as List<Item>)
                                // Empty result: the loading container stays visible but its
                                // spinner is hidden, and the no-content message appears inside it.
                                // The RecyclerView stays gone and no adapter is attached, so the
                                // next bind fetches again.
                                if (mList.isEmpty()) {
                                    currentHolder.loadingView.visibility = View.VISIBLE
                                    currentHolder.loadingContent.visibility = View.GONE
                                    currentHolder.noContentView.visibility = View.VISIBLE
                                    currentHolder.noContentDescription.setText(R.string.message_no_online_event)
                                } else {
                                    // Non-empty result: the loading container is hidden and the
                                    // list and see-all row appear.
                                    currentHolder.loadingView.visibility = View.GONE
                                    currentHolder.mRecyclerView.visibility = View.VISIBLE
                                    currentHolder.seeAllLayout.visibility = View.VISIBLE

                                    // SRC_IN keeps the arrow drawable's shape (its alpha) but
                                    // replaces its colour with the grey text colour.
                                    val mPorterDuffColorFilter =
                                        PorterDuffColorFilter(
                                            UIUtils.getColor(
                                                context,
                                                R.color.text_color_grey,
                                                null
                                            ), PorterDuff.Mode.SRC_IN
                                        )
                                    // Assigning the filter changes the drawable's own colorFilter,
                                    // not the ImageView's.
                                    currentHolder.seeAllArrow.drawable.colorFilter =
                                        mPorterDuffColorFilter

                                    // First successful load for this RecyclerView. The other
                                    // branch runs when the adapter was set while this request was
                                    // in flight, for example after a refresh tap during loading
                                    // let two responses arrive.
                                    if (currentHolder.mRecyclerView.adapter == null) {
                                        // No item animator, so swapping lists does not animate.
                                        // Prefetch is off, the fixed size lets adapter changes
                                        // skip a full relayout of the RecyclerView, and disabling
                                        // nested scrolling keeps this horizontal row out of the
                                        // parent's nested scroll handling.
                                        currentHolder.mRecyclerView.itemAnimator = null
                                        val mLayoutManager =
                                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                                        mLayoutManager.isItemPrefetchEnabled = false
                                        currentHolder.mRecyclerView.layoutManager = mLayoutManager
                                        currentHolder.mRecyclerView.setHasFixedSize(true)
                                        currentHolder.mRecyclerView.isNestedScrollingEnabled = false
                                        // The adapter receives the copied list and the activity.
                                        val mAdapter = HomeEventItemArrayAdapter(mList, context)
                                        currentHolder.mRecyclerView.adapter = mAdapter

                                    } else {
                                        // Swap in the new adapter and try to restore the previous scroll position
                                        val layoutManager = currentHolder.mRecyclerView.layoutManager as LinearLayoutManager?
                                        var catPosition = layoutManager!!.findFirstVisibleItemPosition()
                                        currentHolder.mRecyclerView.computeHorizontalScrollOffset()

                                        // The first attached child stands in for the item width.
                                        // With no attached children it is null, the width falls
                                        // back to 0, and the scroll restore below is skipped.
                                        val currentPosItem = layoutManager.getChildAt(0)
                                        val distanceFromLeft = currentPosItem?.width ?: 0
                                        val mAdapter2 =
                                            HomeEventItemArrayAdapter(mList, context)
                                        // Replacing the adapter drops the old items, so the first
                                        // visible position was read before this line.
                                        currentHolder.mRecyclerView.adapter = mAdapter2
                                        if (currentPosItem != null) {
                                            // Offset for scrollToPositionWithOffset. For example,
                                            // with a 300px child and first visible position 2, the
                                            // offset is 300 * (2 + 1) = 900.
                                            val correctPosition = distanceFromLeft * (catPosition + 1)

                                            // Clamps to the new list's last index. For example,
                                            // with 2 new items, position 4 becomes 1.
                                            if (catPosition > mList.size - 1) catPosition = mList.size - 1
                                            // findFirstVisibleItemPosition returns NO_POSITION
                                            // (-1) when nothing is visible, so negative positions
                                            // are not scrolled to.
                                            if (catPosition >= 0) {
                                                layoutManager.scrollToPositionWithOffset(catPosition, correctPosition)
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Non-success status: the same destroyed-activity guard applies
                                // before views change.
                                if (context == null || context.isDestroyed) return

                                // Clearing the adapter makes the guard at the top of this method
                                // true again, so the refresh tap issues a new request instead of
                                // doing nothing.
                                currentHolder.mRecyclerView.adapter = null
                                currentHolder.mRecyclerView.visibility = View.GONE
                                currentHolder.loadingView.visibility = View.VISIBLE
                                currentHolder.loadingContent.visibility = View.GONE
                                currentHolder.noContentView.visibility = View.VISIBLE
                                currentHolder.noContentDescription.setText(R.string.message_error_oops)
                                // The refresh view becomes visible and is re-armed to call this
                                // method.
                                currentHolder.refreshView.visibility = View.VISIBLE
                                currentHolder.refreshView.setOnClickListener { setBrowseRecommendedEventList(currentHolder) }
                            }
                        }

                        // Network or parsing failure gets the same error state as a non-success
                        // status.
                        override fun onFailure(call: Call<BrowseEventListItem>, t: Throwable) {
                            if (context == null || context.isDestroyed) return

                            currentHolder.mRecyclerView.adapter = null
                            currentHolder.mRecyclerView.visibility = View.GONE
                            currentHolder.loadingView.visibility = View.VISIBLE
                            currentHolder.loadingContent.visibility = View.GONE
                            currentHolder.noContentView.visibility = View.VISIBLE
                            currentHolder.noContentDescription.setText(R.string.message_error_oops)
                            currentHolder.refreshView.visibility = View.VISIBLE
                            currentHolder.refreshView.setOnClickListener { setBrowseRecommendedEventList(currentHolder) }
                        }
                    }
                )
        }

        // Opens the full recommended list. The header string serves as both the page name and the
        // tracker value, "event_list" selects the fragment, the endpoint path tells the list what
        // to query, and EVENT_RECOMMENDED identifies the category.
        currentHolder.seeAllLayout.setOnClickListener {
            val list = context.getString(R.string.header_recommended)
            val intent = Intent(context, EventHolderActivity::class.java)
            intent.putExtra("resultPageName", list)
            intent.putExtra("resultFragmentTag", "event_list")
            intent.putExtra("tracker", list)
            intent.putExtra("resultElementCategoryEndPoint", "search/events/recommended")
            intent.putExtra("currentElement", EVENT_RECOMMENDED)
            context.startActivity(intent)
        }
    }

    /**
     * Same flow as setBrowseRecommendedEventList, but it fetches this week's events and opens the
     * this-week list from see-all.
     */
    fun setBrowseThisWeekEventList(currentHolder: ViewHolderBrowse) {

        // Fetches only while no adapter is attached; error paths reset it to null so a retry can
        // fetch.
        if (currentHolder.mRecyclerView.adapter == null) {

            currentHolder.loadingView.visibility = View.VISIBLE
            currentHolder.loadingContent.visibility = View.VISIBLE
            currentHolder.mRecyclerView.visibility = View.GONE
            currentHolder.noContentView.visibility = View.GONE
            currentHolder.seeAllLayout.visibility = View.GONE
            currentHolder.refreshView.setOnClickListener { setBrowseThisWeekEventList(currentHolder) }

            // Same arguments as the other browse requests: the auth header only when logged in,
            // and coordinates sent as null when stored as exactly 0.0f.
            RestClient.getRestClient()
                .getThisWeekEvents(
                    Utils.getAppBuildCode(context),
                    if (FixrPref.isLoggedIn) "Token ${FixrPref.authToken}" else null,
                    if (FixrPref.latitude != 0.0f) FixrPref.latitude.toDouble() else null,
                    if (FixrPref.longitude != 0.0f) FixrPref.longitude.toDouble() else null,
                    0
                )
                .enqueue(
                    object : Callback<BrowseEventListItem> {
                        override fun onResponse(
                            call: Call<BrowseEventListItem>,
                            response: Response<BrowseEventListItem>
                        ) {
                            // Only a successful status fills the row; other statuses show the
                            // error state with a retry.
                            if (response.isSuccessful) {
                                if (context == null || context.isDestroyed) return

                                val result = response.body()

                                // The copy gives the adapter its own list; an empty list shows the
                                // no-content message instead of the row.
                                val mList = ArrayList(result!!.results as List<Item>)
                                if (mList.isEmpty()) {
                                    currentHolder.loadingView.visibility = View.VISIBLE
                                    currentHolder.loadingContent.visibility = View.GONE
                                    currentHolder.noContentView.visibility = View.VISIBLE
                                    currentHolder.noContentDescription.setText(R.string.message_no_online_event)
                                } else {
                                    currentHolder.loadingView.visibility = View.GONE
                                    currentHolder.mRecyclerView.visibility = View.VISIBLE
                                    currentHolder.seeAllLayout.visibility = View.VISIBLE

                                    val mPorterDuffColorFilter =
                                        PorterDuffColorFilter(
                                            UIUtils.getColor(
                                                context,
                                                R.color.text_color_grey,
                                                null
                                            ), PorterDuff.Mode.SRC_IN
                                        )
                                    currentHolder.seeAllArrow.drawable.colorFilter =
                                        mPorterDuffColorFilter

                                    // Null on the first successful load; set when an earlier
                                    // in-flight response already attached an adapter.
                                    if (currentHolder.mRecyclerView.adapter == null) {
                                        currentHolder.mRecyclerView.itemAnimator = null
                                        val mLayoutManager =
                                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                                        mLayoutManager.isItemPrefetchEnabled = false
                                        currentHolder.mRecyclerView.layoutManager = mLayoutManager
                                        currentHolder.mRecyclerView.setHasFixedSize(true)
                                        currentHolder.mRecyclerView.isNestedScrollingEnabled = false
                                        val mAdapter = HomeEventItemArrayAdapter(mList, context)
                                        currentHolder.mRecyclerView.adapter = mAdapter

                                    } else {
                                        // Swap in the new adapter and try to restore the previous scroll position
                                        val layoutManager = currentHolder.mRecyclerView.layoutManager as LinearLayoutManager?
                                        var catPosition = layoutManager!!.findFirstVisibleItemPosition()
                                        currentHolder.mRecyclerView.computeHorizontalScrollOffset()

                                        val currentPosItem = layoutManager.getChildAt(0)
                                        val distanceFromLeft = currentPosItem?.width ?: 0
                                        val mAdapter2 =
                                            HomeEventItemArrayAdapter(mList, context)
                                        currentHolder.mRecyclerView.adapter = mAdapter2
                                        if (currentPosItem != null) {
                                            // First child width times (first visible position +
                                            // 1), e.g. 250px and position 0 give 250.
                                            val correctPosition = distanceFromLeft * (catPosition + 1)

                                            // Clamped so the scroll target stays within the new
                                            // list.
                                            if (catPosition > mList.size - 1) catPosition = mList.size - 1
                                            if (catPosition >= 0) {
                                                layoutManager.scrollToPositionWithOffset(catPosition, correctPosition)
                                            }
                                        }
                                    }
                                }

                            } else {
                                if (context == null || context.isDestroyed) return

                                // Clearing the adapter reopens the fetch guard for the retry.
                                currentHolder.mRecyclerView.adapter = null
                                currentHolder.mRecyclerView.visibility = View.GONE
                                currentHolder.loadingView.visibility = View.VISIBLE
                                currentHolder.loadingContent.visibility = View.GONE
                                currentHolder.noContentView.visibility = View.VISIBLE
                                currentHolder.noContentDescription.setText(R.string.message_error_oops)
                                currentHolder.refreshView.visibility = View.VISIBLE
                                currentHolder.refreshView.setOnClickListener { setBrowseThisWeekEventList(currentHolder) }
                            }
                        }

                        // A failed call shows the same error state as a non-success status.
                        override fun onFailure(call: Call<BrowseEventListItem>, t: Throwable) {
                            if (context == null || context.isDestroyed) return

                            currentHolder.mRecyclerView.adapter = null
                            currentHolder.mRecyclerView.visibility = View.GONE
                            currentHolder.loadingView.visibility = View.VISIBLE
                            currentHolder.loadingContent.visibility = View.GONE
                            currentHolder.noContentView.visibility = View.VISIBLE
                            currentHolder.noContentDescription.setText(R.string.message_error_oops)
                            currentHolder.refreshView.visibility = View.VISIBLE
                            currentHolder.refreshView.setOnClickListener { setBrowseThisWeekEventList(currentHolder) }
                        }
                    }
                )
        }

        // See-all uses the this-week label as both page name and tracker, along with the this-week
        // endpoint and EVENT_THIS_WEEK.
        currentHolder.seeAllLayout.setOnClickListener {
            val list = context.getString(R.string.button_this_week)
            val intent = Intent(context, EventHolderActivity::class.java)
            intent.putExtra("resultPageName", list)
            intent.putExtra("resultFragmentTag", "event_list")
            intent.putExtra("tracker", list)
            intent.putExtra("resultElementCategoryEndPoint", "search/events/this-week")
            intent.putExtra("currentElement", EVENT_THIS_WEEK)
            context.startActivity(intent)
        }
    }

    /**
     * Same flow as the other browse rows, using the free-events request and the free list.
     */
    fun setBrowseFreeEventList(currentHolder: ViewHolderBrowse) {

        // The adapter doubles as the "already loaded" flag for this row.
        if (currentHolder.mRecyclerView.adapter == null) {

            currentHolder.loadingView.visibility = View.VISIBLE
            currentHolder.loadingContent.visibility = View.VISIBLE
            currentHolder.mRecyclerView.visibility = View.GONE
            currentHolder.noContentView.visibility = View.GONE
            currentHolder.seeAllLayout.visibility = View.GONE
            currentHolder.refreshView.setOnClickListener { setBrowseFreeEventList(currentHolder) }

            // Sends the same build code, optional auth header, optional coordinates and trailing
            // 0.
            RestClient.getRestClient()
                .getFreeEvents(
                    Utils.getAppBuildCode(context),
                    if (FixrPref.isLoggedIn) "Token ${FixrPref.authToken}" else null,
                    if (FixrPref.latitude != 0.0f) FixrPref.latitude.toDouble() else null,
                    if (FixrPref.longitude != 0.0f) FixrPref.longitude.toDouble() else null,
                    0
                )
                .enqueue(
                    object : Callback<BrowseEventListItem> {
                        override fun onResponse(
                            call: Call<BrowseEventListItem>,
                            response: Response<BrowseEventListItem>
                        ) {
                            if (response.isSuccessful) {
                                if (context == null || context.isDestroyed) return

                                val result = response.body()

                                // Results are copied before being handed to the adapter.
                                val mList = ArrayList(result!!.results as List<Item>)
                                if (mList.isEmpty()) {
                                    currentHolder.loadingView.visibility = View.VISIBLE
                                    currentHolder.loadingContent.visibility = View.GONE
                                    currentHolder.noContentView.visibility = View.VISIBLE
                                    currentHolder.noContentDescription.setText(R.string.message_no_online_event)
                                } else {
                                    currentHolder.loadingView.visibility = View.GONE
                                    currentHolder.mRecyclerView.visibility = View.VISIBLE
                                    currentHolder.seeAllLayout.visibility = View.VISIBLE

                                    val mPorterDuffColorFilter =
                                        PorterDuffColorFilter(
                                            UIUtils.getColor(
                                                context,
                                                R.color.text_color_grey,
                                                null
                                            ), PorterDuff.Mode.SRC_IN
                                        )
                                    currentHolder.seeAllArrow.drawable.colorFilter =
                                        mPorterDuffColorFilter

                                    // First attach configures a horizontal LinearLayoutManager
                                    // with no prefetch and no item animator.
                                    if (currentHolder.mRecyclerView.adapter == null) {
                                        currentHolder.mRecyclerView.itemAnimator = null
                                        val mLayoutManager =
                                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                                        mLayoutManager.isItemPrefetchEnabled = false
                                        currentHolder.mRecyclerView.layoutManager = mLayoutManager
                                        currentHolder.mRecyclerView.setHasFixedSize(true)
                                        currentHolder.mRecyclerView.isNestedScrollingEnabled = false
                                        val mAdapter = HomeEventItemArrayAdapter(mList, context)
                                        currentHolder.mRecyclerView.adapter = mAdapter

                                    } else {
                                        // Swap in the new adapter and try to restore the previous scroll position
                                        val layoutManager = currentHolder.mRecyclerView.layoutManager as LinearLayoutManager?
                                        var catPosition = layoutManager!!.findFirstVisibleItemPosition()
                                        currentHolder.mRecyclerView.computeHorizontalScrollOffset()

                                        val currentPosItem = layoutManager.getChildAt(0)
                                        val distanceFromLeft = currentPosItem?.width ?: 0
                                        val mAdapter2 =
                                            HomeEventItemArrayAdapter(mList, context)
                                        currentHolder.mRecyclerView.adapter = mAdapter2
                                        if (currentPosItem != null) {
                                            // Restores roughly the old scroll spot; see the worked
                                            // example in the recommended row.
                                            val correctPosition = distanceFromLeft * (catPosition + 1)

                                            if (catPosition > mList.size - 1) catPosition = mList.size - 1
                                            if (catPosition >= 0) {
                                                layoutManager.scrollToPositionWithOffset(catPosition, correctPosition)
                                            }
                                        }
                                    }
                                }

                            } else {
                                if (context == null || context.isDestroyed) return

                                // Resetting the adapter lets the next call pass the fetch guard.
                                currentHolder.mRecyclerView.adapter = null
                                currentHolder.mRecyclerView.visibility = View.GONE
                                currentHolder.loadingView.visibility = View.VISIBLE
                                currentHolder.loadingContent.visibility = View.GONE
                                currentHolder.noContentView.visibility = View.VISIBLE
                                currentHolder.noContentDescription.setText(R.string.message_error_oops)
                                currentHolder.refreshView.visibility = View.VISIBLE
                                currentHolder.refreshView.setOnClickListener { setBrowseFreeEventList(currentHolder) }
                            }
                        }

                        override fun onFailure(call: Call<BrowseEventListItem>, t: Throwable) {
                            if (context == null || context.isDestroyed) return

                            currentHolder.mRecyclerView.adapter = null
                            currentHolder.mRecyclerView.visibility = View.GONE
                            currentHolder.loadingView.visibility = View.VISIBLE
                            currentHolder.loadingContent.visibility = View.GONE
                            currentHolder.noContentView.visibility = View.VISIBLE
                            currentHolder.noContentDescription.setText(R.string.message_error_oops)
                            currentHolder.refreshView.visibility = View.VISIBLE
                            currentHolder.refreshView.setOnClickListener { setBrowseFreeEventList(currentHolder) }
                        }
                    }
                )
        }

        // See-all opens the free list with EVENT_FREE and the free endpoint.
        currentHolder.seeAllLayout.setOnClickListener {
            val list = context.getString(R.string.button_free)
            val intent = Intent(context, EventHolderActivity::class.java)
            intent.putExtra("resultPageName", list)
            intent.putExtra("resultFragmentTag", "event_list")
            intent.putExtra("tracker", list)
            intent.putExtra("resultElementCategoryEndPoint", "search/events/free")
            intent.putExtra("currentElement", EVENT_FREE)
            context.startActivity(intent)
        }
    }

    /**
     * Same flow as the other browse rows, using the online-events request and the online list.
     */
    fun setBrowseOnlineEventList(currentHolder: ViewHolderBrowse) {

        if (currentHolder.mRecyclerView.adapter == null) {

            currentHolder.loadingView.visibility = View.VISIBLE
            currentHolder.loadingContent.visibility = View.VISIBLE
            currentHolder.mRecyclerView.visibility = View.GONE
            currentHolder.noContentView.visibility = View.GONE
            currentHolder.seeAllLayout.visibility = View.GONE
            currentHolder.refreshView.setOnClickListener { setBrowseOnlineEventList(currentHolder) }

            // Coordinates equal to 0.0f are omitted as null; the auth header is sent only for a
            // logged-in user.
            RestClient.getRestClient()
                .getOnlineEvents(
                    Utils.getAppBuildCode(context),
                    if (FixrPref.isLoggedIn) "Token ${FixrPref.authToken}" else null,
                    if (FixrPref.latitude != 0.0f) FixrPref.latitude.toDouble() else null,
                    if (FixrPref.longitude != 0.0f) FixrPref.longitude.toDouble() else null,
                    0
                )
                .enqueue(
                    object : Callback<BrowseEventListItem> {
                        override fun onResponse(
                            call: Call<BrowseEventListItem>,
                            response: Response<BrowseEventListItem>
                        ) {
                            if (response.isSuccessful) {
                                if (context == null || context.isDestroyed) return

                                val result = response.body()

                                // An empty list shows the no-content message in the loading
                                // container.
                                val mList = ArrayList(result!!.results as List<Item>)
                                if (mList.isEmpty()) {
                                    currentHolder.loadingView.visibility = View.VISIBLE
                                    currentHolder.loadingContent.visibility = View.GONE
                                    currentHolder.noContentView.visibility = View.VISIBLE
                                    currentHolder.noContentDescription.setText(R.string.message_no_online_event)
                                } else {
                                    currentHolder.loadingView.visibility = View.GONE
                                    currentHolder.mRecyclerView.visibility = View.VISIBLE
                                    currentHolder.seeAllLayout.visibility = View.VISIBLE

                                    val mPorterDuffColorFilter =
                                        PorterDuffColorFilter(
                                            UIUtils.getColor(
                                                context,
                                                R.color.text_color_grey,
                                                null
                                            ), PorterDuff.Mode.SRC_IN
                                        )
                                    currentHolder.seeAllArrow.drawable.colorFilter =
                                        mPorterDuffColorFilter

                                    // On the first attach, the layout manager, fixed size and
                                    // disabled nested scrolling are set up once for this
                                    // RecyclerView.
                                    if (currentHolder.mRecyclerView.adapter == null) {
                                        currentHolder.mRecyclerView.itemAnimator = null
                                        val mLayoutManager =
                                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                                        mLayoutManager.isItemPrefetchEnabled = false
                                        currentHolder.mRecyclerView.layoutManager = mLayoutManager
                                        currentHolder.mRecyclerView.setHasFixedSize(true)
                                        currentHolder.mRecyclerView.isNestedScrollingEnabled = false
                                        val mAdapter = HomeEventItemArrayAdapter(mList, context)
                                        currentHolder.mRecyclerView.adapter = mAdapter

                                    } else {
                                        // Swap in the new adapter and try to restore the previous scroll position
                                        val layoutManager = currentHolder.mRecyclerView.layoutManager as LinearLayoutManager?
                                        var catPosition = layoutManager!!.findFirstVisibleItemPosition()
                                        currentHolder.mRecyclerView.computeHorizontalScrollOffset()

                                        val currentPosItem = layoutManager.getChildAt(0)
                                        val distanceFromLeft = currentPosItem?.width ?: 0
                                        val mAdapter2 =
                                            HomeEventItemArrayAdapter(mList, context)
                                        currentHolder.mRecyclerView.adapter = mAdapter2
                                        if (currentPosItem != null) {
                                            val correctPosition = distanceFromLeft * (catPosition + 1)

                                            // Keeps the restored position within the new list's
                                            // bounds; -1 from an empty view is skipped.
                                            if (catPosition > mList.size - 1) catPosition = mList.size - 1
                                            if (catPosition >= 0) {
                                                layoutManager.scrollToPositionWithOffset(catPosition, correctPosition)
                                            }
                                        }
                                    }
                                }

                            } else {
                                if (context == null || context.isDestroyed) return

                                // Error state: the adapter is cleared so a retry fetches again.
                                currentHolder.mRecyclerView.adapter = null
                                currentHolder.mRecyclerView.visibility = View.GONE
                                currentHolder.loadingView.visibility = View.VISIBLE
                                currentHolder.loadingContent.visibility = View.GONE
                                currentHolder.noContentView.visibility = View.VISIBLE
                                currentHolder.noContentDescription.setText(R.string.message_error_oops)
                                currentHolder.refreshView.visibility = View.VISIBLE
                                currentHolder.refreshView.setOnClickListener { setBrowseOnlineEventList(currentHolder) }
                            }
                        }

                        override fun onFailure(call: Call<BrowseEventListItem>, t: Throwable) {
                            if (context == null || context.isDestroyed) return

                            currentHolder.mRecyclerView.adapter = null
                            currentHolder.mRecyclerView.visibility = View.GONE
                            currentHolder.loadingView.visibility = View.VISIBLE
                            currentHolder.loadingContent.visibility = View.GONE
                            currentHolder.noContentView.visibility = View.VISIBLE
                            currentHolder.noContentDescription.setText(R.string.message_error_oops)
                            currentHolder.refreshView.visibility = View.VISIBLE
                            currentHolder.refreshView.setOnClickListener { setBrowseOnlineEventList(currentHolder) }
                        }
                    }
                )
        }

        // See-all opens the online list with EVENT_ONLINE and the online endpoint.
        currentHolder.seeAllLayout.setOnClickListener {
            val list = context.getString(R.string.button_online)
            val intent = Intent(context, EventHolderActivity::class.java)
            intent.putExtra("resultPageName", list)
            intent.putExtra("resultFragmentTag", "event_list")
            intent.putExtra("tracker", list)
            intent.putExtra("resultElementCategoryEndPoint", "search/events/online")
            intent.putExtra("currentElement", EVENT_ONLINE)
            context.startActivity(intent)
        }
    }

    /**
     * Binds the popular row from a PopularEventListItem whose event list may be null. The header
     * text is set on every bind, and the fetch runs only while the RecyclerView has no adapter.
     */
    fun setPopularEventList(currentHolder: ViewHolderPopular) {

        currentHolder.headerView.text = context.getString(R.string.header_popular)

        if (currentHolder.mRecyclerView.adapter == null) {

            currentHolder.loadingView.visibility = View.VISIBLE
            currentHolder.loadingContent.visibility = View.VISIBLE
            currentHolder.mRecyclerView.visibility = View.GONE
            currentHolder.noContentView.visibility = View.GONE
            currentHolder.seeAllLayout.visibility = View.GONE
            currentHolder.refreshView.setOnClickListener { setPopularEventList(currentHolder) }

            // Same argument pattern as the browse requests: build code, optional auth header,
            // optional coordinates and 0.
            RestClient.getRestClient()
                .getPopularEvents(
                    Utils.getAppBuildCode(context),
                    if (FixrPref.isLoggedIn) "Token ${FixrPref.authToken}" else null,
                    if (FixrPref.latitude != 0.0f) FixrPref.latitude.toDouble() else null,
                    if (FixrPref.longitude != 0.0f) FixrPref.longitude.toDouble() else null,
                    0
                )
                .enqueue(
                    object : Callback<PopularEventListItem?> {
                        override fun onResponse(
                            call: Call<PopularEventListItem?>,
                            response: Response<PopularEventListItem?>
                        ) {
                            // Success requires both a successful status and a live activity; both
                            // are checked in one condition here.
                            if (response.isSuccessful && !context.isDestroyed) {
                                val result = response.body()

                                // A present eventList is copied into a new ArrayList. A null
                                // eventList yields null, and the view changes below are skipped.
                                val mList = if (result!!.eventList != null) ArrayList(
                                    result.eventList!!
                                ) else null
                                if (mList != null) {
                                    // Empty list: the no-content message is shown inside the
                                    // loading container and the spinner is hidden.
                                    if (mList.isEmpty()) {
                                        currentHolder.loadingView.visibility = View.VISIBLE
                                        currentHolder.loadingContent.visibility = View.GONE
                                        currentHolder.noContentView.visibility = View.VISIBLE
                                        currentHolder.noContentDescription.setText(R.string.message_no_online_event)
                                    } else {
                                        currentHolder.loadingView.visibility = View.GONE
                                        currentHolder.mRecyclerView.visibility = View.VISIBLE
                                        currentHolder.seeAllLayout.visibility = View.VISIBLE

                                        val mPorterDuffColorFilter =
                                            PorterDuffColorFilter(
                                                UIUtils.getColor(
                                                    context,
                                                    R.color.text_color_grey,
                                                    null
                                                ), PorterDuff.Mode.SRC_IN
                                            )
                                        currentHolder.seeAllArrow.drawable.colorFilter =
                                            mPorterDuffColorFilter

                                        // First load sets up the horizontal layout manager; a
                                        // second response arriving after an adapter is attached
                                        // takes the else branch.
                                        if (currentHolder.mRecyclerView.adapter == null) {
                                            currentHolder.mRecyclerView.itemAnimator = null
                                            val mLayoutManager =
                                                LinearLayoutManager(
                                                    context,
                                                    RecyclerView.HORIZONTAL,
                                                    false
                                                )
                                            mLayoutManager.isItemPrefetchEnabled = false
                                            currentHolder.mRecyclerView.layoutManager = mLayoutManager
                                            currentHolder.mRecyclerView.setHasFixedSize(true)
                                            currentHolder.mRecyclerView.isNestedScrollingEnabled = false
                                            val mAdapter = HomeEventItemArrayAdapter(mList, context)
                                            currentHolder.mRecyclerView.adapter = mAdapter

                                        } else {
                                            // Swap in the new adapter and try to restore the previous scroll position
                                            val layoutManager =
                                                currentHolder.mRecyclerView.layoutManager as LinearLayoutManager?
                                            var catPosition =
                                                layoutManager!!.findFirstVisibleItemPosition()
                                            currentHolder.mRecyclerView.computeHorizontalScrollOffset()

                                            val currentPosItem =
                                                layoutManager.getChildAt(0)
                                            // Width of the first attached child, or 0 when none is
                                            // attached.
                                            val distanceFromLeft = currentPosItem?.width ?: 0
                                            val mAdapter2 =
                                                HomeEventItemArrayAdapter(mList, context)
                                            currentHolder.mRecyclerView.adapter = mAdapter2
                                            if (currentPosItem != null) {
                                                // For example, a 320px child at first visible
                                                // position 1 gives an offset of 640.
                                                val correctPosition =
                                                    distanceFromLeft * (catPosition + 1)

                                                // Clamps to the last index of the new list.
                                                if (catPosition > mList.size - 1) catPosition =
                                                    mList.size - 1
                                                if (catPosition >= 0) {
                                                    layoutManager
                                                        .scrollToPositionWithOffset(
                                                            catPosition,
                                                            correctPosition
                                                        )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        override fun onFailure(call: Call<PopularEventListItem?>, t: Throwable) {
                            // Only the destroyed state is checked before the views change.
                            if (context.isDestroyed) return

                            // Shows the error message and a refresh view that calls this method
                            // again.
                            currentHolder.loadingView.visibility = View.VISIBLE
                            currentHolder.loadingContent.visibility = View.GONE
                            currentHolder.noContentView.visibility = View.VISIBLE
                            currentHolder.noContentDescription.setText(R.string.message_error_oops)
                            currentHolder.refreshView.visibility = View.VISIBLE
                            currentHolder.refreshView.setOnClickListener { setPopularEventList(currentHolder) }
                        }
                    }
                )
        }

        // See-all uses the popular header as page name and tracker, and passes the popular
        // endpoint and EVENT_POPULAR.
        currentHolder.seeAllLayout.setOnClickListener {
            val list = context.getString(R.string.header_popular)
            val intent = Intent(context, EventHolderActivity::class.java)
            intent.putExtra("resultPageName", list)
            intent.putExtra("resultFragmentTag", "event_list")
            intent.putExtra("tracker", list)
            intent.putExtra("resultElementCategoryEndPoint", "search/events/popular")
            intent.putExtra("currentElement", EVENT_POPULAR)
            context.startActivity(intent)
        }
    }

    /**
     * Loads the featured section through two chained requests, only while currentFeaturedItem is
     * null; once it is set, a call does nothing. The first request fetches the master ref, and the
     * second uses that ref to query the homepage document. Handling of the homepage result belongs
     * to FeaturedHomePageCallback.
     */
    fun setFeaturedEvent(currentHolder: ViewHolderFeatured) {
        if (currentFeaturedItem == null) {
            // Loading state: the images and title stay hidden until data arrives.
            currentHolder.loadingView.visibility = View.VISIBLE
            currentHolder.loadingContent.visibility = View.VISIBLE
            currentHolder.layoutImages.visibility = View.GONE
            currentHolder.textViewEventTitle.visibility = View.GONE
            currentHolder.noContentView.visibility = View.GONE
            // Armed before the request, so a tap while loading starts another chain.
            currentHolder.refreshView.setOnClickListener { setFeaturedEvent(currentHolder) }

            RestClient.getRestClientPrismic().getMasterRef().enqueue(object : Callback<PrismicMaster?> {
                override fun onResponse(
                    call: Call<PrismicMaster?>,
                    response: Response<PrismicMaster?>
                ) {
                    if (response.isSuccessful) {
                        // The first entry in the master response's refs list supplies the ref
                        // value the second request needs.
                        val masterRef = response.body()!!.refs!![0].ref!!
                        // The query string is a predicate selecting documents whose type is
                        // "homepage", and "en-gb" is passed as the locale argument.
                        RestClient.getRestClientPrismic()
                            .getHomePage(
                                masterRef,
                                "[[at(document.type,\"homepage\")]]",
                                "en-gb"
                            )
                            .enqueue(
                                FeaturedHomePageCallback(
                                    this@HomeAdapterHelper,
                                    currentHolder
                                )
                            )
                    } else {
                        // A non-success status for the master ref shows the error state with a
                        // retry. The homepage request is not sent.
                        if (context == null || context.isDestroyed) return

                        currentHolder.loadingView.visibility = View.VISIBLE
                        currentHolder.loadingContent.visibility = View.GONE
                        currentHolder.noContentView.visibility = View.VISIBLE
                        currentHolder.noContentDescription.setText(R.string.message_error_oops)
                        currentHolder.refreshView.visibility = View.VISIBLE
                        currentHolder.refreshView.setOnClickListener { setFeaturedEvent(currentHolder) }
                    }
                }

                override fun onFailure(call: Call<PrismicMaster?>, t: Throwable) {
                    // A transport failure of the first request shows the same error state.
                    if (context == null || context.isDestroyed) return

                    currentHolder.loadingView.visibility = View.VISIBLE
                    currentHolder.loadingContent.visibility = View.GONE
                    currentHolder.noContentView.visibility = View.VISIBLE
                    currentHolder.noContentDescription.setText(R.string.message_error_oops)
                    currentHolder.refreshView.visibility = View.VISIBLE
                    currentHolder.refreshView.setOnClickListener { setFeaturedEvent(currentHolder) }
                }
            })
        }
    }

    /**
     * Builds the your-events pager only when it has no adapter or forceUpdate is set, so normal
     * rebinds keep the existing pages and position. The list argument is cast to
     * YourEventListItem, and its results go to the adapter.
     */
    fun setYourEventsList(
        list: Item,
        currentHolder: ViewHolderYourEvents,
        forceUpdate: Boolean
    ) {
        if (currentHolder.mViewPager.adapter == null || forceUpdate) {
            currentHolder.mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // Keeps two pages on each side of the current one attached. The transformer below
            // shifts neighbours into view, so they must already be laid out.
            currentHolder.mViewPager.offscreenPageLimit = 2
            currentHolder.mViewPager.adapter = HomeYourEventItemArrayAdapter(
                (list as YourEventListItem).results,
                context
            )

            // The configure lambda leaves each tab unchanged, so tabs get no text or icon.
            // attach() creates one tab per adapter item and keeps the tab selection in sync with
            // the pager.
            TabLayoutMediator(
                currentHolder.tabLayout,
                currentHolder.mViewPager
            ) { _, _ -> }
                .attach()

            // The tab row is hidden for exactly one result. Null results or any other count show
            // it.
            if (list.results != null && list.results!!.size == 1) {
                currentHolder.tabLayout.visibility = View.GONE
            } else currentHolder.tabLayout.visibility = View.VISIBLE

            val itemCount =
                (currentHolder.mViewPager.adapter as HomeYourEventItemArrayAdapter).itemCount
            // Reselects the remembered page without animation only if it still exists. For
            // example, position 3 with a new count of 3 is skipped and the pager stays on page 0.
            if (currentYourEventsViewPagerPosition < itemCount) {
                currentHolder.mViewPager.setCurrentItem(
                    currentYourEventsViewPagerPosition,
                    false
                )
            }

            // Clears any earlier transformer before the new one is set.
            currentHolder.mViewPager.setPageTransformer(null)

            // Shift distance in pixels: the visible slice of the next page plus the page margin.
            val pageOffset =
                context.resources.getDimension(R.dimen.viewpager_next_item_visible) + context.resources.getDimension(
                    R.dimen.viewpager_current_item_horizontal_margin
                )
            // position is 0 for the current page, 1 for the page to its right and -1 for the page
            // to its left. Translating by -pageOffset * position pulls the right neighbour left by
            // pageOffset and the left one right by the same amount, so their edges show beside the
            // current page.
            val pageTransformer = ViewPager2.PageTransformer { page, position ->
                page.translationX = -pageOffset * position
            }

            currentHolder.mViewPager.setPageTransformer(pageTransformer)
            // Removes the decoration added by an earlier build so the margins do not stack on each
            // rebuild.
            if (currentHolder.mViewPager.itemDecorationCount > 0)
                currentHolder.mViewPager.removeItemDecorationAt(0)

            // Gives every page the same margin on both sides.
            currentHolder.mViewPager.addItemDecoration(
                HorizontalMarginItemDecoration(
                    context,
                    R.dimen.viewpager_current_item_horizontal_margin
                )
            )

            // Each selection updates the remembered position read by the restore step above.
            currentHolder.mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentYourEventsViewPagerPosition = position
                }
            })
        }
    }

    /**
     * Builds the Intent for a link type from the fields featuredActivityLink has just set, then
     * starts it. A type with no branch leaves the Intent null and nothing starts. Every branch
     * except transfer, guest list and web view tags the Intent with the "Notification Opened"
     * tracker value.
     */
    private fun setAppIntent(type: Int) {
        var mIntent: Intent? = null
        when (type) {
            // Event details receive the numeric id and the "ref" query value, which may be null
            // when the link had none.
            TYPE_EVENT -> {
                mIntent = Intent(context, EventDetailsActivity::class.java)
                mIntent.putExtra("id", currentId)
                mIntent.putExtra("query_param", currentQueryParam)
                mIntent.putExtra("tracker", "Notification Opened")
            }
            // The venue list opens with an empty page name and the numeric id.
            TYPE_VENUE -> {
                mIntent = Intent(context, EventHolderActivity::class.java)
                mIntent.putExtra("resultPageName", "")
                mIntent.putExtra("resultFragmentTag", "venue")
                mIntent.putExtra("tracker", "Notification Opened")
                mIntent.putExtra("resultElementId", currentId)
            }
            // The promoter list by numeric id, with an empty page name.
            TYPE_PROMOTER -> {
                mIntent = Intent(context, EventHolderActivity::class.java)
                mIntent.putExtra("resultPageName", "")
                mIntent.putExtra("resultFragmentTag", "promoter")
                mIntent.putExtra("tracker", "Notification Opened")
                mIntent.putExtra("resultElementId", currentId)
            }
            // The same promoter fragment, keyed either way. A numeric currentQueryParam (e.g.
            // "42") is sent as resultElementId 42; a slug is sent as resultElementName. Callers
            // set currentQueryParam before choosing this type.
            TYPE_ORGANISER_SLUG -> {
                mIntent = Intent(context, EventHolderActivity::class.java)
                mIntent.putExtra("resultPageName", "")
                mIntent.putExtra("resultFragmentTag", "promoter")
                mIntent.putExtra("tracker", "Notification Opened")

                val id = currentQueryParam!!.toIntOrNull()
                if (id != null) mIntent.putExtra("resultElementId", id)
                else mIntent.putExtra("resultElementName", currentQueryParam)
            }
            // Booking details open on the ticket fragment for the booking reference from a
            // my-events link.
            TYPE_GIFT -> {
                mIntent = Intent(context, BookingDetailActivity::class.java)
                mIntent.putExtra("booking_ref", currentBookingRef)
                mIntent.putExtra("ticketFragmentTag", "ticket")
                mIntent.putExtra("tracker", "Notification Opened")
            }
            // Transfer acceptance receives the last path segment as its transfer code.
            TYPE_TRANSFER -> {
                mIntent = Intent(context, AcceptTransferBookingActivity::class.java)
                mIntent.putExtra("transfer_code", currentQueryParam)
            }
            // The guest list invite takes its booking reference from currentQueryParam, not
            // currentBookingRef, because the join link stores it there.
            TYPE_GUESTLIST -> {
                mIntent = Intent(context, AcceptGuestlistInviteActivity::class.java)
                mIntent.putExtra("booking_ref", currentQueryParam)
            }
            // The web view loads the full original URL with page flag 0.
            TYPE_WEBVIEW -> {
                mIntent = Intent(context, WebViewActivity::class.java)
                mIntent.putExtra("tag", "web_page")
                mIntent.putExtra("webview_url", currentQueryParam)
                mIntent.putExtra("webViewPage", 0)
            }
        }

        if (mIntent != null) context.startActivity(mIntent)
    }

    /**
     * Routes a featured link. Only the type "Web" is handled, and other types do nothing. The host
     * must equal the site's host exactly; any other host opens the URL in the web view. Path
     * segments are scanned in order, and the first segment naming a known section decides the
     * screen, while the value always comes from the last segment. For example, a path of
     * /event/summer-show-123 yields segments "event" and "summer-show-123", and the event id 123.
     */
    fun featuredActivityLink(currentUrl: String, currentType: String) {
        if (currentType == "Web") {
            val uri = Uri.parse(currentUrl)
            val pathList = uri.pathSegments
            val host = uri.host
            if (host == "fixr.co") {
                for (element in pathList) {
                    when (element) {
                        "event" -> {
                            // The pattern matches a run of digits with no digit anywhere after it,
                            // i.e. the last number in the segment. "show-12-345" gives 345; a
                            // segment with no digits gives 0. The "ref" query parameter, if any,
                            // travels with the event.
                            currentId = Regex("(\\d+)(?!.*\\d)").find(pathList[pathList.size - 1])?.value?.toInt() ?: 0
                            currentQueryParam = uri.getQueryParameter("ref")
                            setAppIntent(TYPE_EVENT)
                            return
                        }
                        "venue" -> {
                            // Same last-number rule as for events, opening the venue screen.
                            currentId = Regex("(\\d+)(?!.*\\d)").find(pathList[pathList.size - 1])?.value?.toInt() ?: 0
                            setAppIntent(TYPE_VENUE)
                            return
                        }
                        "promoter" -> {
                            // Unlike event and venue, this reads the whole last segment. A
                            // number opens the promoter by id; anything else opens it by name.
                            val promoterId = pathList[pathList.size - 1].toIntOrNull()
                            if (promoterId != null) {
                                currentId = promoterId
                                setAppIntent(TYPE_PROMOTER)
                            } else {
                                currentQueryParam = pathList[pathList.size - 1]
                                setAppIntent(TYPE_ORGANISER_SLUG)
                            }
                            return
                        }
                        "my-events" -> {
                            // The last segment is treated as the booking reference and opens
                            // booking details.
                            currentBookingRef = pathList[pathList.size - 1]
                            setAppIntent(TYPE_GIFT)
                            return
                        }
                        "transfer-ticket" -> {
                            // The last segment becomes the transfer code.
                            currentQueryParam = pathList[pathList.size - 1]
                            setAppIntent(TYPE_TRANSFER)
                            return
                        }
                        "organiser" -> {
                            // The organiser path always goes through the slug branch. setAppIntent
                            // still opens by id if the slug is numeric.
                            currentQueryParam = pathList[pathList.size - 1]
                            setAppIntent(TYPE_ORGANISER_SLUG)
                            return
                        }
                        "join-attendee-list" -> {
                            // The last segment becomes the guest list booking reference.
                            currentQueryParam = pathList[pathList.size - 1]
                            setAppIntent(TYPE_GUESTLIST)
                            return
                        }
                    }
                }
                // No in-app screen matched the link, open it as a web page
                currentQueryParam = currentUrl
                // Reached when the link is on the site's host but no path segment names a known
                // section.
                setAppIntent(TYPE_WEBVIEW)
            } else {
                // Any other host opens in the web view with the full URL.
                currentQueryParam = currentUrl
                setAppIntent(TYPE_WEBVIEW)
            }

        }
    }

    /**
     * Adds the same margin on both sides of every item, so two adjacent items end up twice that
     * margin apart. The argument is a dimension resource id, and getDimension returns its value in
     * pixels, truncated to an Int by toInt.
     */
    class HorizontalMarginItemDecoration(context: Context, @DimenRes horizontalMarginInDp: Int) :
        RecyclerView.ItemDecoration() {

        private val horizontalMarginInPx: Int = context.resources.getDimension(horizontalMarginInDp).toInt()

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // Only the horizontal insets are set; top and bottom stay at their default of 0.
            outRect.right = horizontalMarginInPx
            outRect.left = horizontalMarginInPx
        }
    }

    /**
     * A single-method hook that setUpdateListListener stores.
     */
    interface UpdateListListener {
        fun updateUI()
    }

    /**
     * The EVENT_ values are passed as the "currentElement" extra to the list screen. The private
     * TYPE_ codes are read only by the when in setAppIntent, where they only need to be distinct.
     */
    companion object {
        const val EVENT_RECOMMENDED = "recommended"
        const val EVENT_ONLINE = "online"
        const val EVENT_FREE = "free"
        const val EVENT_THIS_WEEK = "thisweek"
        const val EVENT_POPULAR = "popular"

        private const val TYPE_ORGANISER_SLUG = 7
        private const val TYPE_GUESTLIST = 8
        private const val TYPE_TRANSFER = 5
        private const val TYPE_WEBVIEW = 6
        private const val TYPE_GIFT = 3
        private const val TYPE_PROMOTER = 2
        private const val TYPE_VENUE = 1
        private const val TYPE_EVENT = 0
    }
}
