/*
 * Builds the travel spot card: an empty, local-only view model keyed by the load's sourceSeq,
 * displayed by an AiWriteLongTextCard holder under the TravelSpot definition.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class TravelSpotFactory : ChatCardFactory2<CardViewModel2>() {

    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        return EmptyCardViewModel(load.sourceSeq!!).apply {
            // Marked local-only at creation; a null sourceSeq throws NullPointerException.
            setLocalOnly(true)
        }
    }

    override fun createHolder(hostLayout: FrameLayout, handler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        return AiWriteLongTextCard(hostLayout, handler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.TravelSpot
    }
}
