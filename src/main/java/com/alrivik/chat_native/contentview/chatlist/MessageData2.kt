package com.alrivik.chat_native.contentview.chatlist

data class MessageData2(
    val content: String?,
    val metaData: String?,
    val contentStatus: String?,
    val messageExtTag: MessageDataTag,
) {
    /**
     * A null isFromDB counts as false.
     */
    private val extFlag: Boolean = messageExtTag.isFromDB == true

    val isExtFlag: Boolean
        get() = extFlag

    fun isFromDb(): Boolean = extFlag

    /**
     * Prints under the name MessageData and leaves out the derived flag.
     */
    override fun toString(): String =
        "MessageData(content=$content, metaData=$metaData, contentStatus=$contentStatus, messageExtTag=$messageExtTag)"
}
