/*
 * Registers the RecommendNoteList card type, creating EndCardNoteListHolder2 holders and
 * RecommendNoteViewModel instances keyed by the message's source sequence.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class RecommendNoteListCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.RecommendNoteList
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return EndCardNoteListHolder2(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // The !! throws NullPointerException when the message has no sourceSeq.
        return RecommendNoteViewModel(data.sourceSeq!!)
    }
}
