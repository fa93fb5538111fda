package com.bririlin.kmp.kmp_clouddrive.video

/**
 * 父目录信息
 */
data class ParentDirInfo(
    val total: Int? = null,
    val parentFid: String? = null,
    val parentFileName: String? = null,
    val updatedAt: Long? = null,
)
