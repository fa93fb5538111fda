/*
 * Reloads the deep-think web-search card whenever non-null search data arrives. The emitted value
 * only decides whether to run; the card data comes from the handler. `loadCardData` is given
 * `refreshCard` as its callback, which passes the loaded card to `onSeekGestureEnd` on the main
 * thread.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat_native.contentview.chatlist.MessageStatus
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatDeepThinkWebSearchData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class DeepThinkDataCollector(
    private val handler: QuarkCustomBlockHandler,
) : FlowCollector<ChatDeepThinkWebSearchData?> {
    override suspend fun emit(value: ChatDeepThinkWebSearchData?) {
        if (value == null) return
        val data = handler.cardViewModel.chatAnswerState.value
        // The main thread is chosen only when the answer is complete and deep thinking is enabled.
        // For example, a streaming answer with deep think on still loads on IO.
        val dispatcher = if (data?.contentStatus == MessageStatus.COMPLETE.status && handler.isDeepThinkEnabled()) {
            Dispatchers.Main.immediate
        } else {
            Dispatchers.IO
        }
        withContext(dispatcher) {
            ChatCardDef.DeepThinkWebSearch.let { def ->
                handler.findMessageMultiLoad(def.type)?.let { multiLoad ->
                    handler.loadCardData(def.type, multiLoad) { refreshCard(it) }
                }
            }
        }
    }

    private fun refreshCard(cardViewModel: CardViewModel) {
        // `Main.immediate` runs `onSeekGestureEnd` at once if already on the main thread, and
        // posts it there otherwise.
        handler.scope.launch(Dispatchers.Main.immediate) {
            handler.onSeekGestureEnd(cardViewModel)
        }
    }
}
