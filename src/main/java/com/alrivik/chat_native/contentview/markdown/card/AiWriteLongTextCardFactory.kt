/*
 * Factory that ties the AIWriteLongMainText card type to an AiWriterCardData model, keyed by the
 * message's source sequence, and an AiWriterLongMainTextCardHolder that draws it inside the given
 * FrameLayout.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class AiWriteLongTextCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.AIWriteLongMainText
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // The !! throws NullPointerException when the message carries no sourceSeq.
        return AiWriterCardData(data.sourceSeq!!)
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return AiWriterLongMainTextCardHolder(parent, quarkCustomBlockHandler)
    }
}
