/*
 * Reads and writes named values in the SharedPreferences held by BaseApplication.instance, with
 * one getter and one setter per key. Each getter returns a fixed default when its key has never
 * been written. Every access goes through prefs and asserts it non-null, so touching any member
 * before the application has set up its preferences throws NullPointerException. Each setter opens
 * its own editor for a single key. Setters marked with the lint suppression write to disk
 * synchronously on the calling thread. The others queue the disk write, but in-memory reads see
 * the new value at once either way.
 */
package com.jaltetix.app.utils

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.jaltetix.app.BaseApplication

// Setters that use commit() return its result; those using apply() always return true.
object FixrPref {

    /**
     * Re-read from the application on every access rather than cached, so each call sees whatever
     * instance BaseApplication holds at that moment.
     */
    private val prefs: SharedPreferences?
        get() = BaseApplication.instance.prefs

    val currentVersion: Long
        get() = prefs!!.getLong("currentVersion", 0L)

    fun setCurrentVersion(version: Long): Boolean {
        prefs!!.edit().putLong("currentVersion", version).apply()
        return true
    }

    val minVersion: Long
        get() = prefs!!.getLong("minVersion", 0L)

    fun setMinVersion(version: Long): Boolean {
        prefs!!.edit().putLong("minVersion", version).apply()
        return true
    }

    /**
     * Nothing in this object writes this key, so it yields either a value stored elsewhere or the
     * built-in string default.
     */
    val apiType: String
        get() = prefs!!.getString("apiType", "fixr.co")!!

    /**
     * Defaults to true, so a fresh install counts as a first run until false has been committed.
     */
    val isFirstTime: Boolean
        get() = prefs!!.getBoolean("isFirstTime", true)

    @SuppressLint("CommitPrefEdits")
    fun setIsFirstTime(value: Boolean): Boolean {
        return prefs!!.edit().putBoolean("isFirstTime", value).commit()
    }

    val hasLoginStateChanged: Boolean
        get() = prefs!!.getBoolean("hasLoginStateChanged", false)

    @SuppressLint("CommitPrefEdits")
    fun setHasLoginStateChanged(value: Boolean): Boolean {
        return prefs!!.edit().putBoolean("hasLoginStateChanged", value).commit()
    }

    /**
     * Defaults to true, so promotions count as active unless the user has explicitly stored false.
     */
    fun hasPushPromotionActivated(): Boolean = prefs!!.getBoolean("hasPushPromotionActivated", true)

    fun setHasPushPromotionActivated(value: Boolean): Boolean {
        prefs!!.edit().putBoolean("hasPushPromotionActivated", value).apply()
        return true
    }

    val isLoggedIn: Boolean
        get() = prefs!!.getBoolean("isLoggedIn", false)

    @SuppressLint("CommitPrefEdits")
    fun setIsLoggedIn(value: Boolean): Boolean {
        return prefs!!.edit().putBoolean("isLoggedIn", value).commit()
    }

    /**
     * Reads 0L until a timer has been committed.
     */
    val forceUpdateTimer: Long
        get() = prefs!!.getLong("forceUpdateTimer", 0L)

    @SuppressLint("CommitPrefEdits")
    fun setForceUpdateTimer(timer: Long): Boolean {
        return prefs!!.edit().putLong("forceUpdateTimer", timer).commit()
    }

    val isYourEventsRefresh: Boolean
        get() = prefs!!.getBoolean("isYourEventsRefresh", false)

    /**
     * The method name lacks the s, but it writes the same "isYourEventsRefresh" key that the
     * getter reads.
     */
    @SuppressLint("CommitPrefEdits")
    fun setIsYourEventRefresh(value: Boolean): Boolean {
        return prefs!!.edit().putBoolean("isYourEventsRefresh", value).commit()
    }

    /**
     * An empty-string default means callers cannot tell an unset token from an empty one that was
     * stored.
     */
    val fcmToken: String
        get() = prefs!!.getString("fcmToken", "")!!

    fun setFcmToken(token: String): Boolean {
        prefs!!.edit().putString("fcmToken", token).apply()
        return true
    }

    val uniqueId: String
        get() = prefs!!.getString("uniqueId", "")!!

    @SuppressLint("CommitPrefEdits")
    fun setUniqueId(uniqueId: String): Boolean {
        return prefs!!.edit().putString("uniqueId", uniqueId).commit()
    }

    val userJson: String
        get() = prefs!!.getString("userJson", "")!!

    @SuppressLint("CommitPrefEdits")
    fun setUserJson(userJson: String): Boolean {
        return prefs!!.edit().putString("userJson", userJson).commit()
    }

    /**
     * The return type is inferred as Boolean from commit(). The value is stored under "userToken",
     * the key that authToken reads back.
     */
    @SuppressLint("CommitPrefEdits")
    fun setAuthToken(userToken: String) = prefs!!.edit().putString("userToken", userToken).commit()

    val authToken: String
        get() = prefs!!.getString("userToken", "")!!

    /**
     * 0 is returned when no user id has been stored.
     */
    val userId: Int
        get() = prefs!!.getInt("userId", 0)

    @SuppressLint("CommitPrefEdits")
    fun setUserId(value: Int): Boolean {
        return prefs!!.edit().putInt("userId", value).commit()
    }

    /**
     * Defaults to true, so distances are treated as miles until false is stored.
     */
    val isMiles: Boolean
        get() = prefs!!.getBoolean("isMiles", true)

    fun setIsMiles(value: Boolean): Boolean {
        prefs!!.edit().putBoolean("isMiles", value).apply()
        return true
    }

    /**
     * Coordinates are kept as Float, about 7 significant digits, so 51.507351 reads back as
     * roughly 51.50735. An unset location reads as 0 here and in latitude.
     */
    val longitude: Float
        get() = prefs!!.getFloat("longitude", 0f)

    fun setLongitude(longitude: Float): Boolean {
        prefs!!.edit().putFloat("longitude", longitude).apply()
        return true
    }

    val latitude: Float
        get() = prefs!!.getFloat("latitude", 0f)

    fun setLatitude(value: Float): Boolean {
        prefs!!.edit().putFloat("latitude", value).apply()
        return true
    }

    @SuppressLint("CommitPrefEdits")
    fun setInstallReferrer(installReferrer: String): Boolean {
        return prefs!!.edit().putString("installReferrer", installReferrer).commit()
    }

    @SuppressLint("CommitPrefEdits")
    fun setStripeKey(stripeKey: String): Boolean {
        return prefs!!.edit().putString("stripeKey", stripeKey).commit()
    }

    val installReferrer: String
        get() {
            return prefs!!.getString("installReferrer", "")!!
        }

    val stripeKey: String
        get() {
            return prefs!!.getString("stripeKey", "")!!
        }

    /**
     * The whole list is held as one string; reading it back before any write gives an empty
     * string.
     */
    fun setCreditList(creditList: String): Boolean {
        prefs!!.edit().putString("creditList", creditList).apply()
        return true
    }

    val creditList: String
        get() {
            return prefs!!.getString("creditList", "")!!
        }
}
