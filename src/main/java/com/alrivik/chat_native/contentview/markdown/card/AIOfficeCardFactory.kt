/*
 * Supplies AI office cards: an AiOfficeCard view model keyed by the message's source sequence and
 * drawn full width, an AiOfficeCardHolder view, and the ChatCardDef.AIOfficeCard definition.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class AIOfficeCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // The !! throws a NullPointerException when the load carries no sourceSeq.
        return AiOfficeCard(load.sourceSeq!!).apply {
            setFullWidth(true)
        }
    }

    override fun createHolder(
        layout: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return AiOfficeCardHolder(layout, blockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.AIOfficeCard
    }
}
