package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * The progress of a deep research: its steps, the text shown while it runs and how many documents
 * it read.
 */
@Keep
data class AiDRSResearchProcessData(
    @JSONField(name = "steps")
    var steps: List<Step>? = null,
    @JSONField(name = "display_text")
    var displayText: String? = null,
    @JSONField(name = "doc_count")
    var docCount: Int? = null,
) {
    /** One research step; status is "init", "processing" or "complete". */
    @Keep
    data class Step(
        @JSONField(name = "name")
        var name: String? = null,
        var abbrName: String? = null,
        @JSONField(name = "status")
        var status: String? = null,
    )
}
