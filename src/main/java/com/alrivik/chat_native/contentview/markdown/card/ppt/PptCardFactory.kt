/*
 * Wires the elvolia_outline card type to its holder. The view model is an EmptyCardViewModel keyed
 * only by the load's sourceSeq, and ElvoLiaOutlineCardHolder builds the views and reads the
 * outline from the message.
 */
package com.alrivik.chat_native.contentview.markdown.card.ppt

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2
import com.alrivik.chat_native.contentview.markdown.card.EmptyCardViewModel

/**
 * PPT 大纲卡片（elvolia_outline）：[ElvoLiaOutlineCardHolder] 自己解析消息里的大纲，
 * 提供"编辑大纲"和"生成PPT"两个操作，因此 ViewModel 只是占位。
 */
class PptCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // Throws when sourceSeq is null. The holder reads the outline from the message itself.
        return EmptyCardViewModel(load.sourceSeq!!)
    }

    override fun createHolder(
        layout: FrameLayout,
        handler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return ElvoLiaOutlineCardHolder(layout, handler)
    }

    /**
     * The card def binds this factory to ElvoLiaOutline, the same type the holder reports its
     * display and clicks with.
     */
    override fun getCardDef(): CardTypeInfo = ChatCardDef.ElvoLiaOutline
}
