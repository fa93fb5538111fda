package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcAnswerMode

/** 消息的附属信息 */
data class MessageMetaInfo(
    val cardType: CardType,
    private val initMetaData: String?,
    val type: String,
    val answerMode: QcAnswerMode?,
    val sourceId: String
) {
}
