/*
 * Gives a card view model its ChatDeepThinkWebSearchData. It reuses an already-built object
 * attached to the message when there is one, and otherwise parses the message's JSON content.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

class ChatDeepThinkWebSearchCard(s: String) : CardViewModel2(s) {

    var searchData: ChatDeepThinkWebSearchData? = null
        private set

    public override fun parseContent(messageMultiLoad: MessageMultiLoad): Boolean {
        // A transient object of the right type skips JSON parsing entirely.
        if (messageMultiLoad.transientExtContentObj is ChatDeepThinkWebSearchData) {
            searchData = messageMultiLoad.transientExtContentObj as ChatDeepThinkWebSearchData
            return true
        }
        // There is no runCatching here, so any exception from parseObject reaches the caller.
        // Either path returns true.
        searchData =
            JSON.parseObject(messageMultiLoad.content, ChatDeepThinkWebSearchData::class.java)
        return true
    }
}
