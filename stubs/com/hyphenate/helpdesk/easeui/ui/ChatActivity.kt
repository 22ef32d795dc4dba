// Stand-in for the chat SDK's chat screen: a row per message, filled by the user-profile provider.
package com.hyphenate.helpdesk.easeui.ui

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder

open class ChatActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(IntentBuilder.TITLE_NAME)
        val number = intent.getStringExtra(IntentBuilder.SERVICE_IM_NUMBER)!!
        val showUserNick = intent.getBooleanExtra(IntentBuilder.SHOW_USER_NICK, true)
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Rows are built once from the stored conversation; unlike the SDK's chat screen, this
        // stub has no input box and never refreshes.
        for (message in ChatClient.getInstance().chatManager().getConversation(number)) {
            val row = LinearLayout(this)
            val avatar = ImageView(this).also { row.addView(it, 96, 96) }
            val nick = if (showUserNick) TextView(this).also(row::addView) else null
            row.addView(TextView(this).apply { text = message.text })
            UIProvider.getInstance().userProfileProvider?.setNickAndAvatar(this, message, avatar, nick)
            rows.addView(row)
        }
        setContentView(ScrollView(this).apply { addView(rows) })
    }
}
