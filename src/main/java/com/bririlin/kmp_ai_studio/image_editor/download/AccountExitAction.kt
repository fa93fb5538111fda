package com.bririlin.kmp_ai_studio.image_editor.download

/**
 * One resource download of the editor: its task id (the normalized url), the url, the resource
 * type, its [status], the bytes done of the total, the download path and the path the finished
 * file is kept at ([localTaskPath], which isDownloaded checks).
 */
class AccountExitAction(
    val taskId: String,
    val url: String?,
    val resourceType: String,
    var status: DownloadStatus,
    var downloaded: Long,
    var total: Long,
    val localPath: String?,
    val localTaskPath: String,
)
