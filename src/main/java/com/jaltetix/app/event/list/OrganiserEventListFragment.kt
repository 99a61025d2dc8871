/*
 * Shows one organiser's page: a logo over a blurred header, social link icons, a follow button and
 * a paged list of that organiser's events. The fragment is the passive view of a presenter that
 * has to be supplied through setPresenter before onCreateView, because onCreateView copies the
 * launch intent's extras into the presenter and init then asks it for the first page at offset 0.
 * The presenter answers through view methods such as addItemToAdapter, displayEmptyState,
 * displayErrorMessage and notifyItemInserted. Later pages are requested either by the adapter's
 * load-more listener or by a ReStartPaginationEvent from EventBus, and both read the offset query
 * parameter of the presenter's next-list URL. Follow state is the presenter's favourite flag, and
 * FavouritePromoterHelper sends each change out.
 */
package com.jaltetix.app.event.list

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
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.EventItemArrayAdapter
import com.jaltetix.app.database.EventRefHelper
import com.jaltetix.app.databinding.FragmentPromoterBinding
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.Event
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.model.FavouritePromoterHelper.RequestFinished
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.Promoter
import com.jaltetix.app.utils.BusStop.ReStartPaginationEvent
import com.jaltetix.app.utils.BusStop.UpdateNetworkState
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import jp.wasabeef.glide.transformations.BlurTransformation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the organiser list view contract and the favourite helper's RequestFinished callback,
 * so the follow click handler can pass this same instance as the helper's listener.
 */
class OrganiserEventListFragment :
    BaseFragment(),
    EventListContract.OrganiserEventListView,
    RequestFinished {
    /**
     * Set in onCreateView, so any use of binding before inflation throws through the !! in the
     * getter below.
     */
    private var _binding: FragmentPromoterBinding? = null
    val binding get() = _binding !!

    /**
     * Every use goes through !!, so setPresenter must have run before onCreateView, init or any
     * listener fires.
     */
    private var organiserEventListPresenter: EventListContract.OrganiserEventListPresenter? = null
    /**
     * The follow button's offset measured by setFollowGlobalListener; it stays 0 until that
     * listener runs, so until then any positive scroll counts as past it.
     */
    private var top = 0
    /**
     * Built in setRecyclerViewEndlessScrolling and handed to the adapter in init; it is null
     * before that.
     */
    private var onLoadMoreListener: EventItemArrayAdapter.OnLoadMoreListener? = null
    /**
     * Registered while the fragment is being constructed, which the Activity Result API requires
     * before the fragment is created.
     */
    private val startForOrganiserLoginResult =
        registerForActivityResult(
            StartActivityForResult(),
        ) { result ->
            val resultCode = result.resultCode
            // Only a successful login refreshes the flag from
            // FavouritePromoterHelper.checkIfFavorite; a cancelled login leaves it as it was.
            if (resultCode == Activity.RESULT_OK) {
                organiserEventListPresenter!!.isFavorite =
                    FavouritePromoterHelper.checkIfFavorite(
                        organiserEventListPresenter!!.getOrganiserId(),
                        activity,
                    )
            }
        }

    /**
     * Must run after onCreateView has pushed the intent extras into the presenter, because the
     * adapter is built from the presenter's tracking name, ref and organiser id, and the last step
     * requests the first page.
     */
    private fun init() {
        // Passing true enables the button; its colours and text follow whatever favourite flag the
        // presenter holds at this point.
        changeFavoriteIcon(true)
        // SRC_IN keeps the spinner's shape and alpha but replaces its colour with the theme's
        // primary colour.
        val filter =
            PorterDuffColorFilter(
                UIUtils.getColor(requireActivity(), R.color.theme_primary, null),
                PorterDuff.Mode.SRC_IN,
            )
        binding.progressBar2.indeterminateDrawable.colorFilter = filter
        // A tap retries only while the refresh text is showing, which displayErrorMessage turns on
        // only for non-404 errors; the retry restores the loading state and reloads from offset 0.
        binding.noContent.setOnClickListener {
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                binding.imageViewError.visibility = View.GONE
                binding.imageViewVenueLogo.visibility = View.VISIBLE
                organiserEventListPresenter!!.getOrganiserEventList(0)
            }
        }
        // A plain header colour until setTopBackgroundImage loads a blurred image or sets the same
        // colour again.
        binding.firstEventImage.setBackgroundColor(
            UIUtils.getColor(
                resources,
                R.color.event_list_empty_color,
                null,
            ),
        )
        binding.venueEventsList.layoutManager = LinearLayoutManager(activity)
        // The adapter starts empty; rows arrive only through addItemToAdapter and the placeholder
        // handling below.
        binding.venueEventsList.adapter = EventItemArrayAdapter(
            ArrayList(),
            requireActivity(),
            binding.venueEventsList,
            binding.mainScroll,
            organiserEventListPresenter!!.getTrackingName(),
            organiserEventListPresenter!!.getRef(),
            organiserEventListPresenter!!.getOrganiserId(),
        )
        // With nested scrolling off, the list moves as part of mainScroll, which is why the
        // toolbar logic listens to mainScroll's scroll changes.
        binding.venueEventsList.isNestedScrollingEnabled = false
        // Compares scrollY with top: with top 400, scrollY 401 gives setToolbarColor(1) and 399
        // gives setToolbarColor(0); exactly 400 leaves the colour alone. The activity check skips
        // callbacks that arrive after the fragment has detached.
        binding.mainScroll.viewTreeObserver.addOnScrollChangedListener {
            if (activity != null) {
                if (binding.mainScroll.scrollY > top) {
                    (activity as EventHolderActivity).setToolbarColor(1)
                } else if (binding.mainScroll.scrollY < top) {
                    (activity as EventHolderActivity).setToolbarColor(0)
                }
            }
        }
        binding.buttonFollow.setOnClickListener {
            // Taps are ignored while the first page is still loading.
            if (binding.loadingContent.visibility != View.VISIBLE) {
                // A logged-out user is sent to LoginActivity instead; after a successful login the
                // launcher refreshes the favourite flag, and the user has to tap again to follow.
                if (FixrPref.isLoggedIn) {
                    val promoter =
                        organiserEventListPresenter!!.getOrganiser()
                    // If the presenter has no organiser yet, the tap does nothing.
                    if (promoter != null) {
                        val favoritePromoterHelper =
                            FavouritePromoterHelper(
                                requireActivity(),
                                this,
                            )
                        // Following goes through a confirmation dialog, while unfollowing happens
                        // at once; both paths then run the same steps in the same order.
                        if (!organiserEventListPresenter!!.isFavorite()) {
                            val materialDialog =
                                MaterialDialog(requireContext())
                            materialDialog.title(R.string.header_follow_organiser)
                            materialDialog.message(R.string.message_favorite)
                            materialDialog.positiveButton(
                                R.string.button_agree,
                                null,
                            ) {
                                // Flips the flag first, so the icon, the helper call and the
                                // description below all see the new state.
                                organiserEventListPresenter!!.let {
                                    it.isFavorite =
                                        !it.isFavorite()
                                    // Passing false disables the button while the request runs;
                                    // onQueryDone turns it back on.
                                    changeFavoriteIcon(false)
                                    favoritePromoterHelper.onFavoritePress(
                                        promoter,
                                        it.isFavorite(),
                                    )
                                    // Uses the same description choice as displayEmptyState, so
                                    // the empty-state text matches the new follow state.
                                    if (it.isFavorite()) {
                                        binding.textViewNoContentDescription.setText(
                                            R.string.message_we_will_let_you_know,
                                        )
                                    } else {
                                        binding.textViewNoContentDescription.setText(
                                            R.string.message_no_event_description_promoter,
                                        )
                                    }
                                }
                            }
                            materialDialog.negativeButton(R.string.button_cancel)
                            materialDialog.show()
                        } else {
                            organiserEventListPresenter!!.let {
                                it.isFavorite =
                                    !it.isFavorite()
                                changeFavoriteIcon(false)
                                favoritePromoterHelper.onFavoritePress(
                                    promoter,
                                    it.isFavorite(),
                                )
                                if (it.isFavorite()) {
                                    binding.textViewNoContentDescription.setText(
                                        R.string.message_we_will_let_you_know,
                                    )
                                } else {
                                    binding.textViewNoContentDescription.setText(
                                        R.string.message_no_event_description_promoter,
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // The two extras are passed to LoginActivity, and the result comes back
                    // through startForOrganiserLoginResult.
                    val intent =
                        Intent(
                            activity,
                            LoginActivity::class.java,
                        )
                    intent.putExtra("tag", "login")
                    intent.putExtra("activity", "result")
                    startForOrganiserLoginResult.launch(intent)
                }
            }
        }
        // The listener has to exist before the next statement, which hands it to the adapter
        // through !!.
        setRecyclerViewEndlessScrolling()
        (binding.venueEventsList.adapter as EventItemArrayAdapter).setOnLoadMoreListener(
            onLoadMoreListener!!,
        )
        // Offset 0 requests the first page; later pages use the offset taken from the next-list
        // URL.
        organiserEventListPresenter!!.getOrganiserEventList(0)
    }

    /**
     * Wraps paging in a listener that the adapter calls; it fetches a page only when the presenter
     * reports a next list.
     */
    private fun setRecyclerViewEndlessScrolling() {
        onLoadMoreListener = object : EventItemArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (organiserEventListPresenter!!.isNextList()) {
                    val nextUri = Uri.parse(organiserEventListPresenter!!.nextList)
                    // For a next list ending in ?offset=20 this yields "20"; if the parameter is
                    // missing, the !! throws, and a non-numeric value makes Integer.valueOf throw
                    // NumberFormatException.
                    val nextOffset = nextUri.getQueryParameter("offset")!!
                    // Placeholder row shown while the next page loads
                    (binding.venueEventsList.adapter as EventItemArrayAdapter).addItem(Item())
                    // Only the appended placeholder row is announced, so the existing rows are not
                    // redrawn.
                    binding.venueEventsList.adapter!!.notifyItemInserted(
                        binding.venueEventsList.adapter!!.itemCount - 1,
                    )
                    organiserEventListPresenter!!.getOrganiserEventList(
                        Integer.valueOf(nextOffset)!!,
                    )
                }
            }
        }
    }

    /**
     * Appends the batch after any existing rows, redraws the whole list and calls setLoaded on the
     * adapter; an empty batch still reaches both calls.
     */
    override fun addItemToAdapter(eventList: List<Event>) {
        for (event in eventList) {
            (binding.venueEventsList.adapter as EventItemArrayAdapter).addItem(
                event,
            )
        }
        binding.venueEventsList.adapter!!.notifyDataSetChanged()
        (binding.venueEventsList.adapter as EventItemArrayAdapter).setLoaded()
    }

    /**
     * The build code comes from Utils for the current host activity.
     */
    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * The enabled argument only controls clicks. A favourite organiser gets the rounded outline,
     * theme text colour and unfollow label; any other gets the dark ripple, white text and follow
     * label.
     */
    override fun changeFavoriteIcon(enabled: Boolean) {
        binding.buttonFollow.isEnabled = enabled
        if (organiserEventListPresenter!!.isFavorite()) {
            binding.buttonFollow.setBackgroundResource(
                R.drawable.event_details_rounded_shape,
            )
            binding.buttonFollow.setTextColor(
                UIUtils.getColor(
                    requireContext(),
                    R.color.theme_primary_text_color,
                    null,
                ),
            )
            binding.buttonFollow.setText(R.string.button_unfollow)
        } else {
            binding.buttonFollow.setBackgroundResource(
                R.drawable.btn_ripple_dark_theme_default_rounded,
            )
            binding.buttonFollow.setTextColor(
                UIUtils.getColor(
                    requireContext(),
                    R.color.white,
                    null,
                ),
            )
            binding.buttonFollow.setText(R.string.button_follow_organiser)
        }
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    override fun closeActivity() {
        requireActivity().finish()
    }

    /**
     * Acts only while the list has no rows; a non-null organiser marked favourite gets the
     * we-will-let-you-know description, and anything else, including null, gets the default one.
     */
    override fun displayEmptyState(organiser: Promoter?) {
        if (binding.venueEventsList.adapter!!.itemCount == 0) {
            binding.textViewNoContent.setText(
                R.string.message_no_events_list_venue_page,
            )
            if (organiser != null && organiser.isFavorite()) {
                binding.textViewNoContentDescription.setText(
                    R.string.message_we_will_let_you_know,
                )
            } else {
                binding.textViewNoContentDescription.setText(
                    R.string.message_no_event_description_promoter,
                )
            }
            binding.noContent.visibility = View.VISIBLE
        }
    }

    /**
     * With no rows, the error panel replaces the page. A 404 shows its own description and no
     * refresh text, and any other code shows the refresh text that arms the retry tap in init.
     * With rows present, the error came from a later page, and notifyItemInserted(true) turns the
     * trailing placeholder into a type 1 row.
     */
    override fun displayErrorMessage(responseCode: Int) {
        if (binding.venueEventsList.adapter!!.itemCount == 0) {
            binding.followLayout.visibility = View.GONE
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            if (responseCode == 404) {
                binding.textViewNoContent.setText(R.string.message_error_isnt_right)
                binding.textViewNoContentDescription.setText(R.string.message_error_404_organiser)
            } else {
                binding.textViewNoContent.setText(R.string.message_error_isnt_right)
                binding.textViewNoContentDescription.setText(R.string.message_error_description)
                binding.textViewRefresh.visibility = View.VISIBLE
            }
            binding.imageViewError.setImageResource(R.drawable.page_error)
            binding.imageViewError.visibility = View.VISIBLE
            binding.imageViewVenueLogo.visibility = View.GONE
        } else {
            if (organiserEventListPresenter!!.isNextList()) {
                notifyItemInserted(true)
            }
        }
    }

    /**
     * Does nothing unless the presenter has an organiser whose socials are set. Each of the six
     * links is hidden when its URL is null or empty, and otherwise shown with a click that opens
     * it through ACTION_VIEW. For example, if only the website is set, five icons are GONE, the
     * web icon shows and the container becomes visible.
     */
    override fun displaySocialLinks() {
        organiserEventListPresenter!!.getOrganiser()?.takeIf { it.socials != null }?.let { organiser ->
            var socialLinkDisplayed = false
            if (organiser.socials!!.organiserFacebookUrl.isNullOrEmpty()) {
                binding.imageViewFacebook.visibility = View.GONE
            } else {
                binding.imageViewFacebook.visibility = View.VISIBLE
                // The click reads the URL from organiser.socials when it runs, not when the
                // listener is set.
                binding.imageViewFacebook.setOnClickListener {
                    val webIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(organiser.socials!!.organiserFacebookUrl),
                        )
                    ContextCompat.startActivity(requireContext(), webIntent, null)
                }
                socialLinkDisplayed = true
            }

            if (organiser.socials!!.organiserInstagramUrl.isNullOrEmpty()) {
                binding.imageViewInstagram.visibility = View.GONE
            } else {
                binding.imageViewInstagram.visibility = View.VISIBLE
                binding.imageViewInstagram.setOnClickListener {
                    val webIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(organiser.socials!!.organiserInstagramUrl),
                        )
                    ContextCompat.startActivity(requireContext(), webIntent, null)
                }
                socialLinkDisplayed = true
            }

            if (organiser.socials!!.organiserSnapchatUrl.isNullOrEmpty()) {
                binding.imageViewSnapchat.visibility = View.GONE
            } else {
                binding.imageViewSnapchat.visibility = View.VISIBLE
                binding.imageViewSnapchat.setOnClickListener {
                    val webIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(organiser.socials!!.organiserSnapchatUrl),
                        )
                    ContextCompat.startActivity(requireContext(), webIntent, null)
                }
                socialLinkDisplayed = true
            }

            if (organiser.socials!!.organiserTiktokUrl.isNullOrEmpty()) {
                binding.imageViewTiktok.visibility = View.GONE
            } else {
                binding.imageViewTiktok.visibility = View.VISIBLE
                binding.imageViewTiktok.setOnClickListener {
                    val webIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(organiser.socials!!.organiserTiktokUrl),
                        )
                    ContextCompat.startActivity(requireContext(), webIntent, null)
                }
                socialLinkDisplayed = true
            }

            if (organiser.socials!!.organiserTwitterUrl.isNullOrEmpty()) {
                binding.imageViewTwitter.visibility = View.GONE
            } else {
                binding.imageViewTwitter.visibility = View.VISIBLE
                binding.imageViewTwitter.setOnClickListener {
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(organiser.socials!!.organiserTwitterUrl))
                    ContextCompat.startActivity(requireContext(), webIntent, null)
                }
                socialLinkDisplayed = true
            }

            if (organiser.socials!!.organiserWebsiteUrl.isNullOrEmpty()) {
                binding.imageViewWeb.visibility = View.GONE
            } else {
                binding.imageViewWeb.visibility = View.VISIBLE
                binding.imageViewWeb.setOnClickListener {
                    val webIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(organiser.socials!!.organiserWebsiteUrl),
                        )
                    ContextCompat.startActivity(requireContext(), webIntent, null)
                }
                socialLinkDisplayed = true
            }

            // The container is shown only if at least one link passed its check above.
            if (socialLinkDisplayed) {
                binding.layoutSocialLinks.visibility = View.VISIBLE
            } else {
                binding.layoutSocialLinks.visibility = View.GONE
            }
        }
    }

    /**
     * Reports isAdded, so the presenter can check whether the fragment is still attached before it
     * touches the view.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    override fun makeFollowVisible() {
        binding.followLayout.visibility = View.VISIBLE
    }

    /**
     * Always removes the last row first, which is the placeholder added by load-more. With a next
     * list, a type 1 row goes back at the same index, so 21 rows drop to 20 and return to 21, and
     * notifyItemChanged(20) fires. Without one, 21 rows drop to 20 and notifyItemRemoved(20) names
     * the old last index.
     */
    override fun notifyItemInserted(isNextList: Boolean) {
        (binding.venueEventsList.adapter as EventItemArrayAdapter)?.removeItem(
            binding.venueEventsList.adapter!!.itemCount -
                1,
        )
        if (isNextList) {
            val item = Item()
            item.type = 1
            (binding.venueEventsList.adapter as EventItemArrayAdapter).addItem(
                item,
            )
            binding.venueEventsList.adapter!!.notifyItemChanged(
                binding.venueEventsList.adapter!!.itemCount - 1,
            )
        } else {
            binding.venueEventsList.adapter!!.notifyItemRemoved(
                binding.venueEventsList.adapter!!.itemCount,
            )
        }
    }

    /**
     * Inflates the layout, copies the launch extras into the presenter, then runs init. Without
     * extras the presenter keeps its own defaults. A missing id becomes 0 and a missing name
     * becomes an empty string, while the tracking name and API query may stay null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentPromoterBinding.inflate(inflater, container, false)
        val view = binding.root
        if (requireActivity().intent.extras != null) {
            organiserEventListPresenter!!.setOrganiserId(requireActivity().intent.extras!!.getInt("resultElementId", 0))
            organiserEventListPresenter!!.setOrganiserName(
                requireActivity().intent.extras!!.getString(
                    "resultElementName",
                    "",
                ),
            )
            organiserEventListPresenter!!.setTrackingName(requireActivity().intent.extras!!.getString("tracker"))
            organiserEventListPresenter!!.setApiQuery(requireActivity().intent.extras!!.getString("resultElementCategoryEndPoint"))
            (activity as EventHolderActivity?)!!.setToolBarTitle("")
            val query = requireActivity().intent.extras!!.getString("query_param")
            // The ref is only overwritten when the intent carries a query_param.
            if (query != null) {
                organiserEventListPresenter!!.setRef(query)
            }
        }
        init()
        return view
    }

    override fun onPause() {
        // Pairs with the register call in onResume, so the subscribers receive events only while
        // the fragment is resumed, and each registration is matched before the next one.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe()
    fun handle(updateNetworkState: UpdateNetworkState) {
    }

    /**
     * Re-enables the follow button that changeFavoriteIcon(false) disabled while the follow
     * request was running.
     */
    override fun onQueryDone() {
        binding.buttonFollow.isEnabled = true
    }

    override fun onResume() {
        // EventBus rejects registering the same subscriber twice, and the matching unregister in
        // onPause keeps the calls balanced.
        EventBus.getDefault().register(this)
        super.onResume()
    }

    override fun removeLoadingState() {
        binding.loadingContent.visibility = View.GONE
    }

    /**
     * Reads the stored ref for this organiser through a new EventRefHelper on each call.
     */
    override fun retrieveOrganiserRefLink(organiserId: Int): String? {
        val helper = EventRefHelper(
            requireContext(),
        )
        return helper.getOrganiserRef(organiserId)
    }

    /**
     * A one-shot listener that removes itself on the first layout pass and then stores the follow
     * button's relative top, which the scroll listener compares against. Removing it stops the
     * value from being recomputed on every later layout.
     */
    override fun setFollowGlobalListener() {
        binding.buttonFollow.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.buttonFollow.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    top = UIUtils.getRelativeTop(binding.buttonFollow)
                }
            },
        )
    }

    /**
     * Loads the logo at 480x480 with a placeholder. The header background is started from the
     * listener whether the logo loads or fails, so it always waits for the logo request to finish.
     * Returning false lets Glide carry on with its normal handling of the target.
     */
    override fun setOrganiserLogo(
        url: String?,
        backgroundUrl: String?,
    ) {
        binding.imageViewVenueLogo.visibility = View.VISIBLE
        Glide.with(requireActivity())
            .load(url)
            .apply(RequestOptions().placeholder(R.drawable.placeholder_organiser).override(480, 480))
            .listener(
                object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        setTopBackgroundImage(backgroundUrl)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        setTopBackgroundImage(backgroundUrl)
                        return false
                    }
                },
            )
            .into(binding.imageViewVenueLogo)
    }

    override fun setOrganiserName(organiserName: String) {
        binding.textViewVenueName.text = organiserName
    }

    /**
     * refUrl has to be non-null here, because the !! throws before anything is stored.
     */
    override fun setOrganiserRefLink(
        organiserId: Int,
        refUrl: String?,
    ) {
        val helper = EventRefHelper(requireContext())
        helper.setOrganiserRef(organiserId, refUrl!!)
    }

    /**
     * Must be called before the fragment's view is created, since every other method reads this
     * field through !!.
     */
    override fun setPresenter(presenter: EventListContract.OrganiserEventListPresenter) {
        this.organiserEventListPresenter = presenter
    }

    /**
     * A non-null URL is loaded blurred with radius 50, using the empty colour as its placeholder;
     * a null URL gets that colour as a plain background.
     */
    fun setTopBackgroundImage(backgroundUrl: String?) {
        if (backgroundUrl != null) {
            Glide.with(requireActivity())
                .load(backgroundUrl)
                .apply(
                    RequestOptions()
                        .transform(BlurTransformation(50))
                        .placeholder(R.color.event_list_empty_color),
                )
                .into(binding.firstEventImage)
        } else {
            binding.firstEventImage.setBackgroundColor(
                UIUtils.getColor(
                    resources,
                    R.color.event_list_empty_color,
                    null,
                ),
            )
        }
    }

    /**
     * Hands the current ref to the adapter.
     */
    override fun updateCurrentRefAdapter(ref: String?) {
        (binding.venueEventsList.adapter as EventItemArrayAdapter).setCurrentRef(ref)
    }

    /**
     * Runs only while the fragment is registered, that is between onResume and onPause. Unlike
     * load-more, it replaces the trailing row with a type 0 row instead of appending one, so the
     * row count stays the same: 21 rows remain 21. It then reloads from the next list's offset,
     * and a missing offset throws through the !!.
     */
    @Subscribe
    fun handle(reStartPaginationEvent: ReStartPaginationEvent) {
        if (activity != null) {
            if (organiserEventListPresenter!!.isNextList()) {
                val nextUri = Uri.parse(organiserEventListPresenter!!.nextList)
                val nextOffset = nextUri.getQueryParameter("offset")
                (binding.venueEventsList.adapter as EventItemArrayAdapter).removeItem(
                    binding.venueEventsList.adapter!!.itemCount - 1,
                )
                val item = Item()
                item.type = 0
                (binding.venueEventsList.adapter as EventItemArrayAdapter).addItem(
                    item,
                )
                binding.venueEventsList.adapter!!.notifyItemChanged(
                    binding.venueEventsList.adapter!!.itemCount - 1,
                )
                organiserEventListPresenter!!.getOrganiserEventList(
                    Integer.valueOf(nextOffset!!)!!,
                )
            }
        }
    }
}
