/*
 * Sends the toolbar view model's scope flow into a collector bound to the dialog view model.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

class ToolbarStateObserver(
    private val vm: BaseChatMessageViewModel,
    private val dialogVModel: ChatMsgDialogVModel
) {
    /**
     * Suspends until the flow completes or the caller is cancelled.
     */
    suspend fun observe() {
        vm.toolbarVModel.scope.collect(ToolbarStateCollector(dialogVModel))
    }

}
