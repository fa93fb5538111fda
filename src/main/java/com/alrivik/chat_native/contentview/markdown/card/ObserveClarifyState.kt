/*
 * Collects the chat's current QA container flow and reapplies this card's clarify state on each
 * emission.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel

suspend fun DRSClarifyCardHolder.observeClarifyState(viewModel: DefaultLoadCard) {
    blockHandler.messageViewModel.chatInterestVModel.qaContainer.collect(ClarifyStateCollector<ChatQAContainerViewModel?>(this, viewModel))
}
