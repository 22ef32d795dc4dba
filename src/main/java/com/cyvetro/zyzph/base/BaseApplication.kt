/*
 * Publishes the running Application as instance for code that has no Context; reading it before
 * onCreate throws.
 */
package com.cyvetro.zyzph.base

import android.app.Application

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: BaseApplication
    }
}
