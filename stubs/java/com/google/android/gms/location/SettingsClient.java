// Stand-in for Google Play services' SettingsClient: checks with LocationManager that location is on and each request has a provider; if not, the failure's resolution opens the system location settings.
package com.google.android.gms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Activity activity;

    SettingsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Before API 28 this stub does not check whether location is switched on at all and relies
        // only on each request finding a provider, whereas Play services checks the location
        // setting on every version.
        boolean ok = Build.VERSION.SDK_INT < Build.VERSION_CODES.P || manager.isLocationEnabled();
        for (LocationRequest r : request.requests) {
            ok = ok && r.provider(manager) != null;
        }
        if (ok) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        PendingIntent resolution = PendingIntent.getActivity(activity, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are off", resolution)));
    }
}
