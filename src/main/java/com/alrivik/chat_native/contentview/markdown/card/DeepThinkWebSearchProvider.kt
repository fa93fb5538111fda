/*
 * Factory for the deep-think web search card type, pairing a ChatDeepThinkWebSearchCard view model
 * built from the load's source sequence with a WebSourceCard holder.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class DeepThinkWebSearchProvider : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // The !! throws NullPointerException when the load has no sourceSeq.
        return ChatDeepThinkWebSearchCard(load.sourceSeq!!)
    }

    override fun createHolder(parent: FrameLayout, handler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        return WebSourceCard(parent, handler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.DeepThinkWebSearch
}
