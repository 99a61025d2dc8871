/*
 * A venue marker for map clustering: the clustering library reads getPosition, while id, name and
 * isDefaultIcon are plain data for the caller.
 */
package com.jaltetix.app.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class VenueMap : ClusterItem {

    override fun getPosition(): LatLng {
        // Requires location to be set, since the !! throws on null.
        return LatLng(location!!.lat.toDouble(), location!!.lon.toDouble())
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getSnippet(): String? {
        return null
    }

   var id:Int = 0
    var name = ""
    var isDefaultIcon = true
    var location: Location? = null

    class Location {
        var lat: Float = 0.toFloat()
        var lon: Float = 0.toFloat()
    }
}
