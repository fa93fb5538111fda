/*
 * Shows or hides a clarify card's continue and supplement actions depending on whether its message
 * is the current or latest one, and sends matching show or hide clarify events to the chat view
 * model.
 */
package com.alrivik.chat_native.contentview.markdown.card

import app.chat.util.hide
import app.chat.util.show
import com.alrivik.chat_native.contentview.chatlist.ChatMessageEvent

suspend fun DRSClarifyCardHolder.applyClarifyState(isCurrentOrLatest: Boolean, viewModel: DefaultLoadCard) {
    // This runs on every call while current, not only on a change, so the "show" event carrying
    // the task id repeats.
    if (isCurrentOrLatest) {
        blockHandler.messageViewModel.chatSession.getChatViewModel().dispatchEvent(
            ChatMessageEvent.ClarifyMessageEvent("show", parseDrsTaskId())
        )
    }
    // clarifyHandled keeps the last applied state, so the view toggling and notifyCardChanged run
    // only when that state flips.
    if (clarifyHandled != isCurrentOrLatest) {
        clarifyHandled = isCurrentOrLatest
        if (isCurrentOrLatest) {
            show(continueTextView)
            show(supplementTextView)
        } else {
            hide(continueTextView)
            hide(supplementTextView)
            blockHandler.messageViewModel.chatSession.getChatViewModel().dispatchEvent(
                ChatMessageEvent.ClarifyMessageEvent("hide", "")
            )
        }
        blockHandler.notifyCardChanged(viewModel)
    }
}
