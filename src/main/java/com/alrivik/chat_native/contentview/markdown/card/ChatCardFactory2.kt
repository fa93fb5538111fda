/*
 * Abstract factory that pairs a card type definition with creating that card's view model from a
 * message load and its holder for a container; matchesType decides whether a load belongs to this
 * factory.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * Chat卡片的排版和ViewModel的工厂
 */
abstract class ChatCardFactory2<VM : CardViewModel2> {
    abstract fun createViewModel(load: MessageMultiLoad): VM
    abstract fun createHolder(
        container: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<VM>

    abstract fun getCardDef(): CardTypeInfo

    /**
     * 判断数据的type是否与卡片定义的type一致，数据的type为空时按空字符串比较
     */
    open fun matchesType(multiLoad: MessageMultiLoad): Boolean = getCardDef().type == (multiLoad.type ?: "")
}
