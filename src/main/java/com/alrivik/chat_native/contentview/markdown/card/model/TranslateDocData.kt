package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * The result of a document translation card: the text shown on the card and the translated files
 * (an empty or missing list while the translation is still being made).
 */
@Keep
data class TranslateDocData(
    var bridgingText: String? = null,
    @JSONField(name = "list")
    var list: List<Item>? = null,
) {
    /** One translated file: its id and when it was made (epoch millis). */
    @Keep
    data class Item(
        var translateFileId: String? = null,
        @JSONField(name = "updated_at")
        var updatedAt: Long? = null,
    )
}
