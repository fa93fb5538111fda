/*
 * Factory for a chat card that declares ChatCardDef.TravelHotel as its definition. It builds
 * AiWriteLongTextCard holders and an active EmptyCardViewModel for each message.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class ImageSearchCardFactory : ChatCardFactory2<CardViewModel2>() {

    override fun getCardDef(): CardTypeInfo = ChatCardDef.TravelHotel

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return AiWriteLongTextCard(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // The !! throws NullPointerException when the message has no sourceSeq.
        return EmptyCardViewModel(data.sourceSeq!!).apply {
            isActive = true
        }
    }
}
