/*
 * Describes one uploaded image in a chat deep link.
 */
package com.alrivik.chat.qk_export.deeplink

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Only resource_id needs an explicit JSONField name.
 */
@Keep
class ChatDeepLinkUploadImage(
    val url: String? = null,
    @JSONField(name = "resource_id")
    val resourceId: String? = null,

    val width: Int? = null,
    val height: Int? = null,
    val format: String? = null,
)
