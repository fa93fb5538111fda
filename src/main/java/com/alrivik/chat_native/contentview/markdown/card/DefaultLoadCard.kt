/*
 * A view model that draws its content bare: loadMessage turns off background, header, footer,
 * actions and margin, and always accepts the message.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

class DefaultLoadCard(sourceSeq: String) : CardViewModel2(sourceSeq) {
    override fun loadMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        setHideBackground(true)
        setHideHeader(true)
        setHideFooter(true)
        getActionConfig().setShowActions(false)
        setNoMargin(true)
        return true
    }
}
