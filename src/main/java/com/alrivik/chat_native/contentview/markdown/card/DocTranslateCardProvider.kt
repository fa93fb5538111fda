/*
 * Factory for the document translation card type, producing a TranslateDocCardModel and a
 * TranslateDocCardHolder.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class DocTranslateCardProvider : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // The !! throws NullPointerException when the load has no sourceSeq.
        val viewModel = TranslateDocCardModel(load.sourceSeq!!)
        // Every model from this factory leaves it with isPreloaded already true.
        viewModel.isPreloaded = true
        return viewModel
    }

    override fun createHolder(parent: FrameLayout, handler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        return TranslateDocCardHolder(parent, handler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.DocTranslateCard
}
