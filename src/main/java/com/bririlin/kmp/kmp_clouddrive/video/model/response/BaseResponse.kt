package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** 网盘接口的通用外层：code 为 0 且 status 为 200 时 data 有效 */
@Serializable
data class BaseResponse(
    val status: Int? = null,
    val code: Int? = null,
    val message: String? = null,
    val timestamp: Long? = null,
    val data: JsonElement? = null,
    @SerialName("metadata")
    val metaData: JsonElement? = null,
)
