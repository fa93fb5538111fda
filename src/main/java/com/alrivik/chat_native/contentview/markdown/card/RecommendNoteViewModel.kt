/*
 * Stores the recommended-note list parsed from a message load's JSON content. parseContent sets no
 * ready or visibility flags and always returns true.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.MDRecommendNoteListData

class RecommendNoteViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {
    /**
     * Internal, so code in the same module can replace the data without parsing.
     */
    internal var recommendNoteData: MDRecommendNoteListData? = null

    fun getRecommendNoteData(): MDRecommendNoteListData? {
        return recommendNoteData
    }

    override fun parseContent(load: MessageMultiLoad): Boolean {
        recommendNoteData = JSON.parseObject(load.content, MDRecommendNoteListData::class.java)
        return true
    }
}
