package com.alrivik.feature.clouddrive.sharealbum

/**
 * The local publish of one moment of a shared album: its album and moment, its state, the upload
 * batch of its files ([fileId], "albumId_momentId") and how many of them are uploaded.
 */
class AlbumUploadRecord(
    val albumId: String,
    val momentId: String,
    val fileId: String,
    var status: AlbumMomentStatus = AlbumMomentStatus.Running,
    var total: Long = 0,
    var uploaded: Long = 0,
    var published: Boolean = false
) {
    /**
     * True when every file is uploaded but the moment was not published: a retry publishes it again
     * instead of resuming the uploads.
     */
    fun needsRetry(): Boolean = total > 0 && uploaded >= total && !published
}
