/*
 * Looks up the album's moment id, builds an AlbumMomentInfo from it, and delivers the record to
 * the callback on the main dispatcher.
 */
package com.alrivik.feature.clouddrive.sharealbum

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 读取指定相册的发布状态并回调到主线程
 */
internal suspend fun albumMomentDataWork(
    albumId: String,
    onResult: (AlbumMomentInfo) -> Unit
) {
    val momentId = CDShareAlbumUploader.findMomentId(albumId)
    // An empty moment id yields a placeholder record with Empty status, and the uploader is not
    // queried.
    val record = if (momentId.isEmpty()) {
        AlbumMomentInfo(albumId, "", 0, 0, AlbumMomentStatus.Empty, -1, "", "", 1)
    } else {
        CDShareAlbumUploader.buildAlbumMomentRecord(albumId, momentId)
    }
    withContext(Dispatchers.Main) {
        onResult(record)
    }
}
