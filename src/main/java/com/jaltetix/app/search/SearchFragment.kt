/*
 * Runs a toolbar search screen that waits until typing pauses, then asks a presenter for results
 * and shows them in a list or in a loading, prompt or error panel. Text changes reach
 * onQueryTextChange, which stores the text in the presenter and restarts a 500 ms delayed job that
 * calls getData. getData resets the panels and calls the presenter; the SearchContract.SearchView
 * overrides then receive results and errors. The presenter is created in onCreateView before init
 * runs, and isMenuRecreated lets onViewCreated rerun a stored query without waiting out the delay.
 */
package com.jaltetix.app.search

import android.app.SearchManager
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.SearchArrayAdapter
import com.jaltetix.app.databinding.FragmentSearchBinding
import com.jaltetix.app.model.Item
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchFragment : BaseFragment(),SearchView.OnQueryTextListener,
    SearchContract.SearchView{

    /**
     * Built as SearchPresenter(this) in onCreateView and replaceable through setPresenter; each !!
     * use assumes onCreateView has already run.
     */
    private var searchPresenter : SearchContract.SearchPresenter? = null
    private var _binding: FragmentSearchBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * The pending debounced search, if any; it is replaced on each non-empty text change and
     * cleared when the text becomes empty.
     */
    var job: Job? = null
    /**
     * Set only in onViewCreated when a stored query is restored, so that the single
     * onQueryTextChange caused by setQuery is skipped; that call then clears it.
     */
    private var isMenuRecreated = false


    companion object

    /**
     * Starts one search for the presenter's current text: the loading panel is shown, every
     * empty-state view is hidden and the list is emptied before the request. Nothing is requested
     * while the fragment has no activity.
     */
    fun getData(){
        binding.loadingContent.visibility = View.VISIBLE
        binding.noContent.visibility = View.GONE
        binding.imageViewNoContent.visibility = View.GONE
        binding.textViewNoContent.visibility = View.GONE
        val event : ArrayList<Item> = ArrayList()
        activity?.let {
            binding.searchList.adapter = SearchArrayAdapter(event, requireActivity())
            searchPresenter!!.getSearchResult()
        }
    }


    /**
     * Resets the stored query to empty. onCreateView runs this before reading the intent, so a
     * voice-search query overwrites the reset rather than being wiped by it.
     */
    private fun init() {
        searchPresenter!!.setCurrentText("")
        // SRC_IN keeps the spinner's shape but paints it entirely in theme_primary.
        binding.progressBar2.indeterminateDrawable.setColorFilter(
            PorterDuffColorFilter(
                UIUtils.getColor(
                    resources,
                    R.color.theme_primary,
                    null
                ),
                PorterDuff.Mode.SRC_IN
            )
        )
        binding.noContent.requestFocus()
        // Only displayError shows textViewRefresh, so tapping the empty panel retries only after a
        // failed search.
        binding.noContent.setOnClickListener {
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                binding.loadingContent.visibility = View.VISIBLE
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                CoroutineScope(Dispatchers.Main).launch {
                    withContext(Dispatchers.Main) {
                        getData()
                    }
                }
            }
        }

        binding.searchList.layoutManager = LinearLayoutManager(activity)
        binding.searchList.setHasFixedSize(true)
        // The list starts empty with an adapter already set, so it never renders without one.
        val event : ArrayList<Item> = ArrayList()
        val tst = SearchArrayAdapter(event, requireActivity())
        binding.searchList.adapter = tst
        setScrollListener()

    }

    /**
     * Cancels and forgets the pending search from a coroutine on the main dispatcher; it does
     * nothing when no search is queued.
     */
    private fun jobCancel(){
        if(job != null) {
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.Main) {
                    job?.cancel()
                    job = null
                }
            }
        }
    }

    /**
     * Example: typing "a", "ab", "abc" with under 500 ms between keys cancels the first two jobs,
     * so only "abc" is searched, 500 ms after the last key. Returning false leaves the
     * SearchView's default handling in place.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        searchPresenter!!.setCurrentText(newText)

        if (!isMenuRecreated) {
            if (newText != "") {

                // Debounce: restart the delayed search on every change
                if(job != null) {

                    // The old job is cancelled and the new one started inside a coroutine launched
                    // on the main dispatcher, so the replacement runs when that coroutine is
                    // dispatched, not within this call.
                    CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.Main) {
                            job?.cancel()
                            job = null
                            job = CoroutineScope(Dispatchers.Main).launch {
                                withContext(Dispatchers.Main) {
                                    delay(500)
                                    getData()
                                }
                            }
                        }
                    }
                }
                else{
                    job = CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.Main) {
                            delay(500)
                            getData()
                        }
                    }
                }

            } else {
                // Clearing the field drops any queued search, so results for the old text cannot
                // appear over the prompt.
                jobCancel()

                binding.loadingContent.visibility = View.GONE
                binding.noContent.visibility = View.VISIBLE
                binding.imageViewNoContent.visibility = View.GONE
                binding.textViewNoContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                // Shows the "search by" prompt with no image or title, the same state the close
                // listener restores.
                binding.textViewNoContentDescription.setText(R.string.message_search_by)
                val event : ArrayList<Item> = ArrayList()
                val adapter = SearchArrayAdapter(event, requireActivity())
                binding.searchList.adapter = adapter
            }
        }
        isMenuRecreated = false
        return false
    }

    /**
     * Searching is driven only by text changes; returning false lets the SearchView handle submit
     * as it normally would.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Any change in scroll state hides the keyboard. If the fragment is detached, activity!!
     * throws and the catch only logs the exception.
     */
    private fun setScrollListener() {
        binding.searchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                try {
                    Utils.closeSoftKeyboard(activity!!, binding.textViewNoContentDescription.windowToken)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Supplies the app build code from the host activity to the presenter side of the contract.
     */
    override fun appBuildCode(): String? {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * Full error state: image, title, description and the refresh hint that enables the retry tap
     * set up in init.
     */
    override fun displayError() {
        binding.loadingContent.visibility = View.GONE
        binding.noContent.visibility = View.VISIBLE
        binding.imageViewNoContent.visibility = View.VISIBLE
        binding.textViewNoContent.visibility = View.VISIBLE
        binding.textViewNoContent.setText(R.string.message_error_isnt_right)
        binding.textViewNoContentDescription.setText(R.string.message_error_description)
        binding.imageViewNoContent.setImageResource(R.drawable.page_error)
        binding.textViewRefresh.visibility = View.VISIBLE
    }

    /**
     * A search with no results shows only the description text; the image and title stay hidden.
     */
    override fun displaySearchErrorView() {
        binding.noContent.visibility = View.VISIBLE
        binding.imageViewNoContent.visibility = View.GONE
        binding.textViewNoContent.visibility = View.GONE
        binding.textViewNoContentDescription.setText(R.string.message_search_no_result)
    }

    /**
     * Reports whether the fragment is still attached, so results are not pushed into a detached
     * view.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        val root: View = binding.root
        searchPresenter = SearchPresenter(this)
        init()
        trackScreenName(screenName)

        // A voice-search intent stores its query here; onViewCreated then finds non-empty text and
        // runs the search.
        val intent = requireActivity().getIntent()
        if (intent != null && "com.google.android.gms.actions.SEARCH_ACTION" == intent.action) {
            searchPresenter!!.setCurrentText(intent.getStringExtra(SearchManager.QUERY).toString())
        }

        return root
    }

    override fun onResume() {
        super.onResume()

        // Focus is cleared at once and then again, either now or after the next layout. The layout
        // listener removes itself, so it fires once.
        val searchView: SearchView =
            binding.toolbarActionbar.menu.findItem(R.id.menu_item_search).actionView as SearchView
        searchView.clearFocus()
        if (ViewCompat.isLaidOut(searchView) && !searchView.isLayoutRequested) {
            searchView.clearFocus()
        } else {
            searchView.addOnLayoutChangeListener(
                object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        searchView.clearFocus()
                    }
                }
            )
        }

        // Hides any keyboard raised when the screen resumes, using the search field's window
        // token.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The menu must be inflated before menu_item_search can be looked up in it.
        binding.toolbarActionbar.inflateMenu(R.menu.menu_search)

        val searchView: SearchView =
            binding.toolbarActionbar.menu.findItem(R.id.menu_item_search).actionView as SearchView
        if (ViewCompat.isLaidOut(searchView) && !searchView.isLayoutRequested) {
            searchView.clearFocus()
        } else {
            searchView.addOnLayoutChangeListener(
                object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        searchView.clearFocus()
                    }
                }
            )
        }

        searchView.setOnQueryTextListener(this)
        searchView.setQueryHint("Search...")
        // Removes the platform underline from the search field; if no view has that id, the safe
        // call skips the change.
        searchView.findViewById<View>(
            searchView.context.resources.getIdentifier("android:id/search_plate", null, null),
        )?.let { v ->
            v.background = null
        }
        // Together these keep the field expanded to full width rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false) // displays the search bar
        searchView.isIconified = false // opens the search bar
        searchView.maxWidth = Int.MAX_VALUE // fills the available space

        // Closing returns the screen to the prompt with an empty list. Returning false keeps the
        // SearchView's default close behaviour.
        searchView.setOnCloseListener {
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            binding.textViewNoContentDescription.setText(R.string.message_search_by)
            val event : ArrayList<Item> = ArrayList()
            val adapter = SearchArrayAdapter(event, requireActivity())
            binding.searchList.adapter = adapter
            false
        }
        // Non-empty text here means a query survived from the intent or from an earlier view of
        // this fragment.
        if (searchPresenter!!.getCurrentText() != ""){
            isMenuRecreated = true
            if (ViewCompat.isLaidOut(searchView) && !searchView.isLayoutRequested) {
                searchView.clearFocus()
            } else {
                searchView.addOnLayoutChangeListener(
                    object : OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            searchView.clearFocus()
                        }
                    }
                )
            }

            try {
                // Keeps the keyboard down while the restored results load.
                Utils.closeSoftKeyboard(requireActivity(), binding.textViewNoContentDescription.windowToken)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Setting the text triggers onQueryTextChange, which the flag above makes skip. Submit
            // is true but onQueryTextSubmit returns false, so the search for the stored query is
            // started directly here and not through a debounced text change.
            searchView.setQuery(searchPresenter!!.getCurrentText(),true)
            getData()
        }
        binding.noContent.requestFocus()

    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    override fun setLoadingPanel(Visibility:Int) {
        binding.loadingContent.visibility = Visibility
    }

    /**
     * Each result set gets a new adapter, replacing the list's contents instead of appending to
     * them.
     */
    override fun setSearchAdapter(searchList: List<Item>, currentSearchText: String) {
        val adapter = SearchArrayAdapter(searchList, requireActivity())
        binding.searchList.adapter = adapter
    }

    override fun setPresenter(presenter: SearchContract.SearchPresenter) {
        searchPresenter = presenter
    }

    /**
     * The name passed to trackScreenName when the view is created.
     */
    val screenName: String
        get() = "Search Page"
}
