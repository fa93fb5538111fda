/*
 * Carries source counts and a completion flag, mapped from snake_case JSON keys by fastjson;
 * absent counts stay null.
 */
package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Keep stops code shrinking from renaming or removing this class, which reflection-based JSON
 * mapping relies on.
 */
@Keep
data class ChatDeepThinkWebSearchData(
    @JSONField(name = "web_source_num")
    var webSourceNum: Int? = null,
    @JSONField(name = "file_source_num")
    var fileSourceNum: Int? = null,
    @JSONField(name = "material_source_num")
    var materialSourceNum: Int? = null,

    @JSONField(name = "rag_recall_num")
    var ragRecallNum: Int? = null,
    @JSONField(name = "rag_match_num")
    var ragMatchNum: Int? = null,     // 命中数量
    @JSONField(name = "complete")
    var complete: Boolean = false,
)
