// Stand-in for the chat SDK's builder of the intent that opens its chat screen.
package com.hyphenate.helpdesk.easeui.util

import android.content.Context
import android.content.Intent

class IntentBuilder(private val context: Context) {
    private val intent = Intent()

    fun setTargetClass(targetClass: Class<*>) = apply { intent.setClass(context, targetClass) }

    fun setServiceIMNumber(number: String) = apply { intent.putExtra(SERVICE_IM_NUMBER, number) }

    fun setTitleName(title: String) = apply { intent.putExtra(TITLE_NAME, title) }

    fun setShowUserNick(show: Boolean) = apply { intent.putExtra(SHOW_USER_NICK, show) }

    fun build(): Intent = intent

    companion object {
        const val SERVICE_IM_NUMBER = "serviceIMNumber"
        const val TITLE_NAME = "titleName"
        const val SHOW_USER_NICK = "showUserNick"
    }
}
