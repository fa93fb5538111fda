package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType

/** A message that shows a resource file: the items of its menu and the key of its content. */
interface ResourceFileItem {
    fun getMenuItems(): List<MsgMenuType>

    fun getKey(): String
}
