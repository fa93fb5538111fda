package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Content of a PPT outline card (elvolia_outline): the PPT's title, the outline text (markdown,
 * one heading or point a line) and the writing status ("complete" once done). Every parameter has
 * a default, so a no-argument constructor exists.
 */
@Keep
data class ElvoLiaOutlineData(
    @JSONField(name = "title")
    var title: String? = null,
    @JSONField(name = "outline")
    var outline: String? = null,
    @JSONField(name = "status")
    var status: String? = null,
)
