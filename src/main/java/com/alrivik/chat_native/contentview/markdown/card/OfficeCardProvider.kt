/*
 * Factory for the office document card type, creating a DocCommonCardViewModel from the load's
 * source sequence and a ChatDocCommonCardHolder.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class OfficeCardProvider : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // The !! throws NullPointerException when sourceSeq is null.
        return DocCommonCardViewModel(load.sourceSeq!!)
    }

    override fun createHolder(parent: FrameLayout, handler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        return ChatDocCommonCardHolder(parent, handler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.OfficeCard
}
