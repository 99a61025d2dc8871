// Stand-in for Google Play services' LocationSettingsResponse: the answer when the device's settings allow the requests.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
