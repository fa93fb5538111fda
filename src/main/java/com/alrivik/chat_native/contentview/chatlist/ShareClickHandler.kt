/*
 * Retries the question on a share click, first emitting a refresh and pausing 10 ms if the
 * single-session view is visible.
 */
package com.alrivik.chat_native.contentview.chatlist

import kotlinx.coroutines.delay

internal suspend fun BaseChatMessageViewModel.handleShareClick() {
    if (!singleSessionVModel.isVisible()) {
        BaseChatMessageViewModel.retryQuestion(this)
        return
    }
    val model = singleSessionVModel
    model.emitRefreshEvent()
    delay(10)
    BaseChatMessageViewModel.retryQuestion(this)
}
