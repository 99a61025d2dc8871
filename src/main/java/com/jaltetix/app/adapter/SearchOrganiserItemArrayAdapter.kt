/*
 * Feeds a RecyclerView of organiser search results, mixing promoter rows with a loading spinner
 * row and an error row. getItemViewType maps each item to a view type, onCreateViewHolder inflates
 * the matching layout and onBindViewHolder fills it in. A scroll listener attached in init asks
 * the registered OnLoadMoreListener for more items when the list nears its end. It then requests
 * nothing more until setLoaded is called. addItem and removeItem change the list but leave
 * notifying the adapter to the caller.
 */
package com.jaltetix.app.adapter

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.R
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.Promoter
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.UIUtils

import org.greenrobot.eventbus.EventBus

/**
 * items is the caller's own list, used without a copy, so changes made outside the adapter show up
 * at the next count or bind.
 */
class SearchOrganiserItemArrayAdapter(private val items: MutableList<Item>,
                                      private val context: FragmentActivity,
                                      recyclerView: RecyclerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onLoadMoreListener: OnLoadMoreListener? = null
    /**
     * True from the moment a load is requested until setLoaded is called; while it is true,
     * scrolling requests nothing.
     */
    private var loading = false
    private var totalItemCount = 0
    private var lastVisibleItem = 0
    /**
     * How many rows may remain past the last visible one before more are requested.
     */
    private val visibleThreshold = 5

    init {
        // The listener is attached only when the layout manager is a LinearLayoutManager or a
        // subclass of it; with any other manager, scrolling never triggers a load.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalItemCount = layoutManager.itemCount
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // A load is requested once the end is within visibleThreshold rows. With 20
                    // rows and position 15 last visible, 20 <= 15 + 5, so it fires; with position
                    // 14 last visible, 20 > 19, so it does not.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener!!.onLoadMore()
                        }
                        // The flag is set whether or not a listener is registered, so paging stays
                        // blocked until setLoaded in either case.
                        loading = true
                    }
                }
            })
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private class ViewHolderPromoter(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val organiserLogo: ImageView
        val organiserName: TextView
        val mainLayout: LinearLayout

        init {
            organiserLogo = itemView.findViewById(R.id.imageView_organiser)
            organiserName = itemView.findViewById(R.id.textView_organiser_name)
            mainLayout = itemView.findViewById(R.id.main_layout)
        }

    }

    private class ViewHolderLoading(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar

        init {
            progressBar = itemView.findViewById(R.id.progressBar_view)
        }
    }

    private class ViewHolderError(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val errorView: RelativeLayout

        init {
            errorView = itemView.findViewById(R.id.error_view)
        }
    }

    /**
     * Returns 0 for Promoter items, 1 for a loading row (type 0) and 2 for an error row (type 1).
     * Any other non-Promoter item, including one with a null type, also gets 0 and so the promoter
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is Promoter) {
            0
        } else {
            val itemViewType = items[position].type
            when {
                itemViewType == null -> 0
                itemViewType == 0 -> 1
                itemViewType == 1 -> 2
                else -> 0
            }
        }
    }

    /**
     * viewType must use the numbers from getItemViewType; any value other than 1 or 2 inflates a
     * promoter row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (viewType) {
            1 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.loading_item, parent, false)
                return ViewHolderLoading(view)
            }
            2 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.error_item, parent, false)
                return ViewHolderError(view)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.search_extended_organiser_item,
                    parent, false)
                return ViewHolderPromoter(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderPromoter) {
            // Uses the holder's own position rather than the position argument, and casts the item
            // at that index to Promoter.
            val itemPosition = holder.absoluteAdapterPosition
            // The image is requested at 480 by 480 pixels, and the organiser placeholder is shown
            // while it loads.
            Glide.with(context).load((items[itemPosition] as Promoter).imageUrl)
                .apply(RequestOptions()
                    .placeholder(R.drawable.placeholder_organiser)
                    .override(480, 480)).into(holder.organiserLogo)
            holder.organiserName.text = (items[itemPosition] as Promoter).name
            // The click handler reads the holder's position when tapped, so it opens the item the
            // row currently shows.
            holder.mainLayout.setOnClickListener(View.OnClickListener {
                val clickPosition = holder.bindingAdapterPosition
                // NO_POSITION is returned while the row is being removed or before a pending data
                // change is laid out; the tap is then ignored instead of indexing the list with
                // -1.
                if (clickPosition == RecyclerView.NO_POSITION) return@OnClickListener
                val intent = Intent(context, EventHolderActivity::class.java)
                intent.putExtra("resultPageName", (items[clickPosition] as Promoter).name)
                intent.putExtra("resultFragmentTag", "promoter")
                intent.putExtra("resultElementId", (items[clickPosition] as Promoter).id)
                intent.putExtra("tracker", "Search Open Promoter")
                // The opened screen's result comes back to this activity's onActivityResult under
                // request code 8.
                context.startActivityForResult(intent, 8)
            })
        } else if (holder is ViewHolderLoading) {
            val colorFilter = PorterDuffColorFilter(UIUtils.getColor(context.resources,
                R.color.theme_primary, null), PorterDuff.Mode.SRC_IN)
            // Tints the spinner in the theme's primary colour; SRC_IN keeps the drawable's shape
            // but replaces its colour.
            holder.progressBar.indeterminateDrawable.colorFilter = colorFilter
        } else if (holder is ViewHolderError) {
            // Tapping the error row posts an event on the default bus, and subscribers to that
            // event restart pagination.
            holder.errorView.setOnClickListener(View.OnClickListener {
                // Event bus - Event RestartPaginationEvent
                EventBus.getDefault().post(BusStop.ReStartPaginationEvent())
            })
        }
    }

    /**
     * Only the list changes; the caller must call a notify method so the RecyclerView shows the
     * new row.
     */
    fun addItem(item: Item) {
        items.add(item)
    }

    fun removeItem(position: Int) {
        items.removeAt(position)
    }

    /**
     * Re-enables the scroll trigger; until it is called after a page arrives or fails, no further
     * page is requested.
     */
    fun setLoaded() {
        loading = false
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    companion object
}
