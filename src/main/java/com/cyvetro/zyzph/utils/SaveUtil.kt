/*
 * Reads the saved token from the private "user" preferences through BaseApplication.instance;
 * gives null when no token was saved.
 */
package com.cyvetro.zyzph.utils

import android.content.Context

import com.cyvetro.zyzph.base.BaseApplication

object SaveUtil {
    const val PREFERENCES = "user"
    const val TOKEN = "token"

    fun getToken(): String? =
        BaseApplication.instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(TOKEN, null)
}
