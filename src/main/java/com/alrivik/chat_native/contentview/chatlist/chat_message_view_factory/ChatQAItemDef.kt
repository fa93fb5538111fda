/*
 * Defines item kinds, each holding the list of message type strings it covers; some take a type
 * from QcMimeType, others a fixed marker string such as "_sending_".
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory

import com.bririlin.qc.api.QcMimeType

enum class ChatQAItemDef(val supportMessageList: List<String>){
    /**
     * These first two entries hold empty lists, so no type string is listed for them.
     */
    UnSupportQAItemFactory(listOf()),
    ErrorQAItemFactory(listOf()),
    RequestTextQAItemFactory(listOf(QcMimeType.TEXT.type)),
    TimeTitleItemFactory(listOf("_timeTitle_")),
    TestChatMessageFactory(listOf("__test__")),
    FileCardSendChatQAItemFactory(listOf(QcMimeType.FILE.type)),
    ImageCardSendChatMessageFactory(listOf(QcMimeType.IMAGE.type)),
    VideoCardSendChatMessageFactory(listOf(QcMimeType.VIDEO.type)),
    CommandSendQAItemFactory(listOf(QcMimeType.COMMAND.type)),
    EmptyPlainSendQAItemFactory(listOf(QcMimeType.EMPTY_PLAIN.type)),
    /**
     * Marker strings like this one are plain literals, not QcMimeType values.
     */
    SendingChatMessageFactory(listOf("_sending_")),
    AuditErrorMessageFactory(listOf("__AuditError__")),
    DSAnswerFactory(listOf("__DeepSearch__")),
    NormalAnswerFactory(listOf("__AnswerNormal__")),
    DebugAnswerFactory(listOf("__AnswerNormal__")),
}
