/*
 * Carries one message's content, metadata, status and extension tag.
 */
package com.alrivik.chat_native.contentview.chatlist

data class MessageData(
    val content: String?,
    val metaData: String?,
    val contentStatus: String?,
    val messageExtTag: MessageDataTag,
) {
    /**
     * Only a value equal to true counts, and as a body property it is left out of equals and copy.
     */
    val isFromDb = messageExtTag.isFromDB == true
}
