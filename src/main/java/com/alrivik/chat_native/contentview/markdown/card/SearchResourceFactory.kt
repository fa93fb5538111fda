/*
 * Factory for the SearchResource card type; it builds a SearchViewModel from the message's
 * sourceSeq and a SearchResourceCard holder.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class SearchResourceFactory: ChatCardFactory2<CardViewModel2>(){
    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // The !! throws a NullPointerException when sourceSeq is null.
        return SearchViewModel(data.sourceSeq!!)
    }
    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return SearchResourceCard(parent,quarkCustomBlockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.SearchResource
    }
}
