package com.alrivik.chat_native.contentview.chatlist

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc

/** The sources status bar entry of an answer: how many documents matched, and which. */
@Keep
data class BarQuerySrcMetaData(
    var matchNum: Int? = null,
    @JSONField(name = "list")
    var list: List<RelatedDoc>? = null,
) {
    /** Whether any matched document is listed. */
    fun hasValidData(): Boolean = !list.isNullOrEmpty()
}
