/*
 * Small helpers: a check for null or empty text, and a shortcut for setting a click listener.
 */
package com.cyvetro.zyzph.utils

import android.view.View

fun isNotNull(str: String?): Boolean = !str.isNullOrEmpty()

fun View.click(action: (View) -> Unit) {
    setOnClickListener(action)
}
