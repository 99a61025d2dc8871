// Stand-in for the Braze SDK's in-app message manager: remembers the activity that may show messages (none arrive here).
package com.braze.ui.inappmessage;

import android.app.Activity;

public class BrazeInAppMessageManager {
    private static final BrazeInAppMessageManager INSTANCE = new BrazeInAppMessageManager();
    private Activity activity;

    public static BrazeInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public void registerInAppMessageManager(Activity activity) {
        this.activity = activity;
    }

    public void unregisterInAppMessageManager(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
