/*
 * Forwards debug and info messages to android.util.Log. The switch is read on each call, so a
 * change applies from the next message on, and messages logged while it is off are dropped, not
 * kept.
 */
package fenteza.magil.webloyalty.com.wlsbannerlib.utils;

/**
 * The library's logger: passes messages on to android.util.Log only while Config.LOGGING_ENABLED
 * is set.
 */
public class Log {

    public static void d(String tag, String message) {
        if (Config.LOGGING_ENABLED) {
            android.util.Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (Config.LOGGING_ENABLED) {
            android.util.Log.i(tag, message);
        }
    }
}
