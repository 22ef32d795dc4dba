/*
 * The app's own chat screen, inheriting all of its behaviour from the library ChatActivity
 * unchanged.
 */
package com.cyvetro.zyzph.chat

import com.hyphenate.helpdesk.easeui.ui.ChatActivity

class MyChatActivity : ChatActivity()
