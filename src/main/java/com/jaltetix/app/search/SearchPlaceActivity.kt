/*
 * Runs a city search screen backed by the Places SDK and can also return the device's current
 * place to the caller. Each change to the query text starts a delayed search, and every newer
 * change cancels the one before it. getData then fills the list from autocomplete predictions, or
 * shows an empty or error panel that can retry. Tapping the current-place row checks location
 * permissions, saves the most likely place's coordinates to FixrPref, sets RESULT_OK and closes.
 * The session token and bounds are set at the end of onCreate, so searches can only run after
 * onCreate has finished.
 */
package com.jaltetix.app.search

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.SearchView.OnQueryTextListener
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaltetix.app.BaseActivity
import com.jaltetix.app.R
import com.jaltetix.app.adapter.SearchArrayAdapter
import com.jaltetix.app.adapter.SearchCityArrayAdapter
import com.jaltetix.app.databinding.ActivitySearchPlaceBinding
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPlaceActivity : BaseActivity(), OnQueryTextListener {
    /**
     * When true, the next onQueryTextChange skips its search and only clears the flag. This lets
     * the query that onCreate restores through setQuery show up without starting a request.
     */
    private var isMenuRecreated = false
    private lateinit var placesClient: PlacesClient
    /**
     * Holds the pending delayed search. Only one is meant to be live: a new keystroke cancels it
     * and replaces it.
     */
    var job: Job? = null
    /**
     * The latest query text. getData reads it when it runs, not when the job was scheduled, so a
     * delayed search always uses the newest text. It must be non-null by then because of the !! in
     * getData.
     */
    private var currentText: String? = ""
    /**
     * Created once in onCreate and reused for every autocomplete request while this activity
     * lives.
     */
    private lateinit var token: AutocompleteSessionToken
    private lateinit var request: FindAutocompletePredictionsRequest
    private lateinit var bounds: RectangularBounds
    private lateinit var binding: ActivitySearchPlaceBinding


    /**
     * Both ACCESS_WIFI_STATE and ACCESS_FINE_LOCATION must be granted before the lookup runs. If
     * either is missing, both are requested together and nothing else happens here.
     */
    @SuppressLint("MissingPermission")
    private fun findCurrentPlace() {

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_WIFI_STATE
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            findCurrentPlaceWithPermissions()
        } else {
            // The answer to this request comes back to the activity tagged with
            // PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * Shows the location spinner for the whole request. Only the complete listener hides it again,
     * so the spinner stops on both success and failure.
     */
    private fun findCurrentPlaceWithPermissions() {
        setCurrentLocationLoading(true)

        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)
        val request = FindCurrentPlaceRequest.newInstance(placeFields)
        val placeResponse = placesClient.findCurrentPlace(request)
        placeResponse.addOnSuccessListener {
        }
        placeResponse.addOnFailureListener {
            // A failed request shows a generic message, and the complete listener below still runs
            // to hide the spinner.
            Utils.displayMessage(R.string.message_generic_error, this)
        }
        placeResponse.addOnCompleteListener {
            setCurrentLocationLoading(false)
            if (it.isSuccessful) {
                // Only the first place likelihood is used. If the list is empty, the activity
                // stays open with the spinner hidden.
                if (it.result.placeLikelihoods.size > 0) {
                    val location = it.result.placeLikelihoods[0].place.latLng
                    if (location != null) {
                        // The coordinates are stored as Float, so they are rounded to about seven
                        // significant digits. For example, 48.8583701 is stored as about 48.85837.
                        FixrPref.setLatitude(location.latitude.toFloat())
                        FixrPref.setLongitude(location.longitude.toFloat())
                    }
                    val city = ""
                    val intent = Intent()
                    intent.putExtra("currentCity", city)
                    // Returns to the caller with RESULT_OK and a currentCity extra, then finishes,
                    // so no search result is picked in this path.
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }

        }
    }

    fun getData() {

        // Switches to the loading state and hides every part of the empty or error panel before
        // the request goes out.
        binding.loadingContent.visibility = View.VISIBLE
        binding.noContent.visibility = View.GONE
        binding.imageViewNoContent.visibility = View.GONE
        binding.textViewNoContent.visibility = View.GONE

        // An empty adapter is set first so earlier results disappear while the new request is
        // running.
        var adapter = SearchCityArrayAdapter(ArrayList(), this, placesClient)
        binding.searchList.adapter = adapter


        // The request is biased to the bounds built in onCreate and limited to cities. It reuses
        // the shared session token. currentText must not be null here.
        request = FindAutocompletePredictionsRequest.builder()
            .setLocationBias(bounds)
            .setTypeFilter(TypeFilter.CITIES)
            .setSessionToken(token)
            .setQuery(currentText!!)
            .build()

        val response = placesClient.findAutocompletePredictions(request)
        response.addOnSuccessListener {
            binding.loadingContent.visibility = View.GONE
            // A non-empty result replaces the adapter. An empty one shows only the no-results
            // description, with the image and title kept hidden.
            if (it.autocompletePredictions.size > 0) {
                adapter = SearchCityArrayAdapter(it.autocompletePredictions, this, placesClient)
                binding.searchList.adapter = adapter
                binding.noContent.visibility = View.GONE
            } else {
                binding.noContent.visibility = View.VISIBLE
                binding.imageViewNoContent.visibility = View.GONE
                binding.textViewNoContent.visibility = View.GONE
                binding.textViewNoContentDescription.setText(R.string.message_search_no_result)
            }
        }
            .addOnFailureListener {
                // On failure the full error panel is shown, including the refresh label. The
                // noContent click handler in init checks that label to decide whether a tap should
                // retry.
                binding.loadingContent.visibility = View.GONE
                binding.noContent.visibility = View.VISIBLE
                binding.imageViewNoContent.visibility = View.VISIBLE
                binding.textViewNoContent.visibility = View.VISIBLE
                binding.textViewNoContent.setText(R.string.message_error_isnt_right)
                binding.textViewNoContentDescription.setText(R.string.message_error_description)
                binding.imageViewNoContent.setImageResource(R.drawable.page_error)
                binding.textViewRefresh.visibility = View.VISIBLE


            }
    }

    /**
     * Must run after placesClient is created in onCreate, because the empty adapter built here
     * takes the client.
     */
    private fun init() {
        currentText = ""

        val color = UIUtils.getColor(resources, R.color.theme_primary, null)
        val mode = PorterDuff.Mode.SRC_IN
        // SRC_IN keeps the shape of each spinner's drawable but paints it in the theme's primary
        // color.
        val pdcf = PorterDuffColorFilter(color, mode)
        binding.progressBar2.indeterminateDrawable.setColorFilter(pdcf)
        binding.progressBarMyLocation.indeterminateDrawable.setColorFilter(pdcf)
        binding.noContent.requestFocus()



        binding.noContent.setOnClickListener {

            // Taps on the panel only retry when the refresh label is showing, which is only after
            // a failed search. The label is hidden first so a second tap does nothing while the
            // retry is loading.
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

        binding.searchList.layoutManager = LinearLayoutManager(this)
        binding.searchList.setHasFixedSize(true)
        var adapter = SearchCityArrayAdapter(ArrayList(), this, placesClient)
        binding.searchList.adapter = adapter
        // Tapping the current-place row starts the permission check and then the place lookup.
        binding.layoutCurrentPlace.setOnClickListener {
            findCurrentPlace()
        }
        setScrollListener()

    }

    /**
     * The cancel runs in a coroutine posted to the main thread, so job is cleared after the caller
     * returns, not right away.
     */
    private fun jobCancel() {
        if (job != null) {
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.Main) {
                    job?.cancel()
                    job = null
                }
            }
        }
    }

    private fun setCurrentLocationLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.progressBarMyLocation.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the spinner's space, so the current-place row does
            // not shift when loading ends.
            binding.progressBarMyLocation.visibility = View.INVISIBLE
        }


    }

    private fun setScrollListener() {
        binding.searchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any change in scroll state, including the start of a drag, hides the soft keyboard.
            // Errors from closing it are printed and then ignored.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    Utils.closeSoftKeyboard(this@SearchPlaceActivity, binding.textViewNoContentDescription.windowToken)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off the enter animation for this activity.
        overridePendingTransition(0, 0)
        binding = ActivitySearchPlaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Places.initialize(this, "YOUR_PLACES_API_KEY")
        placesClient = Places.createClient(this)

        // Clearing focus only works once the view is laid out. If layout is still pending, a
        // one-shot listener removes itself and clears focus after the first layout pass.
        if (ViewCompat.isLaidOut(binding.searchView) && !binding.searchView.isLayoutRequested) {
            binding.searchView.clearFocus()
        } else {
            binding.searchView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, i: Int, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int, i6: Int, i7: Int) {
                    view.removeOnLayoutChangeListener(this)
                    binding.searchView.clearFocus()
                }
            })
        }

        binding.searchView.setOnQueryTextListener(this)
        binding.searchView.queryHint = "Search..."
        // Expands the search field at once instead of showing only the search icon. The unlimited
        // max width lets the field fill the toolbar.
        binding.searchView.isIconified = false
        binding.searchView.maxWidth = Int.MAX_VALUE


        // Closing the search puts back the initial prompt and an empty list. Returning false
        // leaves the SearchView's own close handling in place.
        binding.searchView.setOnCloseListener {
            binding.loadingContent.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
            binding.textViewNoContentDescription.setText(R.string.message_search_city)
            val adapter = SearchArrayAdapter(ArrayList(), this)
            binding.searchList.adapter = adapter
            false
        }

        // When there is query text to restore, the flag makes the onQueryTextChange call from
        // setQuery skip its search. setQuery is called with submit set to true.
        if (currentText != "") {
            this.isMenuRecreated = true
            if (ViewCompat.isLaidOut(binding.searchView) && !binding.searchView.isLayoutRequested) {
                binding.searchView.clearFocus()
            } else {
                binding.searchView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, i: Int, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int, i6: Int, i7: Int) {
                        view.removeOnLayoutChangeListener(this)
                        binding.searchView.clearFocus()
                    }
                })
            }

            try {
                Utils.closeSoftKeyboard(this, binding.textViewNoContentDescription.windowToken)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            binding.searchView.setQuery(currentText, true)
        }
        binding.noContent.requestFocus()
        binding.toolbarActionbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        binding.toolbarActionbar.setNavigationOnClickListener {
            finish()
        }
        init()

        // token and bounds are lateinit and assigned last. A getData call before this point would
        // throw UninitializedPropertyAccessException.
        token = AutocompleteSessionToken.newInstance()
        // These corners cover every latitude and longitude, so the location bias covers the whole
        // globe.
        bounds = RectangularBounds.newInstance(
            LatLng(-90.0, -180.0),
            LatLng(90.0, 180.0))
    }

    override fun onQueryTextChange(displayText: String?): Boolean {
        currentText = displayText
        // The flag is cleared at the end whatever happens, so only one text change right after it
        // is set gets skipped.
        if (!isMenuRecreated) {

            if (displayText != "") {

                // Debounce typing: restart the delayed search on every change
                if (job != null) {
                    // With a job pending, the cancel and the new launch both happen in a posted
                    // coroutine. So job still points to the old search until that coroutine runs.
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
                } else {
                    job = CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.Main) {
                            delay(500)
                            getData()
                        }
                    }
                }
            } else {
                // Clearing the text drops any pending search and brings back the initial prompt
                // with an empty list. The refresh label is hidden, so taps no longer retry.
                jobCancel()
                binding.loadingContent.visibility = View.GONE
                binding.noContent.visibility = View.VISIBLE
                binding.imageViewNoContent.visibility = View.GONE
                binding.textViewNoContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                binding.textViewNoContentDescription.setText(R.string.message_search_city)
                val adapter = SearchCityArrayAdapter(ArrayList(), this, placesClient)
                binding.searchList.adapter = adapter
            }
        }
        this.isMenuRecreated = false
        // Returning false lets the SearchView also apply its default handling.
        return false

    }

    /**
     * Submitting does not trigger anything extra here, because searches are already started from
     * text changes. false leaves the default behavior in place.
     */
    override fun onQueryTextSubmit(displayText: String?): Boolean {
        return false
    }


    override fun onResume() {
        super.onResume()

        // Focus is cleared once at once and again after layout if layout is pending. Then the
        // keyboard is hidden, so returning to the screen does not pop it up.
        binding.searchView.clearFocus()
        if (ViewCompat.isLaidOut(binding.searchView) && !binding.searchView.isLayoutRequested) {
            binding.searchView.clearFocus()
        } else {
            binding.searchView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, i: Int, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int, i6: Int, i7: Int) {
                    view.removeOnLayoutChangeListener(this)
                    binding.searchView.clearFocus()
                }
            })
        }
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binding.searchView.windowToken, 0)

    }

    companion object {
        /**
         * Tags the location permission request made in findCurrentPlace.
         */
        private const val PERMISSION_REQUEST_CODE = 100
    }
}
