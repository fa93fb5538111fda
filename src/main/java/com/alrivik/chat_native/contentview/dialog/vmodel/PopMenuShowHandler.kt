/*
 * Forwards the popup library's show event to the MsgPopMenuListener given at construction.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import app.popup2.ShowListener

/**
 * 弹出菜单显示监听
 */
class PopMenuShowHandler(
    private val listener: MsgPopMenuListener,
) : ShowListener {
    override fun onShow() {
        listener.onShow()
    }
}
