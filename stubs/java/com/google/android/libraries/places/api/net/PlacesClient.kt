// Stand-in for the Places SDK's client: searches, fetches and locates places of the list in the data file places.json (stubs/resources); the device's position comes from Android's LocationManager.
package com.google.android.libraries.places.api.net

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceLikelihood
import org.json.JSONArray

class PlacesClient internal constructor(private val context: Context) {

    private class Entry(val id: String, val name: String, val country: String, val latLng: LatLng)

    /** Cities whose name, or a word of it, starts with the typed text; those inside the bias box first. */
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val query = request.query?.trim()?.lowercase().orEmpty()
        if (query.isEmpty()) return Tasks.forResult(FindAutocompletePredictionsResponse(emptyList()))
        val matches = entries.mapNotNull { entry ->
            val name = entry.name.lowercase()
            val start = when {
                name.startsWith(query) -> 0
                else -> Regex("[\\s-]").findAll(name).map { it.range.first + 1 }.firstOrNull { name.startsWith(query, it) } ?: return@mapNotNull null
            }
            Triple(entry, start, request.locationBias?.contains(entry.latLng) ?: false)
        }.sortedWith(compareBy({ it.second != 0 }, { !it.third }))
        val predictions = matches.take(MAX_PREDICTIONS).map { (entry, _, _) ->
            AutocompletePrediction(entry.id, entry.name, entry.country)
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
    }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val entry = entries.firstOrNull { it.id == request.placeId }
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place with id ${request.placeId}")))
        return Tasks.forResult(FetchPlaceResponse(place(entry, request.placeFields)))
    }

    /** The listed places nearest the device's last known position, nearest first. */
    fun findCurrentPlace(request: FindCurrentPlaceRequest): Task<FindCurrentPlaceResponse> {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            throw SecurityException("findCurrentPlace requires ACCESS_FINE_LOCATION and ACCESS_WIFI_STATE")
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val here = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "The device's location is not known")))
        val nearest = entries.sortedBy { entry ->
            val distance = FloatArray(1)
            Location.distanceBetween(here.latitude, here.longitude, entry.latLng.latitude, entry.latLng.longitude, distance)
            distance[0]
        }.take(MAX_PREDICTIONS)
        // The stub attaches no likelihood value, so only the order ranks the places, while the
        // SDK's PlaceLikelihood carries one.
        val likelihoods = nearest.map { entry -> PlaceLikelihood(place(entry, request.placeFields)) }
        return Tasks.forResult(FindCurrentPlaceResponse(likelihoods))
    }

    private fun place(entry: Entry, fields: List<Place.Field>) = Place(
        name = entry.name.takeIf { Place.Field.NAME in fields },
        latLng = entry.latLng.takeIf { Place.Field.LAT_LNG in fields }
    )

    private companion object {
        const val MAX_PREDICTIONS = 5

        val entries: List<Entry> by lazy {
            val text = PlacesClient::class.java.classLoader!!.getResourceAsStream("places.json")!!
                .bufferedReader().use { it.readText() }
            val array = JSONArray(text)
            (0 until array.length()).map { i ->
                val o = array.getJSONObject(i)
                Entry(o.getString("id"), o.getString("name"), o.getString("country"), LatLng(o.getDouble("lat"), o.getDouble("lng")))
            }
        }
    }
}
