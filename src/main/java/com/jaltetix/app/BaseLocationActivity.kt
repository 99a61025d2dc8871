/*
 * Extends BaseActivity to keep a device location in FixrPref. On create it starts the location
 * flow when both coarse and fine permissions are granted, or else requests them with code 100,
 * whose result restarts the same flow or clears the stored coordinates. The flow builds a
 * 30-second balanced-power request, checks the device location settings, starts a resolution
 * dialog with code 33 when needed, and then reads the last known location, falling back to
 * continuous updates when none is cached. Each fix goes through setLocation, and any update
 * callback is removed in onDestroy.
 */
package com.jaltetix.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.jaltetix.app.home.MainActivity
import com.jaltetix.app.map.MapVenueFragment
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Logger
import com.jaltetix.app.utils.Utils
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.snackbar.Snackbar

@SuppressLint("Registered")
abstract class BaseLocationActivity : BaseActivity() {

    /**
     * Fixes from the update callback and from the last-known lookup; each is only passed on to
     * setLocation.
     */
    private var currentLocation: Location? = null
    private var lastLocation: Location? = null
    /**
     * Created in onCreate; later methods dereference it with !!, so they must run after onCreate.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set by checkForLocationRequest, which must run before checkForLocationSettings and
     * callCurrentLocation because both use it with !!.
     */
    private var locationRequest: LocationRequest? = null
    /**
     * Kept so onDestroy can remove updates started by callCurrentLocation; stays null when no
     * updates were requested.
     */
    private var locationCallback: LocationCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Both permissions must be granted; if either is missing, both are requested again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkForLocationRequest()
            checkForLocationSettings()
        } else {
            // The rationale snackbar appears only when the system says an explanation should be
            // shown; the permission request follows in either case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                val contentView = findViewById<View>(android.R.id.content)
                if (contentView != null) {
                    Snackbar.make(contentView, R.string.message_location_permission, Snackbar.LENGTH_LONG).show()
                }
            }
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 100)
        }
    }

    private fun checkForLocationRequest() {
        locationRequest = LocationRequest.create()
        // 30000 ms, so updates are requested about every 30 seconds.
        locationRequest!!.interval = 30000
        locationRequest!!.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
    }

    private fun checkForLocationSettings() {
        try {
            val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!).addLocationRequest(locationRequest!!)
            val client = LocationServices.getSettingsClient(this)
            val task = client.checkLocationSettings(builder.build())
            // On success the last known fix is read; on a failure that needs resolution the system
            // dialog is started, and its outcome returns through onActivityResult with code 33.
            task.addOnSuccessListener(this@BaseLocationActivity) { callLastKnownLocation() }.addOnFailureListener(this) { e ->
                if ((e as ApiException).statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        (e as ResolvableApiException).startResolutionForResult(this@BaseLocationActivity, 33)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        sendEx.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callLastKnownLocation() {
        // Any exception, including a missing permission, is printed and no location is set.
        try {
            getLastLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callCurrentLocation() {
        try {
            // Request location updates
            mFusedLocationClient!!.requestLocationUpdates(locationRequest!!,
                    object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            currentLocation = locationResult.lastLocation
                            setLocation(currentLocation)
                        }
                    }.also { locationCallback = it }, Looper.myLooper()!!)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun getLastLocation() {
        try {
            // The listener is scoped to this activity, so it is dropped when the activity stops.
            mFusedLocationClient!!.lastLocation.addOnCompleteListener(this) { task ->
                if (task.isSuccessful && task.result != null) {
                    lastLocation = task.result
                    setLocation(lastLocation)
                } else {
                    callCurrentLocation()
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun setLocation(location: Location?) {
        // A stored coordinate of 0 on either axis counts as no location, so the new fix is saved
        // at once; otherwise the stored point moves only when Utils.distance to the new fix is 2
        // or more, so a distance of 1.5 leaves it unchanged.
        if (FixrPref.longitude != 0f && FixrPref.latitude != 0f) {
            val distance = Utils.distance(location!!.latitude, location.longitude, FixrPref.latitude.toDouble(), FixrPref.longitude.toDouble())
            Logger.i("Distance", "" + distance)
            if (distance >= 2) {
                // Coordinates are narrowed to Float for storage in FixrPref.
                FixrPref.setLatitude(location.latitude.toFloat())
                FixrPref.setLongitude(location.longitude.toFloat())
            }
        } else {
            FixrPref.setLatitude(location!!.latitude.toFloat())
            FixrPref.setLongitude(location.longitude.toFloat())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 100 matches the request made in onCreate; other codes are handled only by the
        // superclass.
        if (requestCode == 100) {
            // Both entries must be granted in order; any denial, or a cancelled request with an
            // empty array, takes the else branch.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                checkForLocationRequest()
                checkForLocationSettings()
            } else {
                // Permission denied: forget the stored location
                FixrPref.setLatitude(0f)
                FixrPref.setLongitude(0f)
                // The map-specific message appears only when MainActivity's active fragment is the
                // map.
                if (this is MainActivity) {
                    if (this.active is MapVenueFragment) {
                        val contentView = findViewById<View>(android.R.id.content)
                        if (contentView != null) {
                            Snackbar.make(contentView, R.string.message_location_for_map_permission, Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 33 is the settings resolution started in checkForLocationSettings; if the user
        // declines, no location is read.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            callLastKnownLocation()
        }
    }

    override fun onDestroy() {
        // Stops updates only if callCurrentLocation registered a callback.
        locationCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
        locationCallback = null
        super.onDestroy()
    }

    companion object {
    }
}
