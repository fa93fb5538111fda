package com.alrivik.feature.clouddrive.sharealbum

/**
 * Told by [ShareAlbumUploadHandler] of a moment's upload state each time a record of its batch
 * changes.
 */
interface ShareAlbumCallback {
    fun onMomentStatusChanged(info: AlbumMomentInfo)
}
