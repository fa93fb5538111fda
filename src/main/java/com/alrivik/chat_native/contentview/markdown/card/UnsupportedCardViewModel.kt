/*
 * Model for cards that have no handler; parseMessage always returns false.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

class UnsupportedCardViewModel(sourceSeq: String) : CardViewModel2(sourceSeq){
    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        return false
    }
}
