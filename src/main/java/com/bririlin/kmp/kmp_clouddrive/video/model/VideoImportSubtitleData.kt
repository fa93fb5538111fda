package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 用户导入的一份外挂字幕文件：网盘文件带 fid，本地文件带 path 与 md5。
 * type 为导入来源，importBatchId 标识同一次导入的一批文件。
 */
data class VideoImportSubtitleData(
    var fid: String = "",
    var fileName: String = "",
    var size: Long = 0L,
    var path: String = "",
    var md5: String? = null,
    var type: ImportSubtitleType? = null,
    var importBatchId: Long = 0L,
)
