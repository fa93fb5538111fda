package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * A document written by the office assistant: its format ("docx", "pdf"), title, the card text,
 * when it was last updated (epoch millis) and its content type.
 */
@Keep
data class AiOfficeData(
    @JSONField(name = "format")
    var format: String? = null,
    @JSONField(name = "title")
    var title: String? = null,
    @JSONField(name = "text")
    var text: String? = null,
    @JSONField(name = "updated_at")
    var updatedAt: Long? = null,
    var conType: Int? = null,
)
