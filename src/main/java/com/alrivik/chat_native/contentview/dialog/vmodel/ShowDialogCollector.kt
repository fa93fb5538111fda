/*
 * Receives every ToolbarState the popup's job collects and copies its TTS status into the open
 * menu view.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import com.alrivik.chat_native.contentview.chatlist.ToolbarState
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogView
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集工具栏状态，更新弹出菜单的 TTS 播放状态
 */
class ShowDialogCollector(
    private val dialogVModel: ChatMsgDialogVModel,
) : FlowCollector<ToolbarState> {
    /**
     * popMenuDialog is read on each emission, so updates go to whichever dialog is current;
     * emissions are ignored when none is showing or its content is another view type.
     */
    override suspend fun emit(value: ToolbarState) {
        // 更新 TTS 播放状态到弹出菜单
        if (dialogVModel.popMenuDialog?.isShowing == true &&
            dialogVModel.popMenuDialog?.getContentView() is MsgPopMenuDialogView
        ) {
            val popMenuDialogView = dialogVModel.popMenuDialog?.getContentView() as MsgPopMenuDialogView
            popMenuDialogView.updateTtsStatus(value.ttsStatus)
        }
    }
}
