/*
 * Wires the MultiDeepThinkNode card type to an EmptyCardViewModel marked standalone, paired with
 * an AiWriteLongTextCard holder for display.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class MultiDeepThinkCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // The view model carries only the source sequence, and the !! throws a
        // NullPointerException if the load has none.
        return EmptyCardViewModel(load.sourceSeq!!).apply {
            setStandalone(true)
        }
    }

    override fun createHolder(
        layout: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return AiWriteLongTextCard(layout, blockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.MultiDeepThinkNode
    }
}
