/*
 * Describes one uploaded file in a chat deep link, mapping snake_case JSON keys to camelCase
 * properties.
 */
package com.alrivik.chat.qk_export.deeplink

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * format has no JSONField and maps by its own name.
 */
@Keep
class ChatDeepLinkUploadFile(
    @JSONField(name = "file_id")
    val fileId: String? = null,

    val format: String? = null,
    @JSONField(name = "file_name")
    val fileName: String? = null,
    @JSONField(name = "file_size")
    val fileSize: Long? = null,
    @JSONField(name = "file_path")
    val filePath: String? = null,
    @JSONField(name = "url")
    val url: String? = null,
)
