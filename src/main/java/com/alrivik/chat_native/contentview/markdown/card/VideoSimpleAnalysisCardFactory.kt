/*
 * Pairs the VideoSimpleAnalysisCard type with a VideoAnalysisCard view model keyed by the load's
 * sourceSeq and a VideoCardHolder for display; a null sourceSeq throws NullPointerException at the
 * !! call.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class VideoSimpleAnalysisCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        return VideoAnalysisCard(load.sourceSeq!!)
    }

    override fun createHolder(
        layout: FrameLayout,
        handler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return VideoCardHolder(layout, handler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.VideoSimpleAnalysisCard
}
