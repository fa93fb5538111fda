/*
 * Plugs one card kind into the chat card system. It builds a report view model from the message's
 * source sequence and a report holder for the given frame, and returns the DRS report card
 * definition.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class AiWriterCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // sourceSeq must be set, because a null value throws here.
        return AiDrsReportViewModel(load.sourceSeq!!)
    }

    override fun createHolder(
        content: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return MDDRSReportCardHolder(content, blockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.DRSReport
    }
}
