/*
 * Pairs a list of note items with intro text from the list and intro keys; either stays null if
 * absent.
 */
package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class MDNoteListData(
    @JSONField(name = "list")
    var list: List<MDNoteListItemData>? = null,
    @JSONField(name = "intro")
    var intro: String? = null,
)
