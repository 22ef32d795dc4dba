/*
 * Builds the user-detail URL on every read, so an api.base property set later still takes effect.
 */
package com.cyvetro.zyzph.constant

object ApiConfig {
    val requestUserDetail: String
        get() = System.getProperty("api.base", "https://api.chatrestore.example/") + "user/detail"
}
