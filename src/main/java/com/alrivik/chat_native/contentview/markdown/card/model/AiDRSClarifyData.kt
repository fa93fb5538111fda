/*
 * Holds a clarify payload of four strings (content, status, type, html), each bound by fastjson to
 * the JSON key of the same name.
 */
package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * No field has a default and every field is nullable, so callers must handle null.
 */
@Keep
data class AiDRSClarifyData(
    @JSONField(name = "content")
    val content: String?,
    @JSONField(name = "status")
    val status: String?,
    @JSONField(name = "type")
    val type: String?,
    @JSONField(name = "html")
    val html: String?
)
