/*
 * Shape of the user-detail answer: an optional data object holding the avatar string.
 */
package com.cyvetro.zyzph.bean

class UserDetailBean(val data: Data?) {
    class Data(val avatar: String)
}
