/*
 * The view model for the search card. It accepts any load without parsing it, and saveQuery opens
 * a web search page for the given query.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.utils.ChatSearchUtil

class SearchViewModel(
    sourceSeq: String
) : CardViewModel2(sourceSeq) {

    override fun parseLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        return true
    }

    fun saveQuery(query: String) {
        ChatSearchUtil.openWebPageSearch(query)
    }
}
