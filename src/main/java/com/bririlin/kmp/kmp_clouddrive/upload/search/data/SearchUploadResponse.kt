package com.bririlin.kmp.kmp_clouddrive.upload.search.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 搜索上传一个文件的结果：status 大于 0 表示上传成功，accessUrl 为文件的访问地址 */
@Serializable
data class SearchUploadResponse(
    val status: Int = 0,
    @SerialName("access_url")
    val accessUrl: String = "",
)
