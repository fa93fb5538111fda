/*
 * Forwards each session touch event to the message view model's touch handler, only while the view
 * is attached to a window.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.window.ChatViewEvent
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectTouchEvents(
    viewModel: MarkDownMessageViewModel,
    view: MarkDownMessageView<MarkDownMessageViewModel>
) {
    viewModel.singleSessionVModel.touchEventFlow.collect {
        // The cast also smart-casts it for touchData; any other event type throws and ends
        // collection.
        it as ChatViewEvent.TouchEvent
        if (view.isAttachedToWindow) {
            viewModel.onChatTouch(it.touchData)
        }
    }
}
