package com.alrivik.chat_native.contentview.data_model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/** The metadata of a sent image message: the upload result of each image. */
@Keep
data class ImageUploadMetaData(
    @JSONField(name = "resource_infos")
    var resource_infos: List<QcUploadResultData>? = null,
)
