package com.alrivik.aiuploader.fileupload.entity

import kotlinx.serialization.Serializable

/** The server's answer to a search file upload. */
@Serializable
data class AiSearchFileResp(
    val code: Int = 0,
    val message: String? = null,
    val data: AiSearchFileRespData? = null,
)
