// Stand-in for the chat SDK's text message.
package com.hyphenate.chat

import com.hyphenate.helpdesk.model.AgentInfo

class Message(
    private val direct: Direct,
    private val from: String,
    val to: String,
    val text: String,
    val agentInfo: AgentInfo? = null,
    val officialAccount: OfficialAccount? = null,
) {
    enum class Direct { SEND, RECEIVE }

    fun direct(): Direct = direct

    fun from(): String = from

    companion object {
        fun createTxtSendMessage(text: String, to: String): Message = Message(Direct.SEND, "", to, text)
    }
}

class OfficialAccount(val img: String)
