package com.alrivik.feature.clouddrive.newshare

/**
 * 违规文件信息
 */
data class CloudShareViolationFileInfo(
    val fid: String = "",
    val fileName: String = "",
    val fileSize: Long = 0,
    val category: Int = 0,
    val fileType: Int = -1,
    val formatType: String = "",
    val thumbnail: String = "",
    val sourceDirName: String = "",
    val sourceDirFid: String = "",
    val updatedAt: Long = 0,
    val cppt: Int = 0,
    val invalidReason: String = ""
)
