/*
 * Builds the AI short-main-text card: a view model keyed by the load's sourceSeq, a
 * ChatFileCardBlock holder to display it, and the AIWriteShortMainText definition that identifies
 * the card type.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class AiWriteShortMainTextFactory : ChatCardFactory2<AiWriterCardModel>() {

    override fun createViewModel(load: MessageMultiLoad): AiWriterCardModel {
        // sourceSeq must be non-null here; the !! throws NullPointerException otherwise.
        return AiWriterCardModel(load.sourceSeq!!)
    }

    override fun createHolder(
        hostLayout: FrameLayout,
        handler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<AiWriterCardModel> {
        return ChatFileCardBlock(hostLayout, handler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.AIWriteShortMainText
    }
}
