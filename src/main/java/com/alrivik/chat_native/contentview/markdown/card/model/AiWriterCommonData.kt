package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Content of an AI writer card (outline or long text): title, summary, body text, the writing
 * status ("complete" once done), the content type reported with stats and the last update time
 * in milliseconds. Every parameter has a default, so a no-argument constructor exists.
 */
@Keep
data class AiWriterCommonData(
    @JSONField(name = "title")
    var title: String? = null,
    @JSONField(name = "desc")
    var desc: String? = null,
    @JSONField(name = "text")
    var text: String? = null,
    @JSONField(name = "status")
    var status: String? = null,
    var conType: Int = 0,
    @JSONField(name = "updated_at")
    var updatedAt: Long = 0L,
)
