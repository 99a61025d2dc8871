/*
 * Shows a venue's header (name, logo, blurred backdrop and follow button) above a paged list of
 * its events, acting as the view side of a presenter contract. The presenter must be handed in
 * through setPresenter before onCreateView, because onCreateView and init use it straight away.
 * onCreateView copies the venue id, query and tracking name from the host activity's intent into
 * the presenter, and init then wires the listeners and asks for the first page at offset 0. Later
 * pages are fetched when the adapter fires the load-more listener, and the presenter answers
 * through addItemToAdapter, displayErrorMessage, displayEmptyState and notifyItemInserted.
 * EventBus events reach this fragment only between onResume and onPause.
 */
package com.jaltetix.app.event.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.EventItemArrayAdapter
import com.jaltetix.app.databinding.FragmentVenueBinding
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.FavouriteVenueHelper
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.Venue
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import jp.wasabeef.glide.transformations.BlurTransformation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the presenter's view and as the callback for FavouriteVenueHelper, which the follow
 * button creates with this fragment as its listener.
 */
class VenueEventListFragment : BaseFragment(), EventListContract.VenueEventListView, FavouriteVenueHelper.RequestFinished {
    /**
     * Null until onCreateView inflates it; the binding getter throws while it is null.
     */
    private var _binding: FragmentVenueBinding? = null
    private var adapter: EventItemArrayAdapter? = null
    /**
     * Built by setRecyclerViewEndlessScrolling and then handed to the adapter, so that call must
     * come first.
     */
    private var onLoadMoreListener: EventItemArrayAdapter.OnLoadMoreListener? = null
    /**
     * Vertical position of the follow button, set once after layout by setFollowGlobalListener.
     * The scroll listener compares scrollY against it, and it stays 0 until that layout pass has
     * run.
     */
    private var top = 0
    private var venueEventListPresenter: EventListContract.VenueEventListPresenter? = null // NOSONAR

    private val binding
        get() = _binding!!

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * activity result API requires.
     */
    private val startForVenueLoginResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only a successful login re-reads the stored favourite state for this venue;
                    // any other result code leaves the flag as it was.
                    venueEventListPresenter!!.isFavorite = FavouriteVenueHelper.checkIfFavorite(venueEventListPresenter!!.venueId, activity)
                }
            }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentVenueBinding.inflate(inflater, container, false)

        val root = binding.root

        // Get data passed through
        val extras = requireActivity().intent.extras
        // Without extras the presenter keeps its current values; a missing id falls back to 0.
        if (extras != null) {
            venueEventListPresenter!!.venueId = extras.getInt("resultElementId", 0)
            venueEventListPresenter!!.setApiQuery(extras.getString("resultElementCategoryEndPoint"))
            venueEventListPresenter!!.trackingName = extras.getString("tracker")
            (activity as EventHolderActivity).setToolBarTitle("")
        }

        // Runs after the extras are copied, because the adapter takes the tracking name and the
        // first request needs the venue id and query.
        init()

        // Check if favorited
        venueEventListPresenter!!.isFavorite = FavouriteVenueHelper.checkIfFavorite(venueEventListPresenter!!.venueId, activity)

        return root
    }

    private fun init() {
        // Paints the button from whatever favourite flag the presenter holds at this moment and
        // enables it.
        changeFavoriteIcon(true)

        binding.progressBar2.indeterminateDrawable.colorFilter = PorterDuffColorFilter(UIUtils.getColor(requireActivity(), R.color.theme_primary, null), PorterDuff.Mode.SRC_IN)
        // A tap retries only when the refresh text is showing, which only displayErrorMessage
        // turns on; otherwise taps on the panel do nothing.
        binding.noContent.setOnClickListener {
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                binding.imageViewError.visibility = View.GONE
                binding.imageViewVenueLogo.visibility = View.VISIBLE
                // A retry always starts again from the first page.
                venueEventListPresenter!!.getVenueEventList(0)
            }
        }
        binding.firstEventImage.setBackgroundColor(
                UIUtils.getColor(resources, R.color.event_list_empty_color, null))
        // Set up recycler view
        binding.venueEventsList.layoutManager = LinearLayoutManager(activity)
        // Starts empty; pages are appended later by addItemToAdapter.
        adapter = EventItemArrayAdapter(ArrayList(), requireActivity(), binding.venueEventsList, binding.mainScroll, venueEventListPresenter!!.trackingName, null)
        binding.venueEventsList.adapter = adapter
        // Nested scrolling is off, so the list scrolls together with mainScroll and does not
        // scroll on its own.
        binding.venueEventsList.isNestedScrollingEnabled = false

        setRecyclerViewEndlessScrolling()
        (binding.venueEventsList.adapter as EventItemArrayAdapter?)!!.setOnLoadMoreListener(onLoadMoreListener!!)

        // Picks the toolbar colour from scroll position: with top = 600, scrollY 601 gives 1 and
        // scrollY 599 gives 0, while exactly 600 leaves it unchanged. The activity check skips the
        // update once the fragment is detached.
        binding.mainScroll.viewTreeObserver.addOnScrollChangedListener {
            if (activity != null) {
                if (binding.mainScroll.scrollY > top) {
                    (activity as EventHolderActivity?)!!.setToolbarColor(1)
                } else if (binding.mainScroll.scrollY < top) {
                    (activity as EventHolderActivity?)!!.setToolbarColor(0)
                }
            }
        }

        binding.buttonFollow.setOnClickListener {
            // Taps are ignored while the initial loading panel is visible.
            if (binding.loadingContent.visibility != View.VISIBLE) {
                if (FixrPref.isLoggedIn) {
                    venueEventListPresenter!!.isFavorite = !venueEventListPresenter!!.isFavorite
                    // The flag is flipped first, then the button is repainted and disabled;
                    // onQueryDone enables it again.
                    changeFavoriteIcon(false)

                    val venue = venueEventListPresenter!!.venue
                    // If the venue has not loaded yet, the flag and button still flip but no
                    // request is sent and the description text is left as it is.
                    if (venue != null) {
                        binding.textViewNoContentDescription.setText(
                                if (venueEventListPresenter!!.isFavorite) R.string.message_we_will_let_you_know else R.string.message_no_event_description_venue)
                        val helper = FavouriteVenueHelper(requireActivity(), this@VenueEventListFragment)
                        helper.onFavoritePress(venue, venueEventListPresenter!!.isFavorite)
                    }

                } else {
                    // Logged-out users go to login for a result; the favourite flag is not changed
                    // on this path.
                    val inte = Intent(activity, LoginActivity::class.java)
                    inte.putExtra("tag", "login")
                    inte.putExtra("activity", "result")
                    startForVenueLoginResult.launch(inte)

                }
            }
        }


        venueEventListPresenter!!.getVenueEventList(0) // get the events list for the specific venue.
    }

    private fun setRecyclerViewEndlessScrolling() {
        onLoadMoreListener = object : EventItemArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // The next offset comes from the offset query parameter of the presenter's
                // next-page link, so a link whose offset is 20 requests getVenueEventList(20). A
                // link with no offset throws here, and a non-numeric value throws at toInt.
                if (venueEventListPresenter!!.isNextList) {
                    val uri = Uri.parse(venueEventListPresenter!!.nextList)
                    val offset = uri.getQueryParameter("offset")!!
                    (binding.venueEventsList.adapter as EventItemArrayAdapter?)!!.addItem(Item())
                    binding.venueEventsList.adapter!!.notifyItemInserted(binding.venueEventsList.adapter!!.itemCount - 1)

                    // Load more data for the recycler view, add load more calls to the presenter
                    venueEventListPresenter!!.getVenueEventList(offset.toInt())
                }
            }
        }
    }

    override fun removeLoadingState() {
        binding.loadingContent.visibility = View.GONE
    }

    override fun makeFollowVisible() {
        binding.followLayout.visibility = View.VISIBLE
    }

    /**
     * The enabled argument only sets whether the button can be pressed; its look comes from the
     * presenter's flag, with favourites styled as unfollow and the rest as follow.
     */
    override fun changeFavoriteIcon(enabled: Boolean) {
        binding.buttonFollow.isEnabled = enabled
        if (venueEventListPresenter!!.isFavorite) {
            binding.buttonFollow.setBackgroundResource(R.drawable.event_details_rounded_shape)
            binding.buttonFollow.setTextColor(UIUtils.getColor(requireContext(),
                    R.color.theme_primary_text_color, null))
            binding.buttonFollow.setText(R.string.button_unfollow)
        } else {
            binding.buttonFollow.setBackgroundResource(R.drawable.btn_ripple_dark_theme_default_rounded)
            binding.buttonFollow.setTextColor(UIUtils.getColor(requireContext(),
                    R.color.white, null))
            binding.buttonFollow.setText(R.string.button_follow_venue)
        }
    }

    /**
     * The listener removes itself on its first call, so top is measured only once, after the first
     * layout in which the button's position is known.
     */
    override fun setFollowGlobalListener() {
        binding.buttonFollow.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.buttonFollow.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // gets called after layout has been done,
                // so the follow button's position is known
                top = UIUtils.getRelativeTop(binding.buttonFollow)
            }
        })
    }

    /**
     * Appends the items in order, then refreshes the whole list once instead of once per item. An
     * empty page still triggers the refresh and setLoaded.
     */
    override fun addItemToAdapter(eventList: List<Item>) {
        for (i in eventList.indices) {
            (binding.venueEventsList.adapter as EventItemArrayAdapter?)!!.addItem(eventList[i])
        }
        binding.venueEventsList.adapter!!.notifyDataSetChanged()
        (binding.venueEventsList.adapter as EventItemArrayAdapter?)!!.setLoaded()

    }

    /**
     * The backdrop is loaded from the logo's completion callbacks, so it follows the logo whether
     * that load succeeds or fails. Returning false lets Glide go on with its usual handling of the
     * target. The load is skipped when detached, since requireActivity would throw.
     */
    override fun setVenueLogo(logoUrl: String?, baseUrl: String?) {
        if (activity != null) {
            Glide.with(requireActivity()).load(logoUrl)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.placeholder_venue)
                            .override(480, 480)
                    )
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            setTopBackgroundImage(baseUrl)
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            setTopBackgroundImage(baseUrl)
                            return false
                        }
                    })
                    .into(binding.imageViewVenueLogo)
        }
    }

    /**
     * Loads baseUrl blurred with radius 50 into the header; a null URL leaves a flat empty-state
     * colour instead.
     */
    @SuppressLint("CheckResult")
    fun setTopBackgroundImage(baseUrl: String?) {
        if (baseUrl != null) {
            Glide.with(requireActivity()).load(baseUrl)
                    .apply(RequestOptions()
                            .transform(BlurTransformation(50))
                            .placeholder(R.color.event_list_empty_color)
                    )
                    .into(binding.firstEventImage)
        } else {
            binding.firstEventImage.setBackgroundColor(
                    UIUtils.getColor(resources, R.color.event_list_empty_color, null))
        }
    }

    override fun setVenueName(venueName: String?) {
        binding.textViewVenueName.text = venueName
    }

    /**
     * With an empty list the whole screen becomes the error panel, where only the description
     * differs between 404 and other codes. With rows shown and more pages left, the trailing row
     * is swapped through notifyItemInserted(true); otherwise nothing changes.
     */
    override fun displayErrorMessage(errorCode: Int) {
        if (adapter!!.itemCount == 0) {
            binding.followLayout.visibility = View.INVISIBLE
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            if (errorCode == 404) {
                binding.textViewNoContent.setText(R.string.message_error_isnt_right)
                binding.textViewNoContentDescription.setText(R.string.message_error_404_venue)
            } else {
                binding.textViewNoContent.setText(R.string.message_error_isnt_right)
                binding.textViewNoContentDescription.setText(R.string.message_error_description)
            }
            binding.imageViewError.setImageResource(R.drawable.page_error)
            binding.imageViewError.visibility = View.VISIBLE
            binding.imageViewVenueLogo.visibility = View.GONE
            binding.textViewRefresh.visibility = View.VISIBLE
        } else if (venueEventListPresenter!!.isNextList) {
            notifyItemInserted(true)
        }
    }

    /**
     * Always removes the last row first, so callers must have a placeholder in that position. On
     * true, a type 1 item takes the same index and the row is reported as changed because the
     * count is unchanged. On false the removal is reported at the new itemCount, which is the old
     * last index: 11 rows with the placeholder at 10 become 10 rows, giving notifyItemRemoved(10).
     */
    override fun notifyItemInserted(loadingMore: Boolean) {
        (binding.venueEventsList.adapter as EventItemArrayAdapter?)!!.removeItem(binding.venueEventsList.adapter!!.itemCount - 1)
        if (loadingMore) {
            val nullLoader = Item()
            nullLoader.type = 1
            (binding.venueEventsList.adapter as EventItemArrayAdapter?)!!.addItem(nullLoader)
            binding.venueEventsList.adapter!!.notifyItemChanged(binding.venueEventsList.adapter!!.itemCount - 1)
        } else {
            binding.venueEventsList.adapter!!.notifyItemRemoved(binding.venueEventsList.adapter!!.itemCount)
        }
    }

    override fun trackingList(index: Int, value: String?, trackingName: String) {}
    override fun onQueryDone() {
        binding.buttonFollow.isEnabled = true
    }

    override fun setPresenter(presenter: EventListContract.VenueEventListPresenter) {
        venueEventListPresenter = presenter
    }

    /**
     * Acts only while the list is empty. The description depends on the venue's own favourite
     * flag, and a null venue gets the default text.
     */
    override fun displayEmptyState(venue: Venue?) {
        if (adapter!!.itemCount == 0) {
            binding.textViewNoContent.setText(R.string.message_no_events_list_venue_page)
            if (venue != null && venue.isFavorite) {
                binding.textViewNoContentDescription.setText(R.string.message_we_will_let_you_know)
            } else {
                binding.textViewNoContentDescription.setText(R.string.message_no_event_description_venue)
            }
            binding.noContent.visibility = View.VISIBLE
        }
    }

    /**
     * Lets the presenter check whether the fragment is still attached before it touches views.
     */
    override fun isActive() = isAdded

    override fun closeActivity() {
        requireActivity().finish()
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    @Subscribe
    fun handle(updateNetworkState: BusStop.UpdateNetworkState) {
    }

    /**
     * While more pages remain, replaces the trailing row with a type 0 item and requests the same
     * offset again from the next-page link. A missing offset throws at the !! call.
     */
    @Subscribe
    fun handle(reStartPaginationEvent: BusStop.ReStartPaginationEvent) {
        if (activity != null) {
            if (venueEventListPresenter!!.isNextList) {
                val uri = Uri.parse(venueEventListPresenter!!.nextList)
                val offset = uri.getQueryParameter("offset")
                (binding.venueEventsList.adapter as EventItemArrayAdapter?)!!.removeItem(binding.venueEventsList.adapter!!.itemCount - 1)

                // Show loading state for more items
                val loadingMore = Item()
                loadingMore.type = 0
                (binding.venueEventsList.adapter as EventItemArrayAdapter?)!!.addItem(loadingMore)
                binding.venueEventsList.adapter!!.notifyItemChanged(binding.venueEventsList.adapter!!.itemCount - 1)
                venueEventListPresenter!!.getVenueEventList(offset!!.toInt())
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so events posted while the fragment is
     * paused are not delivered to it.
     */
    override fun onResume() {
        EventBus.getDefault().register(this)
        super.onResume()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

}
