/*
 * Factory for the AIOfficeCardV2 card type. The framework calls createViewModel with an incoming
 * message, createHolder with the parent and block handler, and getCardDef to match this factory to
 * its card type.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * Pairs AIOfficeCardV2 with AiOfficeCardHolder and the generic CardViewModel.
 */
class AiOfficeCardFactory: ChatCardFactory2<CardViewModel2>(){
    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // The !! throws a NullPointerException when the message has no sourceSeq, so only messages
        // that carry one may reach this factory.
        return CardViewModel(data.sourceSeq!!)
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return AiOfficeCardHolder(parent,quarkCustomBlockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.AIOfficeCardV2
    }

}
