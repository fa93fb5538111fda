package com.bririlin.kmp.kmp_clouddrive.share.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** 网盘分享、群组接口的通用外层：code 为 0 且 status 为 200 时成功，data / metadata 为原始数据 */
@Serializable
data class BaseResponse(
    val status: Int? = null,
    val code: Int? = null,
    val message: String? = null,
    val timestamp: Long? = null,
    val data: JsonElement? = null,
    val metadata: JsonElement? = null,
)
