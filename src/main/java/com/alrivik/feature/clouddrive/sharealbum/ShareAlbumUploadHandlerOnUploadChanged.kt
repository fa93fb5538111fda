package com.alrivik.feature.clouddrive.sharealbum

import com.uc.framework.fileupdown.upload.FileUploadRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Builds the moment status for the uploaded record and hands it over on the main thread.
suspend fun ShareAlbumUploadHandler.onUploadChanged(record: FileUploadRecord) {
    val albumId = record.metaInfo.getString("album_id")
    val momentId = record.metaInfo.getString("moment_id")
    val batchName = record.batchName
    // Missing album_id or moment_id throws here, so the callback never fires.
    val momentStatus = getMomentStatus(albumId!!, momentId!!, batchName)
    // The caller stays suspended until the main-thread callback returns.
    withContext(Dispatchers.Main) {
        callback.onMomentStatusChanged(momentStatus)
    }
}
