/*
 * Keeps the login token and username in one private SharedPreferences file. isLoggedIn looks only
 * at the token, and clearToken removes both keys in a single edit.
 */
package com.example.nftgallery.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Token 管理
 * Every instance reads and writes the same preferences file, so instances created from different
 * contexts share one token.
 */
class TokenManager(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    suspend fun saveToken(token: String) {
        // commit finishes the disk write before it returns.
        prefs.edit().putString(KEY_TOKEN, token).commit()
    }

    suspend fun saveUsername(username: String) {
        prefs.edit().putString(KEY_USERNAME, username).commit()
    }

    fun getTokenSync(): String? = prefs.getString(KEY_TOKEN, null)

    /**
     * A missing, empty or whitespace-only token counts as logged out.
     */
    fun isLoggedIn(): Boolean = !getTokenSync().isNullOrBlank()

    suspend fun clearToken() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USERNAME).commit()
    }

    companion object {
        private const val PREFS_NAME = "auth_prefs"
        private const val KEY_TOKEN = "token"
        private const val KEY_USERNAME = "username"

        /**
         * Builds a new object on each call instead of caching one.
         */
        fun getInstance(context: Context): TokenManager = TokenManager(context)
    }
}
