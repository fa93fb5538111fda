/*
 * Plugs the AMap POI card type into the card system: it builds an AMapPoiCardBlock holder in the
 * given frame and an AMapPoiCardModel keyed by the message's source sequence.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class AMapPoiCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createHolder(parent: FrameLayout, blockHandler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> =
        AMapPoiCardBlock(parent, blockHandler)

    override fun createViewModel(messageContent: MessageMultiLoad): CardViewModel2 =
        AMapPoiCardModel(messageContent.getSourceSeq()!!)

    override fun getCardDef(): CardTypeInfo = ChatCardDef.AMapPoiCard
}
