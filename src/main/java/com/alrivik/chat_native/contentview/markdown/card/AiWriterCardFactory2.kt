package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * Makes the outline card of the AI writer ("outline"): the outline of a text to write, with its
 * edit and generate actions, shown by an [AiWriterOutlineTextCardHolder].
 */
class AiWriterCardFactory2 : ChatCardFactory2<CardViewModel2>() {

    /** Throws NullPointerException when the load has no sourceSeq. */
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 = AiWriterCardViewModel(load.sourceSeq!!)

    override fun createHolder(
        container: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> = AiWriterOutlineTextCardHolder(container, blockHandler)

    override fun getCardDef(): CardTypeInfo = ChatCardDef.AIWriteOutline
}
