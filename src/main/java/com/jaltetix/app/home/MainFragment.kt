/*
 * Builds the home screen as one vertical RecyclerView driven by HomeItemArrayAdapter, with fixed
 * sections and, for logged-in users, a "your events" section at the top. init() creates the
 * helper, listeners and a new adapter, and runs again after a login from the recommended tab, a
 * helper update callback, or a login-state change seen in onResume. mainPresenter is lateinit and
 * only assigned in setPresenter, so onCreateView constructs MainPresenter with this view just
 * before init reads it. The presenter pushes server ticket data back through updateYourEventsList.
 * A location-picker result updates the location row and reloads the location-dependent lists
 * currently on screen.
 */
package com.jaltetix.app.home

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.HomeItemArrayAdapter
import com.jaltetix.app.databinding.FragmentMainBinding
import com.jaltetix.app.login.LoginActivity
import com.jaltetix.app.model.BrowseEventListItem
import com.jaltetix.app.model.HomeAdapterHelper
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.PopularEventListItem
import com.jaltetix.app.model.PrismicFeaturedItem
import com.jaltetix.app.model.TicketHelper
import com.jaltetix.app.model.UserTicket
import com.jaltetix.app.model.YourEventListItem
import com.jaltetix.app.model.YourLocationItem
import com.jaltetix.app.search.SearchPlaceActivity
import com.jaltetix.app.setting.SettingListActivity
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainFragment : BaseFragment(), MainContract.MainView {

    private var _binding: FragmentMainBinding? = null
    /**
     * Dereferences _binding with !!, so any access before onCreateView inflates the layout throws.
     */
    private val binding get() = _binding!!

    private lateinit var mainPresenter: MainContract.MainPresenter
    private lateinit var homeAdapterHelper: HomeAdapterHelper
    private lateinit var updateListListener: HomeAdapterHelper.UpdateListListener
    private lateinit var updateRecommendedListener: HomeItemArrayAdapter.UpdateRecommendedListener
    private lateinit var updateYourLocationListener: HomeItemArrayAdapter.UpdateYourLocationListener

    /**
     * Each call replaces the helper, the listeners and the adapter, so every section is bound
     * again from scratch rather than patched in place.
     */
    private fun init() {
        homeAdapterHelper = HomeAdapterHelper(requireActivity())
        updateListListener = object : HomeAdapterHelper.UpdateListListener {
            override fun updateUI() {
                // init touches binding and requireActivity, so a late callback must not rebuild
                // once the fragment is no longer added.
                if (isActive() && !isDetached) {
                    init()
                }
            }
        }
        homeAdapterHelper.setUpdateListListener(updateListListener)
        updateRecommendedListener = object : HomeItemArrayAdapter.UpdateRecommendedListener {
            override fun startLoginActivity() {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("tag", "login")
                intent.putExtra("activity", "featured")


                // The outcome comes back to startForRecommendedResult, which rebuilds the list
                // only on RESULT_OK while logged in.
                startForRecommendedResult.launch(intent)
            }
        }

        updateYourLocationListener = object : HomeItemArrayAdapter.UpdateYourLocationListener {
            override fun startLocationActivity() {
                val intent = Intent(activity, SearchPlaceActivity::class.java)
                startForLocationResult.launch(intent)
            }
        }


        /**
         * RecyclerView
         */
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        layoutManager.isItemPrefetchEnabled = false
        binding.homeList.layoutManager = layoutManager
        binding.homeList.setHasFixedSize(true)
        binding.homeList.isNestedScrollingEnabled = true
        // Starts empty; the section list is built below and handed over through setItems before
        // the adapter is attached.
        val adapter = HomeItemArrayAdapter(ArrayList(), homeAdapterHelper)

        /**
         * Orders
         */
        val homeItems: MutableList<Item> = ArrayList()
        // Locally stored tickets are shown at once, and getYourEventsData(0) then asks the
        // presenter for server data. For example, a logged-in user with tickets gets 5 sections
        // and a logged-out user gets 4.
        if (FixrPref.isLoggedIn) {
            /*
         * add Your Events
         */
            val ticketHelper = TicketHelper(context)
            val yourEvents = YourEventListItem()
            yourEvents.results = mainPresenter.setBookingList(ticketHelper.getUserTickets() as ArrayList<UserTicket>)
            // A null or empty booking list leaves the section out instead of adding an empty row.
            if (yourEvents.results != null && !yourEvents.results!!.isEmpty()) {
                homeItems.add(yourEvents)
            }
            /*
         * check upcoming events from server
         */
            mainPresenter.getYourEventsData(0)
        }

        // These four sections are always added, in this order, after the optional your-events
        // section.
        homeItems.add(PrismicFeaturedItem())
        homeItems.add(YourLocationItem())
        homeItems.add(PopularEventListItem())
        homeItems.add(BrowseEventListItem())
        adapter.setItems(homeItems)
        binding.homeList.adapter = adapter
        // The listeners are set on the new adapter, so its login and location prompts call back
        // into this fragment's launchers.
        adapter.setUpdateYourLocationListener(updateYourLocationListener)
        adapter.setUpdateRecommendedListener(updateRecommendedListener)
    }


    /**
     * Refreshes only the your-events section of the existing adapter. Unlike init, it checks
     * neither login nor emptiness before passing the result to setYourEvents.
     */
    private fun resetYourEvents() {

        /*
         * add Your Events
         */

        val ticketHelper = TicketHelper(context)
        val yourEvents = YourEventListItem()
        yourEvents.results = mainPresenter.setBookingList(ticketHelper.getUserTickets() as ArrayList<UserTicket>)
        (binding.homeList.adapter as HomeItemArrayAdapter).setYourEvents(yourEvents)
    }

    override fun setPresenter(presenter: MainContract.MainPresenter) {
        mainPresenter = presenter
    }

    override fun getTicketHelper(): TicketHelper {
        // Returns a new helper on every call rather than a shared instance.
        return TicketHelper(context)
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    override fun isActive(): Boolean {
        // Means only "attached to an activity"; callers pair it with !isDetached where the binding
        // must exist.
        return isAdded
    }

    override fun updateYourEventsList(results: List<List<UserTicket>>?) {
        // A null result leaves the current your-events section untouched; a non-null one, even if
        // empty, replaces it.
        if (results != null) {
            val yourEvents = YourEventListItem()
            yourEvents.results = results
            (binding.homeList.adapter as HomeItemArrayAdapter).setYourEvents(yourEvents)
        }
    }

    /**
     * Registered in a property initializer so registration happens while the fragment is
     * constructed, which the Activity Result API requires, before the fragment is created.
     */
    private val startForRecommendedResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Rebuilding only when logged in avoids redrawing if the login screen returned OK
                // without signing in.
                if (FixrPref.isLoggedIn && isActive() && !isDetached) {
                    init()
                }
            }
        }


    private val startForLocationResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                var cityName: String? = null
                // With no result data the location row keeps its value, but the lists below are
                // still reloaded.
                if (data != null) {
                    cityName = data.getStringExtra("currentCity")
                    (binding.homeList.adapter as HomeItemArrayAdapter).setYourLocation(
                        cityName, requireContext()
                    )
                }
                val count = binding.homeList.adapter!!.itemCount
                // Reload the location-dependent lists that are currently on screen
                for (position in 0..count) {
                    // This returns null for rows that are not currently laid out, so only
                    // on-screen holders pass the type checks.
                    val holder = binding.homeList.findViewHolderForAdapterPosition(position)
                    if (holder is HomeItemArrayAdapter.ViewHolderBrowse) {
                        // Each tab reloads its own list through the helper: 0 this week, 1
                        // recommended, 2 online, 3 free. Clearing the adapter first drops the old
                        // rows while the new ones load.
                        when (holder.tabView.getSelectedTabPosition()) {
                            0 -> {
                                holder.mRecyclerView.setAdapter(null)
                                holder.mRecyclerView.setVisibility(View.VISIBLE)
                                holder.layoutLogin.setVisibility(View.GONE)
                                homeAdapterHelper.setBrowseThisWeekEventList(holder)
                            }

                            1 -> {
                                holder.mRecyclerView.setAdapter(null)
                                // Recommended needs a session; otherwise the list is hidden and
                                // the prompt's button starts the same login flow as the adapter's
                                // listener.
                                if (FixrPref.isLoggedIn) {
                                    homeAdapterHelper.setBrowseRecommendedEventList(holder)
                                } else {
                                    holder.mRecyclerView.setVisibility(View.GONE)
                                    holder.layoutLogin.setVisibility(View.VISIBLE)
                                    holder.buttonLogin.setOnClickListener { v ->
                                        updateRecommendedListener.startLoginActivity()
                                    }
                                }
                            }

                            2 -> {
                                holder.mRecyclerView.setAdapter(null)
                                holder.mRecyclerView.setVisibility(View.VISIBLE)
                                holder.layoutLogin.setVisibility(View.GONE)
                                homeAdapterHelper.setBrowseOnlineEventList(holder)
                            }

                            3 -> {
                                holder.mRecyclerView.setAdapter(null)
                                holder.mRecyclerView.setVisibility(View.VISIBLE)
                                holder.layoutLogin.setVisibility(View.GONE)
                                homeAdapterHelper.setBrowseFreeEventList(holder)
                            }
                        }

                    } else if (holder is HomeItemArrayAdapter.ViewHolderPopular) {
                        // The popular row has no tabs, so it is simply cleared and reloaded for
                        // the new location.
                        holder.mRecyclerView.setAdapter(null)
                        homeAdapterHelper.setPopularEventList(holder)
                    }
                }
            }
        }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMainBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // The instance is not kept here; this fragment only reaches it through the mainPresenter
        // assigned in setPresenter.
        MainPresenter(this)
        init()


        return root
    }

    override fun onResume() {
        // Login can change in other activities, so the sign-in item's visibility is re-synced each
        // time the fragment resumes.
        val item = binding.toolbarActionbar.menu.findItem(R.id.menu_sign_in)
        item?.setVisible(!FixrPref.isLoggedIn)
        // The flag is cleared after the rebuild so it fires once per change.
        if (FixrPref.hasLoginStateChanged) {
            init()
            FixrPref.setHasLoginStateChanged(false)
        }
        // Both blocks can run in one resume; init has then already rebuilt your events, and this
        // reloads that section from local tickets.
        if (FixrPref.isYourEventsRefresh) {
            FixrPref.setIsYourEventRefresh(false)
            resetYourEvents()
        }
        super.onResume()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu is inflated here, and onResume runs later, so its findItem lookups see these
        // items.
        binding.toolbarActionbar.inflateMenu(R.menu.menu_home)
        val settings = binding.toolbarActionbar.menu.findItem(R.id.menu_settings)
        val drawable = settings.icon
        val color = UIUtils.getColor(resources, R.color.theme_primary_text_color, null)
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        // mutate() gives this icon its own drawable state, so the tint does not spread to other
        // users of the same drawable resource.
        drawable!!.mutate().colorFilter = filter
        // Dispatchers.Main queues the block instead of running it inline, so the title is cleared
        // after onViewCreated returns.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                binding.toolbarActionbar.title = null
            }
        }
        val signIn = binding.toolbarActionbar.menu.findItem(R.id.menu_sign_in)
        signIn.isVisible = !FixrPref.isLoggedIn

        // Each handled item returns true; unknown items return false so the toolbar's default
        // handling still applies.
        binding.toolbarActionbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_settings -> {
                    startActivity(
                        Intent(
                            requireContext(),
                            SettingListActivity::class.java
                        )
                    )
                    true
                }

                R.id.menu_sign_in -> {
                    val intent2 = Intent(requireContext(), LoginActivity::class.java)
                    intent2.putExtra("tag", "login")
                    // Same login screen as the recommended flow but with a different "activity"
                    // extra. It is started without a result callback, so any refresh relies on the
                    // FixrPref flags checked in onResume.
                    intent2.putExtra("activity", "profile")
                    startActivity(intent2)
                    true
                }

                else -> false
            }
        }

    }

}
