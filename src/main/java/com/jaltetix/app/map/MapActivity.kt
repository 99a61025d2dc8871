/*
 * Runs the map screen. On creation it reuses the fragment tagged "Map" or creates a new
 * MapVenueFragment, binds a MapVenuePresenter to it and puts it in the map_fragment container. It
 * clears the toolbar title. After the first selection, it turns each selection in the toolbar
 * spinner into a ChangeMapPOIEvent on the default EventBus. The Braze in-app message manager is
 * registered only between onResume and onPause.
 */
package com.jaltetix.app.map

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Spinner

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.jaltetix.app.BaseLocationActivity
import com.jaltetix.app.R
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.UIUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class MapActivity : BaseLocationActivity() {

    var toolbar : Toolbar? = null

    /**
     * The first onItemSelected callback only clears this flag. From the second callback on, the
     * selected index i is posted, so the initial selection never sends an event.
     */
    private var isFirstTimeLoaded = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_map)
        overridePendingTransition(0, 0)

        //load map_fragment
        val fragment = (supportFragmentManager.findFragmentByTag("Map")
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, MapVenueFragment::class.java.name)) as MapVenueFragment

        // The presenter is not stored here because its init calls setPresenter on the fragment, so
        // the fragment keeps the reference. Reusing the tagged fragment after recreation prevents
        // a second instance, and replace under the same tag puts it back into the container.
        MapVenuePresenter(fragment)

        supportFragmentManager.beginTransaction().replace(findViewById<FrameLayout>(R.id.map_fragment).id, fragment as Fragment, "Map").commit()

        toolbar = actionBarToolbar
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                toolbar?.title = null
            }
        }

        findViewById<CoordinatorLayout>(R.id.coordinatorLayout).setStatusBarBackgroundColor(UIUtils.getColor(this, R.color.status_bar_grey, null))

        // actionBarToolbar must be non-null here, or the !! throws before the listener is set.
        toolbar!!.findViewById<Spinner>(R.id.spinner_toolbar).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                if (!isFirstTimeLoaded) {
                    EventBus.getDefault().post(BusStop.ChangeMapPOIEvent(i))
                } else {
                    isFirstTimeLoaded = false
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // This pairs with the registration in onResume, so in-app messages attach only while this
        // activity is in the foreground.
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
    }

    override fun onResume() {
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }
}
