/*
 * Shows organiser search results as a paged list in a RecyclerView. It asks the presenter for
 * pages through getData, and the presenter sends results back through the view callbacks. The
 * presenter's nextList holds a URL whose "offset" query parameter drives each next request. A
 * placeholder Item added to the end of the adapter acts as a loading card until data or an error
 * arrives. Choosing a category filter in FilterActivity replaces the adapter and restarts from
 * offset 0. setPresenter must run before onCreateView, because every presenter access is
 * force-unwrapped.
 */
package com.jaltetix.app.search.extended

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.SearchOrganiserItemArrayAdapter
import com.jaltetix.app.adapter.SearchOrganiserItemArrayAdapter.OnLoadMoreListener
import com.jaltetix.app.databinding.FragmentSearchExtendedPromoterBinding
import com.jaltetix.app.model.Item
import com.jaltetix.app.model.SearchOrganiserList
import com.jaltetix.app.search.FilterActivity
import com.jaltetix.app.search.extended.SearchExtendedContract.SearchExtendedOrganiserPresenter
import com.jaltetix.app.search.extended.SearchExtendedContract.SearchExtendedOrganiserView
import com.jaltetix.app.utils.BusStop.ReStartPaginationEvent
import com.jaltetix.app.utils.BusStop.UpdateNetworkState
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchExtendedOrganiserFragment : BaseFragment(), SearchExtendedOrganiserView {

    /**
     * Assigned only by setPresenter; every use unwraps it with !!, so it must be set before the
     * view is created.
     */
    private var searchExtendedOrganiserPresenter: SearchExtendedOrganiserPresenter? = null
    /**
     * Null or empty means no category filter. The same list is sent with every getData call and
     * handed back to FilterActivity.
     */
    private var categoryIdList: ArrayList<Int>? = null
    /**
     * Captured in onCreateOptionsMenu; the filter result handler force-unwraps it to swap the
     * filter icon.
     */
    private var menu: Menu? = null
    private var _binding: FragmentSearchExtendedPromoterBinding? = null

    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * Rebuilt by setRecyclerViewEndlessScrolling before it is attached to each new adapter.
     */
    private var onLoadMoreListener: OnLoadMoreListener? = null

    /**
     * Declared as a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires.
     */
    private val startForFilterResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val resultCode = result.resultCode
        val data = result.data
        // A cancelled or other result leaves both the list and the current filter untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Handle the Intent
            if (data != null) {
                // A null or empty list means no category filter was chosen, which is shown with
                // the plain filter icon.
                categoryIdList = data.getIntegerArrayListExtra("filterCategoryId")
                if (categoryIdList.isNullOrEmpty()) {
                    menu!!.findItem(R.id.menu_filter).setIcon(R.drawable.ic_filter)
                } else {
                    menu!!.findItem(R.id.menu_filter).setIcon(R.drawable.ic_filter_active)
                }
                // A new empty adapter drops all pages loaded under the old filter, so the filtered
                // results start from the top.
                binding.profileVenueList.adapter = SearchOrganiserItemArrayAdapter(
                    ArrayList(), requireActivity(), binding.profileVenueList
                )

                setRecyclerViewEndlessScrolling()
                (binding.profileVenueList.adapter as SearchOrganiserItemArrayAdapter?)!!
                    .setOnLoadMoreListener(onLoadMoreListener!!)

                // Clearing nextList makes onLoadMore a no-op until the presenter stores a new
                // value from the fresh query.
                searchExtendedOrganiserPresenter!!.nextList = null
                setLoadingPanel(View.VISIBLE)
                getData(0, categoryIdList)
            }
        }
    }

    /**
     * Single path for page requests; offset 0 always means the first page.
     */
    private fun getData(offset: Int, categoryIdList: List<Int>?) {
        searchExtendedOrganiserPresenter!!.getSearchResult(offset, categoryIdList)
    }

    /**
     * init recycler view and adapter
     * load the first page of the list
     */
    private fun init() {
        binding.progressBar2.indeterminateDrawable.colorFilter = PorterDuffColorFilter(
            UIUtils.getColor(
                resources,
                R.color.theme_primary,
                null
            ), PorterDuff.Mode.SRC_IN
        )

        // Only acts when the refresh label is visible, which displayErrorView turns on. It hides
        // the error panel and reloads from the first page.
        binding.noContent.setOnClickListener { v: View? ->
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                getData(0, categoryIdList)
            }
        }
        binding.profileVenueList.layoutManager = LinearLayoutManager(activity)
        binding.profileVenueList.setHasFixedSize(true)
        binding.profileVenueList.adapter =
            SearchOrganiserItemArrayAdapter(ArrayList(), requireActivity(), binding.profileVenueList)

        // The listener must exist before this point, because setOnLoadMoreListener receives it
        // with !!.
        setRecyclerViewEndlessScrolling()
        (binding.profileVenueList.adapter as SearchOrganiserItemArrayAdapter)
            .setOnLoadMoreListener(onLoadMoreListener!!)

        // First page request; categoryIdList is still null here unless a filter result already set
        // it.
        getData(0, categoryIdList)
    }

    /*
     * get next offSet
     * call load more
     * show loading of the list
     * */
    private fun setRecyclerViewEndlessScrolling() {
        onLoadMoreListener = object : OnLoadMoreListener {
            override fun onLoadMore() {
                // A null or empty nextList means no further page. For example, a nextList ending
                // in "?offset=20" yields the string "20" and then getData(20, ...).
                if (searchExtendedOrganiserPresenter!!.nextList != null && searchExtendedOrganiserPresenter!!.nextList != "") {
                    val offset = Uri
                        .parse(searchExtendedOrganiserPresenter!!.nextList)
                        .getQueryParameter("offset")

                    // add a loading card at the end of the current list
                    (binding.profileVenueList!!.adapter as SearchOrganiserItemArrayAdapter?)!!.addItem(Item())
                    // After addItem the loading card sits at index itemCount - 1; for example, 10
                    // rows plus the card makes index 10.
                    binding.profileVenueList!!.adapter!!.notifyItemInserted(binding.profileVenueList!!.adapter!!.itemCount - 1)
                    offset?.let { getData(it.toInt(), categoryIdList) }
                }
            }
        }
    }

    /*
     * add each organiser to the adapter
     * refresh the list
     * set load more to false
     * */

    override fun addItemToAdapter(promoters: SearchOrganiserList) {
        // Appends the whole batch after the existing rows. The loop force-unwraps organiserList,
        // so a null list throws.
        for (promoter in promoters.organiserList!!) {
            (binding.profileVenueList!!.adapter as SearchOrganiserItemArrayAdapter?)!!
                .addItem(promoter)
        }

        // A full refresh covers the whole batch at once, whatever its size.
        binding.profileVenueList!!.adapter!!.notifyDataSetChanged()
        (binding.profileVenueList!!.adapter as SearchOrganiserItemArrayAdapter?)!!.setLoaded()
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    /*
     * This method display error view on the screen
     * */
    override fun displayErrorView(showLoadingItem: Boolean) {
        // With an empty list, shows the full-screen error with a refresh option. Otherwise the
        // loaded rows stay, and only the trailing card is replaced when showLoadingItem is true.
        if (binding.profileVenueList.adapter!!.itemCount == 0) {
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            binding.textViewNoContent.setText(R.string.message_error)
            binding.textViewRefresh.visibility = View.VISIBLE
        } else if (showLoadingItem) {
            removeAdapterLoadingItem(true)
        }
    }

    /**
     * Receives network-state events while the fragment is registered and does nothing with them.
     */
    @Subscribe
    fun handle(updateNetworkState: UpdateNetworkState) {
    }

    /**
     * Reports whether the fragment is currently added to its activity.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    /*
   * if the organiser list is empty
   * this method display to user no organiser found on the screen
   * */
    override fun noEventListView() {
        // The message text is always set, but the panel is only shown when no rows are loaded.
        // With rows already loaded, the message stays hidden.
        binding.textViewNoContent.setText(R.string.message_no_organiser_list_organiser_page)
        if (binding.profileVenueList!!.adapter!!.itemCount == 0) {
            binding.noContent.visibility = View.VISIBLE
        }
    }

    /*
   * enable options menu
   * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked and the menu reference stays
        // null.
        setHasOptionsMenu(true)
    }

    /*
  * display options menu
  * */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_filter, menu)
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSearchExtendedPromoterBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // Reads searchPageName from the hosting activity's intent, defaulting to an empty string.
        // It needs the presenter already set.
        val bundle = requireActivity().intent.extras
        if (bundle != null) {
            val searchPageName = bundle.getString("searchPageName", "")
            searchExtendedOrganiserPresenter!!.setCurrentSearch(searchPageName!!)
        }
        // Runs after the binding exists, since init touches the views and adapter.
        init()
        return root
    }

    /*
   *  if menu has been pressed
   *  open filter page
   * */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_filter) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("currentCategory", 2)
            // Sends the current selection so the filter screen opens with it; the result handler
            // reads back the same "filterCategoryId" key.
            intent.putExtra("filterCategoryId", categoryIdList)
            startForFilterResult.launch(intent)
            // Applies a fade transition to the launch.
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        return super.onOptionsItemSelected(item)
    }

    /*
    * unregister from EventBus
    * called when the fragment onPause
    * */
    override fun onPause() {
        // Pairs with the register call in onResume, so events arrive only while the fragment is
        // resumed. It also avoids registering twice, which EventBus rejects.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /*
     * register to EventBus
     * called when the fragment onResume() is called
     * */
    override fun onResume() {
        EventBus.getDefault().register(this)
        super.onResume()
    }

    /*
     * remove the last card of the list
     * and, if requested, add a new card of type 1 in its place
     * */
    override fun removeAdapterLoadingItem(showLoadingItem: Boolean) {
        (binding.profileVenueList!!.adapter as SearchOrganiserItemArrayAdapter?)!!.removeItem(binding.profileVenueList!!.adapter!!.itemCount - 1)

        // Example: 10 rows plus a loading card gives 11 items. Removing index 10 and adding a
        // type-1 card returns the count to 11, so position 10 is marked changed rather than
        // inserted.
        if (showLoadingItem) {
            val loading = Item()
            loading.type = 1
            (binding.profileVenueList.adapter as SearchOrganiserItemArrayAdapter).addItem(loading)
            binding.profileVenueList.adapter!!.notifyItemChanged(binding.profileVenueList!!.adapter!!.itemCount - 1)
        } else {
            // After removal, itemCount equals the old last index; for example, 11 items become 10
            // and position 10 is reported removed.
            binding.profileVenueList.adapter!!.notifyItemRemoved(binding.profileVenueList!!.adapter!!.itemCount)
        }
    }

    /**
     * Shows or hides only the full-screen loading panel; the in-list loading card is handled
     * separately.
     */
    override fun setLoadingPanel(visibility: Int) {
        binding.loadingContent.visibility = visibility
    }

    /*
  * If we had a network issue
  * we have to start the pagination of the adapter
  * remove the last card (no_connection) and add real loading card
  * update adapter of the recycler view
  * call getData()
  * */
    @Subscribe
    fun handle(reStartPaginationEvent: ReStartPaginationEvent) {
        // Returns early when the fragment is detached, because the event can still arrive in that
        // case.
        if (activity == null) return
        // Same nextList rule as onLoadMore: no stored next page means there is nothing to retry.
        if (searchExtendedOrganiserPresenter!!.nextList != null && searchExtendedOrganiserPresenter!!.nextList != "") {
            val offset = Uri
                .parse(searchExtendedOrganiserPresenter!!.nextList)
                .getQueryParameter("offset")

            // remove loading(no_connection) card
            (binding.profileVenueList!!.adapter as SearchOrganiserItemArrayAdapter?)!!.removeItem(binding.profileVenueList!!.adapter!!.itemCount - 1)

            // add real loading card
            val loading = Item()
            // Type 0 is the ordinary loading card, unlike the type-1 card that
            // removeAdapterLoadingItem adds.
            loading.type = 0
            (binding.profileVenueList.adapter as SearchOrganiserItemArrayAdapter).addItem(loading)
            // Item count is unchanged by the swap, so the last position is redrawn in place.
            binding.profileVenueList.adapter!!.notifyItemChanged(binding.profileVenueList!!.adapter!!.itemCount - 1)
            offset?.let { getData(it.toInt(), categoryIdList) }
        }
    }

    /**
     * Must be called before the fragment's view is created.
     */
    override fun setPresenter(presenter: SearchExtendedOrganiserPresenter) {
        searchExtendedOrganiserPresenter = presenter
    }
}
