package com.bririlin.kmp.kmp_clouddrive.upload.search.data

import kotlinx.serialization.Serializable

/** 搜索上传接口的外层：status 为 0 时 data 有效，code / msg 为服务端结果码与信息 */
@Serializable
data class SearchUploadHttpResponse(
    val status: Int = -1,
    val code: String = "",
    val msg: String? = null,
    val data: SearchUploadResponse? = null,
)
