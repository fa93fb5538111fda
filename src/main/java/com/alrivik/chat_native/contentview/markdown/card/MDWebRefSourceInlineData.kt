package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc

/**
 * The web pages a deep-think answer cites, streamed as an inline card: the pages found so far and
 * whether the list is complete. [contentOriginHash] is the hash of the card content it was parsed
 * from, so an unchanged card is not parsed again.
 */
@Keep
data class MDWebRefSourceInlineData(
    @JSONField(name = "list")
    var list: List<RelatedDoc>? = null,
    @JSONField(name = "complete")
    var isComplete: Boolean = false,
) {
    @JSONField(serialize = false, deserialize = false)
    @set:JvmName("setContentOriginHashValue")
    var contentOriginHash: Int = 0

    fun setContentOriginHash(hash: Int) {
        contentOriginHash = hash
    }
}
