package com.bririlin.kmp_ai_studio.http.oss_v2

import kotlinx.serialization.Serializable

/**
 * Where an uploaded file ended up: its object key and address in storage, its name, type and
 * checksum, and the address of its preview. A failed upload carries empty strings.
 */
@Serializable
data class OssUploadResult(
    val objectKey: String = "",
    val url: String = "",
    val fileName: String = "",
    val fileType: String = "",
    val fileMd5: String = "",
    val previewUrl: String = "",
)
