package com.cyvetro.zyzph.constant

object ApiConfig {
    /** The system property `api.base` sets the server's base address. */
    val requestUserDetail: String
        get() = System.getProperty("api.base", "https://api.chatrestore.example/") + "user/detail"
}
