// Stand-in for the Braze SDK's lifecycle listener: registers the in-app message manager while an activity is resumed.
package com.braze;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.braze.ui.inappmessage.BrazeInAppMessageManager;

public class BrazeActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {
    private final boolean registerInAppMessageManager;

    public BrazeActivityLifecycleCallbackListener(boolean sessionHandlingEnabled, boolean registerInAppMessageManager) {
        // sessionHandlingEnabled is ignored here. The Braze listener opens and closes sessions as
        // activities start and stop.
        this.registerInAppMessageManager = registerInAppMessageManager;
    }

    @Override public void onActivityResumed(Activity activity) {
        if (registerInAppMessageManager) BrazeInAppMessageManager.getInstance().registerInAppMessageManager(activity);
    }

    @Override public void onActivityPaused(Activity activity) {
        if (registerInAppMessageManager) BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(activity);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
