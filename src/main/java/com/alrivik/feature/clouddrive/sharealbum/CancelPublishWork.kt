/*
 * Cancels an album's publication by resolving the moment id, loading its file ids, signalling the
 * main-thread callback and then sending the cancel request. Success, error code and elapsed time
 * are reported once in finally, whatever step throws.
 */
package com.alrivik.feature.clouddrive.sharealbum

import android.os.SystemClock
import com.alrivik.feature.clouddrive.base.CDCodeException
import kotlin.collections.emptyList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 执行取消发布操作并处理结果与上报
 * onMainResult 回调在主线程执行
 */
internal suspend fun cancelPublishWork(
    momentId: String, albumId: String, onMainResult: (Boolean) -> Unit
    ) {
    val startTime = SystemClock.uptimeMillis()
    var success = false
    var errorCode = -1
    var errorMsg = ""
    try {
        // If the id is still empty after lookup, no fids are loaded and the request receives an
        // empty id and list.
        val resolvedMomentId = momentId.ifEmpty {
            CDShareAlbumUploader.findMomentId(albumId)
        }
        val fids = if (resolvedMomentId.isNotEmpty()) {
            CDShareAlbumUploader.loadMomentFids(albumId, resolvedMomentId)
        } else {
            emptyList()
        }
        // True is delivered before the cancel request runs, so it does not reflect that request's
        // outcome.
        withContext(Dispatchers.Main) {
            onMainResult(true)
        }
        CDShareAlbumUploader.cancelPublishRequest(albumId, resolvedMomentId, fids)
        success = true
    } catch (e: Exception) {
        // Only CDCodeException supplies a code; other exceptions keep -1.
        errorCode = if (e is CDCodeException) e.code else -1
        errorMsg = e.message ?: ""
    } finally {
        // The caller's momentId is reported, not the resolved one, so it may be empty.
        CDShareAlbumUploader.statsReporter().report(
            albumId = albumId,
            momentId = momentId,
            success = success,
            errorCode = errorCode,
            errorMessage = errorMsg,
            durationMs = SystemClock.uptimeMillis() - startTime
        )
    }
}
