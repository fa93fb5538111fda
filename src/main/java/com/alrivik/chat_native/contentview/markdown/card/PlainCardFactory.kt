package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * 百科卡片（baike）：内容按普通长文本排版，由 [AiWriteLongTextCard] 展示，ViewModel 标记为空，
 * 与医疗图文列表等纯文本卡片相同。
 */
class PlainCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // Throws when sourceSeq is null; the model is marked empty at creation.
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

    override fun getCardDef(): CardTypeInfo = ChatCardDef.Baike
}
