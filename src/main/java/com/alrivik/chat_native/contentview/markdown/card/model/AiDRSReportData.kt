/*
 * Holds a report payload bound by fastjson, mapping snake_case keys such as report_content and
 * word_count onto camelCase properties.
 */
package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Defaults are empty strings and zero, yet every type stays nullable, so callers must still handle
 * null for each field.
 */
@Keep
data class AiDRSReportData(
    @JSONField(name = "timestamp")
    val timestamp: String? = "",
    @JSONField(name = "name")
    val name: String? = "",
    @JSONField(name = "report_content")
    val reportContent: String? = "",
    @JSONField(name = "status")
    val status: String? = "",
    @JSONField(name = "word_count")
    val wordCount: Int? = 0,
    @JSONField(name = "display_text")
    val displayText: String? = "",
)
