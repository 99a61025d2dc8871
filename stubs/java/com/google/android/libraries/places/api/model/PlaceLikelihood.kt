// Stand-in for the Places SDK's PlaceLikelihood: a place near the device and how likely the device is there.
package com.google.android.libraries.places.api.model

class PlaceLikelihood internal constructor(val place: Place, val likelihood: Double)
