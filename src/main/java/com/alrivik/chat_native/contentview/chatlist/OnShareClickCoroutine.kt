/*
 * Calls reportMessage for the view model; when session input is enabled, it first emits a reset
 * event and waits 10 ms.
 */
package com.alrivik.chat_native.contentview.chatlist

import kotlinx.coroutines.delay

class OnShareClickCoroutine(private val viewModel: BaseChatMessageViewModel) {
    suspend fun run() {
        if (!viewModel.singleSessionVModel.isInputEnabled) {
            BaseChatMessageViewModel.reportMessage(viewModel)
            return
        }
        viewModel.singleSessionVModel.emitResetEvent()
        delay(10)
        BaseChatMessageViewModel.reportMessage(viewModel)
    }

}
