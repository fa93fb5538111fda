package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 文件信息接口返回的目录信息：目录 fid、名称、文件数与更新时间 */
@Serializable
data class ParentDirInfoResponse(
    val fid: String? = null,
    @SerialName("file_name")
    val fileName: String? = null,
    @SerialName("include_items")
    val includeItems: Int? = null,
    @SerialName("updated_at")
    val updatedAt: Long? = null,
)
