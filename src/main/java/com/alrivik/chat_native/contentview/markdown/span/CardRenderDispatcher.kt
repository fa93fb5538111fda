/*
 * Picks the first registered handler whose canHandle accepts a card type and passes the card data
 * to it. New cards go through the handler's asynchronous entry point, and already shown cards go
 * through its direct one. The handler list is filled once at construction.
 */
package com.alrivik.chat_native.contentview.markdown.span

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 根据消息类型分发处理
 */
class CardRenderDispatcher {
    private val handlers = ArrayList<CardActionHandler>()

    /**
     * Only WebSourceGroupEventHandler is registered, so any other card type finds no handler.
     */
    init {
        val webSourceGroupEventHandler = WebSourceGroupEventHandler()
        handlers.add(webSourceGroupEventHandler)
    }

    fun handleCard(
        cardType: String,
        cardId: String,
        cardData: CardData,
        coroutineScope: CoroutineScope,
        markDownMessageViewModel: MarkDownMessageViewModel
    ): Boolean {
        // Returns true as soon as a handler is found, without waiting for its asynchronous work.
        // Returns false when no handler claims the type.
        return handlers.firstOrNull { it.canHandle(cardType) }?.let { handler ->
            handler.handleAsync(cardType, cardId, cardData, coroutineScope, markDownMessageViewModel)
            true
        } ?: false
    }

    /**
     * 更新已经显示的卡片
     */
    fun updateCard(
        cardType: String,
        cardId: String,
        cardData: CardData,
        coroutineScope: CoroutineScope,
        markDownMessageViewModel: MarkDownMessageViewModel
    ) {
        // Uses the synchronous handle, not handleAsync. An unknown card type is silently ignored.
        handlers.firstOrNull { it.canHandle(cardType) }?.let { handler ->
            handler.handle(cardType, cardId, cardData, coroutineScope, markDownMessageViewModel)
        }
    }
}
