package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Content of an image-list card: its images and the layout subtype. Every field has a default,
 * so a no-argument constructor exists for fastjson.
 */
@Keep
data class MDImageListModel(
    @JSONField(name = "list")
    var list: List<MDImageModel>? = null,
    @JSONField(name = "subtype")
    var subtype: String? = null,
)
