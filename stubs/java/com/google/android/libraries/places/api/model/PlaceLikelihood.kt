// Stand-in for the Places SDK's PlaceLikelihood: a place near the device (the response lists the nearest, the likeliest, first).
package com.google.android.libraries.places.api.model

class PlaceLikelihood internal constructor(val place: Place)
