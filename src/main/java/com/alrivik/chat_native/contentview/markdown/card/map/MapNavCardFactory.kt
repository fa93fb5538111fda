/*
 * Ties the map navigation card type to its data model and view holder: createViewModel parses a
 * message into MapNavCardData, createHolder builds an MDAMapNavCardHolder in the given parent with
 * the block handler, and getCardDef reports ChatCardDef.AMapNav.
 */
package com.alrivik.chat_native.contentview.markdown.card.map

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2

class MapNavCardFactory : ChatCardFactory2<MapNavCardData>() {
    /**
     * Throws when the message has a null sourceSeq; a null or malformed content only leaves the
     * model without routes.
     */
    override fun createViewModel(data: MessageMultiLoad): MapNavCardData {
        return MapNavCardData(data)
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<MapNavCardData> {
        return MDAMapNavCardHolder(parent, quarkCustomBlockHandler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.AMapNav
}
