/*
 * Renders the deep-think web-search card each time new data for it arrives. The collector picks a
 * dispatcher from the message's state, looks up the pending load for the card's type and renders
 * it. It then posts the resulting model to the main thread.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat_native.contentview.chatlist.MessageStatus
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatDeepThinkWebSearchData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class DeepThinkWebSearchCollector(
    private val handler: QuarkCustomBlockHandler,
) : FlowCollector<ChatDeepThinkWebSearchData?> {
    override suspend fun emit(value: ChatDeepThinkWebSearchData?) {
        if (value == null) return
        // This is true only when the content status is COMPLETE and the handler still has cards
        // waiting. A null content state gives false.
        val hasPendingCards = handler.messageViewModel.contentStateFlow.value.let {
            it?.contentStatus == MessageStatus.COMPLETE.status && handler.hasPendingCards()
        }
        // A finished message renders straight on the main thread; otherwise work happens in the background
        val coroutineDispatcher = if (hasPendingCards) {
            Dispatchers.Main.immediate
        } else {
            Dispatchers.Default
        }
        withContext(coroutineDispatcher) {
            ChatCardDef.DeepThinkWebSearch.let {
                // When no load exists for this card type, nothing is rendered.
                handler.getMultiLoadBySeq(it.type)?.let { multiLoad ->
                    handler.renderCard(it.type, multiLoad, callback = { model ->
                        handler.coroutineScope.launch(Dispatchers.Main.immediate) {
                            handler.notifyCardChanged(model)
                        }
                    })
                }
            }
        }
    }
}
