/*
 * Supplies MedicalImageTextList cards with a placeholder EmptyCardViewModel and an
 * AiWriteLongTextCard holder, so the card holds no parsed data of its own.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * 医疗图文列表卡片，创建的 ViewModel 标记为空
 */
class MedicalImageTextListCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // load.sourceSeq must be non-null; the !! throws NullPointerException otherwise.
        return EmptyCardViewModel(load.sourceSeq!!).apply {
            setPlaceholder(true)
        }
    }

    override fun createHolder(
        layout: FrameLayout,
        handler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return AiWriteLongTextCard(layout, handler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.MedicalImageTextList
}
