// Stand-in for the Instant Apps library: asks the PackageManager whether the app runs as an instant app.
package com.google.android.instantapps;

import android.content.Context;
import android.os.Build;

public class InstantApps {
    public static boolean isInstantApp(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().isInstantApp();
    }
}
