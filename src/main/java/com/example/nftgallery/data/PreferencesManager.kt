/*
 * Keeps login and check-in state in one private SharedPreferences file. Each property's getter
 * reads one key and its setter writes that key. Missing keys read as false, an empty string or 0.
 * saveLoginInfo writes the login keys together, and clear removes every key, including the
 * check-in values.
 */
package com.example.nftgallery.data

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    
    /**
     * Each setter uses apply(), which updates the in-memory values at once and writes to disk in
     * the background, so a read right after a set sees the new value.
     */
    var isLoggedIn: Boolean
        get() = prefs.getBoolean(KEY_IS_LOGGED_IN, false)
        set(value) = prefs.edit().putBoolean(KEY_IS_LOGGED_IN, value).apply()
    
    /**
     * getString returns a nullable String, so the elvis operator keeps this property non-null.
     */
    var userId: String
        get() = prefs.getString(KEY_USER_ID, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USER_ID, value).apply()
    
    var username: String
        get() = prefs.getString(KEY_USERNAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USERNAME, value).apply()
    
    var email: String
        get() = prefs.getString(KEY_EMAIL, "") ?: ""
        set(value) = prefs.edit().putString(KEY_EMAIL, value).apply()
    
    var points: Int
        get() = prefs.getInt(KEY_POINTS, 0)
        set(value) = prefs.edit().putInt(KEY_POINTS, value).apply()
    
    var lastCheckInDate: String
        get() = prefs.getString(KEY_LAST_CHECK_IN, "") ?: ""
        set(value) = prefs.edit().putString(KEY_LAST_CHECK_IN, value).apply()
    
    var consecutiveDays: Int
        get() = prefs.getInt(KEY_CONSECUTIVE_DAYS, 0)
        set(value) = prefs.edit().putInt(KEY_CONSECUTIVE_DAYS, value).apply()
    
    var totalDays: Int
        get() = prefs.getInt(KEY_TOTAL_DAYS, 0)
        set(value) = prefs.edit().putInt(KEY_TOTAL_DAYS, value).apply()
    
    fun clear() {
        prefs.edit().clear().apply()
    }
    
    /**
     * Using one editor and one apply() stores all five keys as a single change, rather than as
     * five separate writes through the setters.
     */
    fun saveLoginInfo(userId: String, username: String, email: String, points: Int) {
        prefs.edit().apply {
            putBoolean(KEY_IS_LOGGED_IN, true)
            putString(KEY_USER_ID, userId)
            putString(KEY_USERNAME, username)
            putString(KEY_EMAIL, email)
            putInt(KEY_POINTS, points)
            apply()
        }
    }
    
    /**
     * Has the same effect as assigning the points property.
     */
    fun updatePoints(points: Int) {
        this.points = points
    }
    
    companion object {
        private const val PREFS_NAME = "nft_gallery_prefs"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USERNAME = "username"
        private const val KEY_EMAIL = "email"
        private const val KEY_POINTS = "points"
        private const val KEY_LAST_CHECK_IN = "last_check_in"
        private const val KEY_CONSECUTIVE_DAYS = "consecutive_days"
        private const val KEY_TOTAL_DAYS = "total_days"
    }
}
