/*
 * Holds one message menu entry: its type, label and drawable name.
 */
package com.alrivik.chat_native.contentview.dialog.view

data class MsgMenuItem(
    val id: MsgMenuType,
    val text: String,
    val drawable: String
)
