package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * The document a scan tool produced from a picture: its name, format (word, excel, pdf ...),
 * size in bytes, the drive key to open it by and its download url.
 */
@Keep
data class MDScanResourceTransInfo(
    @JSONField(name = "file_name")
    var fileName: String? = null,
    @JSONField(name = "format_type")
    var formatType: String? = null,
    @JSONField(name = "file_size")
    var fileSize: Long? = null,
    var resourceKey: String? = null,
    @JSONField(name = "resource_url")
    var resourceUrl: String? = null,
)
