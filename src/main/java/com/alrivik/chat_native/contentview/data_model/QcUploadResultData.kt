/*
 * Carries the result of a file upload as decoded by fastjson from a JSON object. It covers the
 * upload outcome, the stored file's identity and location, media dimensions, duration, cover image
 * and progress. Each property is nullable and defaults to null, so a key absent from the JSON
 * leaves that property null.
 */
package com.alrivik.chat_native.contentview.data_model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class QcUploadResultData(

    @JSONField(name = "success")
    val success: Boolean? = null,

    @JSONField(name = "id")
    val id: String? = null,

    @JSONField(name = "file_name")
    val fileName: String? = null,

    @JSONField(name = "file_format")
    val fileFormat: String? = null,

    @JSONField(name = "url")
    val url: String? = null,

    @JSONField(name = "file_size")
    val fileSize: Long? = null,

    @JSONField(name = "file_path")
    val filePath: String? = null,

    @JSONField(name = "width")
    val width: Int? = null,

    @JSONField(name = "height")
    val height: Int? = null,

    @JSONField(name = "progress")
    val progress: Float? = null,

    @JSONField(name = "error_code")
    val errorCode: Int? = null,

    @JSONField(name = "md5")
    val md5: String? = null,

    @JSONField(name = "coverWidth")
    val coverWidth: Int? = null,

    @JSONField(name = "coverHeight")
    val coverHeight: Int? = null,

    @JSONField(name = "duration")
    val duration: Long? = null,

    @JSONField(name = "coverUrl")
    val coverUrl: String? = null,

    @JSONField(name = "ty_file_id")
    val tyFileId: String? = null,

)
