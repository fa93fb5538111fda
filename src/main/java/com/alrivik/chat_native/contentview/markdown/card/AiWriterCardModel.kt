/*
 * Holds the writer data for an AI writer card, filled by parseLoad from the JSON content of a
 * message load.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData

class AiWriterCardModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    var writerData: AiWriterCommonData? = null
        private set

    override fun parseLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        // Any exception from parsing reaches the caller; true is returned only when parsing
        // completes.
        writerData = JSON.parseObject(messageMultiLoad.content, AiWriterCommonData::class.java)
        return true
    }

}
