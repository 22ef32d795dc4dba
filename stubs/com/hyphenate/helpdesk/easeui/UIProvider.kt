// Stand-in for the chat SDK's UI provider: holds the provider that fills each chat row.
package com.hyphenate.helpdesk.easeui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.hyphenate.chat.Message

class UIProvider private constructor() {
    fun interface UserProfileProvider {
        fun setNickAndAvatar(context: Context, message: Message, userAvatarView: ImageView?, usernickView: TextView?)
    }

    var userProfileProvider: UserProfileProvider? = null
        private set

    fun setUserProfileProvider(provider: UserProfileProvider?) {
        userProfileProvider = provider
    }

    companion object {
        private val instance = UIProvider()

        fun getInstance(): UIProvider = instance
    }
}
