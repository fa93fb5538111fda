/*
 * Pairs the TabContainer card type with a TabContainerViewModel built from the load's sourceSeq
 * and an MDTabContainerCardHolder; a null sourceSeq throws NullPointerException at the !! call.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class TabContainerCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        return TabContainerViewModel(load.sourceSeq!!)
    }

    override fun createHolder(
        layout: FrameLayout,
        handler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return MDTabContainerCardHolder(layout, handler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.TabContainer
}
