// Stand-in for Firebase Crashlytics: keeps the user id and custom keys, writes recorded exceptions to the log; sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;
    private final Map<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal for user " + userId + " " + customKeys, throwable);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    /**
     * Only String and boolean overloads here; Crashlytics also has int, long, float and double
     * ones.
     */
    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, boolean value) {
        customKeys.put(key, Boolean.toString(value));
    }
}
