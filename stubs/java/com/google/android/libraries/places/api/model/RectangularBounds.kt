// Stand-in for the Places SDK's RectangularBounds: a south-west to north-east box (longitudes may cross 180).
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class RectangularBounds private constructor(private val southwest: LatLng, private val northeast: LatLng) {

    internal operator fun contains(point: LatLng): Boolean {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false
        return if (southwest.longitude <= northeast.longitude) {
            point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
        } else {
            point.longitude >= southwest.longitude || point.longitude <= northeast.longitude
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(southwest: LatLng, northeast: LatLng) = RectangularBounds(southwest, northeast)
    }
}
