/*
 * Collects the session view model's touch events and lifts the message view's height limit on each
 * one, suspending until the flow completes or the coroutine is cancelled.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel

internal suspend fun collectWebSearchFlow(
    viewModel: MarkDownMessageViewModel,
    view: MarkDownMessageView<MarkDownMessageViewModel>
) {
    viewModel.singleSessionVModel.touchEventFlow.collect {
        view.setLimitHeight(false)
    }
}
