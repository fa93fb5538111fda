/*
 * Carries one image entry for a markdown card, parsed by fastjson. Absent keys leave their fields
 * null, and labelType defaults to null.
 */
package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class MDImageModel(
    val description: String?,
    val summary: String?,
    @JSONField(name = "image_height")
    val height: Int?,
    @JSONField(name = "image_width")
    val width: Int?,
    val source: String?,
    val title: String?,
    @JSONField(name = "image_url")
    val url: String?,
    @JSONField(name = "refer_id")
    val referId: String?,
    @JSONField(name = "origin_url")
    val originUrl: String?,
    @JSONField(name = "label_type")
    val labelType: String? = null
)
