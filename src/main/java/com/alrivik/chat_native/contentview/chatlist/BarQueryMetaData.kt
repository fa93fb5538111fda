package com.alrivik.chat_native.contentview.chatlist

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/** The "cot" status bar entry of an answer: what the search recalled. */
@Keep
data class BarQueryMetaData(
    @JSONField(name = "content")
    var content: Content? = null,
) {
    /** Whether the search recalled any document. */
    fun hasValidData(): Boolean = (content?.recallNum ?: 0) > 0

    /** How many documents the search recalled. */
    @Keep
    data class Content(
        var recallNum: Int? = null,
    )
}
