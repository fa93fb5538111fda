/*
 * Carries the bucket, object key and directory values that fastjson maps from bucket, obj_key and
 * file_dir; each defaults to null.
 */
package com.alrivik.chat_native.contentview.chat_meta.image_url

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class OssInfo(
    @JSONField(name = "bucket")
    val bucket: String? = null,
    @JSONField(name = "obj_key")
    val objKey: String? = null,
    @JSONField(name = "file_dir")
    val fileDir: String? = null
)
