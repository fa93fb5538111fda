package com.alrivik.feature.clouddrive.restore

/**
 * 归档文件状态查询响应
 */
internal data class ArchiveStatusResponse(
    val code: Int = -1,
    val data: List<ArchiveItem>? = null,
    val metadata: ArchiveMetadata? = null,
)
