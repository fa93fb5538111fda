package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/** A generated image: the image, the full-size source it came from, and its size in px. */
@Keep
data class MDGenerateImageModel(
    @JSONField(name = "url")
    var url: String? = null,
    var sourceUrl: String? = null,
    @JSONField(name = "width")
    var width: Int? = null,
    @JSONField(name = "height")
    var height: Int? = null,
)
