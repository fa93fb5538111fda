/*
 * Pushes the TTS status from each incoming toolbar state into the menu view, but only while a menu
 * dialog is showing and its content is a MsgPopMenuDialogView.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import com.alrivik.chat_native.contentview.chatlist.ToolbarState
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogView
import kotlinx.coroutines.flow.FlowCollector

class ToolbarStateCollector(private val dialogVModel: ChatMsgDialogVModel) :
    FlowCollector<ToolbarState> {
    override suspend fun emit(value: ToolbarState) {
        // menuDialog is read three times here, and each read uses a null-safe call.
        if (dialogVModel.menuDialog?.isShowing() == true && (dialogVModel.menuDialog?.contentView is MsgPopMenuDialogView)) {
            (dialogVModel.menuDialog?.contentView as MsgPopMenuDialogView).updateTtsStatus(value.ttsStatus)
        }
    }
}
