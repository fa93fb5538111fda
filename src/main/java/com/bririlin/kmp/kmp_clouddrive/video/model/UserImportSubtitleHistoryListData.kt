package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

/** 用户为一个视频导入过的外挂字幕列表 */
@Serializable
data class UserImportSubtitleHistoryListData(
    val listImportSubtitles: List<UserImportSubtitleHistoryData> = emptyList(),
)

/**
 * 一条导入记录：网盘字幕按 fid，本地字幕按 filePath 与 md5；importFrom 为 [ImportSubtitleType] 的取值，
 * importBatchId 标识同一次导入的一批文件。
 */
@Serializable
data class UserImportSubtitleHistoryData(
    val fid: String = "",
    val fileName: String = "",
    val size: Long = 0L,
    val filePath: String = "",
    val md5: String? = null,
    val importFrom: Int = ImportSubtitleType.CloudDrive.value,
    val importBatchId: Long = 0L,
)
