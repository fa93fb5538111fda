package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData

class AiWriterCardViewModel(
    sourceSeq: String
): CardViewModel2(sourceSeq) {
    var commonData: AiWriterCommonData? = null
    override fun bindMessage(messageLoad: MessageMultiLoad): Boolean {
        System.currentTimeMillis().apply {
            // Replaces commonData on every bind, parsed from the raw message content.
            commonData = JSON.parseObject(messageLoad.content, AiWriterCommonData::class.java)
        }
        // Ready and loaded are set even when commonData comes out null, and the card state is
        // cleared as not dirty.
        markReady(true)
        markLoaded(true)
        cardState.setDirty(false)
        return true
    }
}
