package com.bririlin.kmp_ai_studio.http.oss_v2

import kotlinx.serialization.Serializable

/**
 * The answer of an OSS V2 upload: code 0 is success, any other code a failure with its message;
 * [data] says where the file ended up (empty strings on failure).
 */
@Serializable
data class OssV2CallbackResponse(
    val code: Int = -1,
    val msg: String = "",
    val data: OssUploadResult? = null,
)
