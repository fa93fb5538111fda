/*
 * Reads a message's JSON content into an AiOfficeData model for a card view model. Retry is
 * allowed unless the chat config turns off retry for document-resource answers.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.AiOfficeData
import app.chat.config.AiChatConfig

class AiOfficeCard(sourceSeq: String) : CardViewModel2(sourceSeq) {
    var aiOfficeData: AiOfficeData? = null
        private set

    public override fun parseContent(messageMultiLoad: MessageMultiLoad): Boolean {
        isRetryEnabled = !AiChatConfig.isDocResourceAnswerRetryDisabled()
        // Malformed or unreadable JSON leaves aiOfficeData null instead of throwing, and the
        // method still returns true.
        aiOfficeData = runCatching {
            JSON.parseObject(messageMultiLoad.content, AiOfficeData::class.java)
        }.getOrNull()
        return true
    }
}
