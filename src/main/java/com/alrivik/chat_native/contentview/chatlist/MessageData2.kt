/*
 * Chat message record holding content, meta data and status as raw strings, plus a tag that marks
 * database origin.
 */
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

    /** The card code and track id the answer's meta data JSON carries ("card_code", "track_id"). */
    val cardCode: String? get() = metaValue("card_code")
    val trackId: String? get() = metaValue("track_id")

    /**
     * Parses metaData again on every read; any exception, or a null parse result, gives null.
     */
    private fun metaValue(key: String): String? =
        runCatching { com.alibaba.fastjson.JSON.parseObject(metaData)?.getString(key) }.getOrNull()

    override fun toString(): String =
        "MessageData(content=$content, metaData=$metaData, contentStatus=$contentStatus, messageExtTag=$messageExtTag)"
}
