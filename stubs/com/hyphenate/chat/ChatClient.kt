// Stand-in for the customer-service chat SDK's client: no server; a run or a test sets the sign-in
// flag, and conversations are kept in memory.
package com.hyphenate.chat

class ChatClient private constructor() {
    var isLoggedInBefore = false

    private val chatManager = ChatManager()

    fun chatManager(): ChatManager = chatManager

    companion object {
        private val instance = ChatClient()

        fun getInstance(): ChatClient = instance
    }
}

class ChatManager {
    private val conversations = HashMap<String, MutableList<Message>>()

    /** The service delivers a received message by adding it here. */
    fun getConversation(id: String): MutableList<Message> = conversations.getOrPut(id) { ArrayList() }

    fun sendMessage(message: Message) {
        getConversation(message.to).add(message)
    }
}
