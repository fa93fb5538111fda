package com.bririlin.kmp_ai_studio.image_editor.download

/** Where a download task is: waiting, running, done or failed. */
enum class DownloadStatus {
    QUEUED,
    DOWNLOADING,
    COMPLETED,
    FAILED,
}
