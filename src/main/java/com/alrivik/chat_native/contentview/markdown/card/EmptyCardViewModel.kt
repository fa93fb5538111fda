/*
 * Model that starts as a placeholder and parses nothing, because parseMessage always returns
 * false.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

open class EmptyCardViewModel (sourceSeq: String): CardViewModel2(sourceSeq){
    init {
        setPlaceholder(true)
    }
    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        return false
    }
}
