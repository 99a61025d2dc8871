/*
 * Shows a home screen as a RecyclerView in which each entry of items becomes one section row: a
 * tabbed browse list, a featured event, a popular list, the user's events or a location picker.
 * getItemViewType maps each Item subtype to an integer code, onCreateViewHolder inflates the
 * layout for that code, and onBindViewHolder passes the resulting holder to HomeAdapterHelper,
 * which fills it. The adapter itself only wires tab switching and clicks, and it forwards login
 * and location requests to listeners that the host sets. After creation, setYourEvents changes the
 * list and rebinds it, while setYourLocation writes straight into the last bound location row.
 */
package com.jaltetix.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.jaltetix.app.R
import com.jaltetix.app.model.BrowseEventListItem
import com.jaltetix.app.model.HomeAdapterHelper
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.PopularEventListItem
import com.jaltetix.app.model.PrismicFeaturedItem
import com.jaltetix.app.model.YourEventListItem
import com.jaltetix.app.model.YourLocationItem
import com.jaltetix.app.utils.FixrPref
import com.google.android.material.tabs.TabLayout

/**
 * items may be swapped through setItems, but every read dereferences it with !!, so it must be
 * non-null before the RecyclerView first asks for a count.
 */
class HomeItemArrayAdapter(
    private var items: MutableList<Item>?,
    private val homeAdapterHelper: HomeAdapterHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Set by setYourEvents only when it replaces an existing your-events row; the next bind of
     * that row passes it to the helper and clears it, so exactly one bind sees true.
     */
    private var yourEventsUpdate: Boolean = false

    /**
     * Both listeners are dereferenced with !! inside click handlers, so each must be set before
     * the user can tap the matching button.
     */
    private var updateRecommendedListener: UpdateRecommendedListener? = null
    private var updateYourLocationListener: UpdateYourLocationListener? = null

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * The codes here must match the cases in onCreateViewHolder; for example a
     * PopularEventListItem gives 4, which inflates home_list_popular_item into a
     * ViewHolderPopular. Any other Item subtype falls back to 2, the browse row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items!![position] is BrowseEventListItem) {
            2
        } else if (items!![position] is PrismicFeaturedItem) {
            3
        } else if (items!![position] is PopularEventListItem) {
            4
        } else if (items!![position] is YourEventListItem) {
            1
        } else if (items!![position] is YourLocationItem) {
            6
        } else {
            2
        }
    }

    /**
     * The branch is chosen by the holder's class, not by the item, because the helper fills every
     * row except your events from its own data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolderBrowse -> {
                holder.mRecyclerView.apply {
                    // A null inner adapter marks a browse row that has not been filled yet; only
                    // then is the first tab's list loaded and the tab listener attached.
                    if (adapter == null) {
                        homeAdapterHelper.setBrowseThisWeekEventList(holder)

                        // Tab positions 0 to 3 select this week, recommended, online and free
                        // lists, and each branch clears the inner adapter before asking the helper
                        // to load its list.
                        holder.tabView.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab?) {

                                when(tab!!.position){
                                    0 -> {
                                        // Clearing the adapter drops the previous tab's rows so
                                        // they are not shown while the helper fills the new list.
                                        holder.mRecyclerView.adapter = null
                                        holder.mRecyclerView.visibility = View.VISIBLE
                                        holder.layoutLogin.visibility = View.GONE
                                        holder.seeAllLayout.visibility = View.VISIBLE
                                        homeAdapterHelper.setBrowseThisWeekEventList(holder)
                                    }
                                    1 -> {
                                        holder.mRecyclerView.adapter = null
                                        // Recommended events require a login; when logged out, the
                                        // list and see-all link are hidden and the login layout is
                                        // shown instead, its button handing off to
                                        // updateRecommendedListener.
                                        if (FixrPref.isLoggedIn){
                                            holder.mRecyclerView.visibility = View.VISIBLE
                                            holder.layoutLogin.visibility = View.GONE
                                            holder.seeAllLayout.visibility = View.VISIBLE
                                            homeAdapterHelper.setBrowseRecommendedEventList(holder)
                                        }else{
                                            holder.mRecyclerView.visibility = View.GONE
                                            holder.layoutLogin.visibility = View.VISIBLE
                                            holder.seeAllLayout.visibility = View.GONE
                                            holder.buttonLogin.setOnClickListener {
                                                updateRecommendedListener!!.startLoginActivity()
                                            }
                                        }
                                    }
                                    2 -> {
                                        holder.mRecyclerView.adapter = null
                                        holder.mRecyclerView.visibility = View.VISIBLE
                                        holder.layoutLogin.visibility = View.GONE
                                        homeAdapterHelper.setBrowseOnlineEventList(holder)
                                    }
                                    3 -> {
                                        holder.mRecyclerView.adapter = null
                                        holder.mRecyclerView.visibility = View.VISIBLE
                                        holder.layoutLogin.visibility = View.GONE
                                        homeAdapterHelper.setBrowseFreeEventList(holder)
                                    }
                                }
                            }

                            // Reselecting or leaving a tab does nothing; only a newly selected tab
                            // reloads.
                            override fun onTabReselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {
                            }

                        })
                    }
                }
            }
            is ViewHolderFeatured -> {
                homeAdapterHelper.setFeaturedEvent(holder)
            }
            is ViewHolderPopular -> {
                homeAdapterHelper.setPopularEventList(holder)
            }
            is ViewHolderYourEvents -> {
                // The flag is consumed here, so later binds of this row pass false unless
                // setYourEvents runs again.
                homeAdapterHelper.setYourEventsList(items!![position], holder, yourEventsUpdate)
                yourEventsUpdate = false
            }
            is ViewHolderLocation -> {
                // Kept so that setYourLocation can change the text later without rebinding; a
                // newer bind overwrites the reference.
                currentLocationHolder = holder
                holder.currentPlaceLayout.setOnClickListener {
                    updateYourLocationListener!!.startLocationActivity()
                }
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the inflated view itself; the else
     * branch mirrors the fallback in getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> ViewHolderYourEvents(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.home_your_events_item, parent, false
                )
            )

            2 -> ViewHolderBrowse(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.home_browse_item, parent, false
                )
            )

            3 -> ViewHolderFeatured(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.home_featured_item, parent, false
                )
            )

            4 -> ViewHolderPopular(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.home_list_popular_item, parent, false
                )
            )

            6 -> ViewHolderLocation(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.home_location_item, parent, false
                )
            )

            else -> ViewHolderBrowse(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.home_browse_item, parent, false
                )
            )
        }
    }

    /**
     * Only swaps the reference and does not notify; the caller has to trigger a refresh.
     */
    internal fun setItems(items: MutableList<Item>?) {
        this.items = items
    }

    /**
     * Keeps at most one your-events row at the front: [Browse, Popular] becomes [YourEvents,
     * Browse, Popular], and a second call replaces index 0 and sets yourEventsUpdate. The list
     * must hold at least one item, because index 0 is read first.
     */
    fun setYourEvents(item:Item) {
        if (items!![0] is YourEventListItem) {
            items!![0] = item
            yourEventsUpdate = true
        } else {
            items!!.add(0, item)
        }

        // A full refresh rebinds every row, which is how the your-events row reaches
        // onBindViewHolder with the flag set.
        this@HomeItemArrayAdapter.notifyDataSetChanged()
    }

    /**
     * Null until the location row has been bound at least once.
     */
    private var currentLocationHolder:ViewHolderLocation? = null

    /**
     * A null or empty location shows the text_my_location string. If no location row has been
     * bound yet, the call changes nothing and the value is not stored for later.
     */
    fun setYourLocation(yourLocation: String?, context: Context) {
        if (currentLocationHolder != null) {
            if (yourLocation == null || yourLocation.isEmpty()) {
                currentLocationHolder!!.currentLocationText.text = context.getString(R.string.text_my_location)
            } else {
                currentLocationHolder!!.currentLocationText.text = yourLocation
            }
        }
    }

    /**
     * The helper fills the pager and tab layout; loadingContent is looked up but private, so no
     * outside code reaches it.
     */
    class ViewHolderYourEvents(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val loadingContent: RelativeLayout = itemView.findViewById(R.id.loading_content)
        val mViewPager: ViewPager2 = itemView.findViewById(R.id.section_list)
        val tabLayout: TabLayout = itemView.findViewById(R.id.tab_layout)
    }

    /**
     * The tab handler in onBindViewHolder switches mRecyclerView, layoutLogin and seeAllLayout
     * between the list and login states, and the helper receives the whole holder for its loading
     * and no-content views.
     */
    class ViewHolderBrowse(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadingView: LinearLayout = itemView.findViewById(R.id.loading_view)
        val loadingContent: RelativeLayout = itemView.findViewById(R.id.loading_content)

        val noContentView: LinearLayout = itemView.findViewById(R.id.no_content)
        val noContentDescription: TextView =
            itemView.findViewById(R.id.textView_no_content_description)
        val refreshView: TextView = itemView.findViewById(R.id.textView_refresh)

        val mRecyclerView: RecyclerView = itemView.findViewById(R.id.section_list)

        val layoutLogin: LinearLayout = itemView.findViewById(R.id.layout_login)
        val buttonLogin: Button = itemView.findViewById(R.id.button_sign_in)

        val tabView: TabLayout = itemView.findViewById(R.id.tab_layout)

        val seeAllLayout: LinearLayout = itemView.findViewById(R.id.see_all_layout)
        val seeAllArrow: ImageView = itemView.findViewById(R.id.imageView_right_arrow)
    }

    /**
     * The helper receives this holder through setFeaturedEvent to show one event's image and
     * title, or the loading and no-content states.
     */
    class ViewHolderFeatured(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val featuredLayout: FrameLayout = itemView.findViewById(R.id.featured_layout)
        val loadingView: LinearLayout = itemView.findViewById(R.id.loading_view)
        val loadingContent: RelativeLayout = itemView.findViewById(R.id.loading_content)

        val noContentView: LinearLayout = itemView.findViewById(R.id.no_content)
        val noContentDescription: TextView =
            itemView.findViewById(R.id.textView_no_content_description)
        val refreshView: TextView = itemView.findViewById(R.id.textView_refresh)

        val layoutImages: FrameLayout = itemView.findViewById(R.id.layout_images)
        val imageViewEvent: ImageView = itemView.findViewById(R.id.imageView_event)
        val textViewEventTitle: TextView = itemView.findViewById(R.id.event_title)

    }

    /**
     * Holds a horizontal list with its header and see-all link, all filled through
     * setPopularEventList.
     */
    class ViewHolderPopular(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadingView: LinearLayout = itemView.findViewById(R.id.loading_view)
        val loadingContent: RelativeLayout = itemView.findViewById(R.id.loading_content)
        val noContentView: LinearLayout = itemView.findViewById(R.id.no_content)
        val noContentDescription: TextView = itemView.findViewById(R.id.textView_no_content_description)
        val refreshView: TextView = itemView.findViewById(R.id.textView_refresh)

        val mRecyclerView: RecyclerView = itemView.findViewById(R.id.section_list)
        val headerView: TextView = itemView.findViewById(R.id.header_recommended)
        val seeAllLayout: LinearLayout = itemView.findViewById(R.id.see_all_layout)
        val seeAllArrow: ImageView = itemView.findViewById(R.id.imageView_right_arrow)
    }

    /**
     * currentLocationText is the view that setYourLocation writes to after binding.
     */
    class ViewHolderLocation(itemView: View): RecyclerView.ViewHolder(itemView) {
        val currentPlaceLayout: LinearLayout = itemView.findViewById(R.id.layout_current_place)
        val currentLocationText: TextView = itemView.findViewById(R.id.text_current_place)
    }

    /**
     * Required before a logged-out user taps the sign-in button on the recommended tab.
     */
    fun setUpdateRecommendedListener(updateRecommendedListener: UpdateRecommendedListener) {
        this.updateRecommendedListener = updateRecommendedListener
    }

    fun setUpdateYourLocationListener(updateYourLocationListener: UpdateYourLocationListener) {
        this.updateYourLocationListener = updateYourLocationListener
    }

    /**
     * The host implements this to open login when the recommended tab needs a signed-in user.
     */
    interface UpdateRecommendedListener {
        fun startLoginActivity()
    }

    /**
     * The host implements this to open location selection when the location row is tapped.
     */
    interface UpdateYourLocationListener {
        fun startLocationActivity()
    }
}
