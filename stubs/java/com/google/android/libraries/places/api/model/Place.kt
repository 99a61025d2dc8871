// Stand-in for the Places SDK's Place: the name and position the app reads, each when it was asked for (else null, as in the SDK).
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place internal constructor(
    val name: String?,
    val latLng: LatLng?
) {
    enum class Field { ID, NAME, LAT_LNG, ADDRESS }
}
