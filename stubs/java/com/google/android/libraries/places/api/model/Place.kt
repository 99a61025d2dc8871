// Stand-in for the Places SDK's Place: the fields the app asks for (others stay null, as in the SDK).
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place internal constructor(
    val id: String?,
    val name: String?,
    val latLng: LatLng?,
    val address: String?
) {
    enum class Field { ID, NAME, LAT_LNG, ADDRESS }
}
