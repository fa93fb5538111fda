/*
 * Recognizes SkuRecommendList loads by their type and produces a SkuRecommendViewModel and a
 * ShoppingSkuRecommendCard holder for them.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class ShoppingSkuRecommendCardFactory : ChatCardFactory2<CardViewModel2>() {

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // The load's sourceSeq must be non-null; a load without one throws a NullPointerException
        // here.
        return SkuRecommendViewModel(data.sourceSeq!!)
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return ShoppingSkuRecommendCard(parent, quarkCustomBlockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.SkuRecommendList
    }

    override fun matchesType(data: MessageMultiLoad): Boolean {
        return data.type == ChatCardDef.SkuRecommendList.type
    }
}
