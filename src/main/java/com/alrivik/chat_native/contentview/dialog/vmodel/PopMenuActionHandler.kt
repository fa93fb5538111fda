/*
 * Bridges the menu view to the caller: item clicks and more-status clicks go straight to the
 * MsgPopMenuListener, while a dismiss request from the view also tears down the popup's background
 * work.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogListener
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogClickMoreStatus
import com.alrivik.chat_native.contentview.dialog.view.FadeLocationDialog

/**
 * 弹出菜单操作回调
 */
class PopMenuActionHandler(
    private val listener: MsgPopMenuListener,
    private val dialogView: FadeLocationDialog,
    private val viewModel: ChatMsgDialogVModel,
) : MsgPopMenuDialogListener {
    override fun onClickMoreStatus(status: MsgPopMenuDialogClickMoreStatus) {
        listener.onClickMoreStatus(status)
    }

    override fun onMenuItemClick(type: MsgMenuType) {
        listener.onItemClick(type)
    }

    override fun dismiss() {
        dialogView.dismiss()

        // Stops the toolbar collection so no TTS updates are pushed into a closed menu.
        viewModel.dialogJob?.cancel()
        viewModel.dialogJob = null
    }
}
