package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/** The notes a recommendation card lists; a missing "list" key leaves list null. */
@Keep
data class MDRecommendNoteListData(
    @JSONField(name = "list")
    var list: List<MDNoteListItemData>? = null,
)
