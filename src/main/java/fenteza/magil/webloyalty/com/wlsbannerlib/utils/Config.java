/*
 * Holds the library's one logging switch, off until it is set; Log reads it on every call.
 */
package fenteza.magil.webloyalty.com.wlsbannerlib.utils;

/**
 * Library-wide switches. ShowBannerFragment.setLoggingEnabled flips LOGGING_ENABLED at run time.
 */
public class Config {
    public static boolean LOGGING_ENABLED = false;
}
