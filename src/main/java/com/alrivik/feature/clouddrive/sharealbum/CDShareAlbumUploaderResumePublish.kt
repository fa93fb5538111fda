/*
 * Resumes a stalled shared-album moment: it resolves the moment id, then either retries the stored
 * record or marks it Running and resumes its file through the resolver. It then reports true on
 * the main thread, finishes the record and reports the elapsed time.
 */
package com.alrivik.feature.clouddrive.sharealbum

import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CDShareAlbumUploader.resumePublish(
    momentId: String,
    albumId: String,
    onResult: (Boolean) -> Unit
) {
    var realMomentId = momentId
    if (realMomentId.isEmpty()) {
        // An empty id falls back to a lookup by album.
        realMomentId = findMomentId(albumId)
    }
    // 找不到 momentId 时直接回调失败
    if (realMomentId.isEmpty()) {
        withContext(Dispatchers.Main) {
            onResult(false)
        }
        return
    }
    // Timing starts after id resolution, so the early-return path sends no resume report.
    val startTime = SystemClock.uptimeMillis()
    val record = findRecord(albumId, realMomentId)
    val resumeAlbumRecord: (record: AlbumUploadRecord) -> Unit = { record ->
        if (record.status == AlbumMomentStatus.Fail) {
            /**
             * needsRetry decides between a full retry and resuming the file in place.
             */
            if (record.needsRetry()) {
                retryRecord(record)
            } else {
                updateStatus(record, AlbumMomentStatus.Running)
                getFileResolver()?.resume(record.fileId)
            }
        } else if (record.status == AlbumMomentStatus.Paused) {
            updateStatus(record, AlbumMomentStatus.Running)
            getFileResolver()?.resume(record.fileId)
        }
    }
    resumeAlbumRecord(record)
    withContext(Dispatchers.Main) {
        onResult(true)
    }
    finishRecord(record)
    // Reports the momentId argument rather than realMomentId, so a looked-up id is not what gets
    // reported.
    getReporter().reportResume(albumId, momentId, SystemClock.uptimeMillis() - startTime)
}
