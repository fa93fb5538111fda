/*
 * Publishes a batch of local files to a shared album as one moment: it fetches a moment id, turns
 * each file map into an upload record whose JSON metadata holds album context plus the map's
 * remaining entries, uploads them synchronously, then finishes the publish and updates the stored
 * record. The result code reaches onResult on the main thread, and a publish report is sent from
 * finally whether or not an exception occurred.
 */
package com.alrivik.feature.clouddrive.sharealbum

import android.os.SystemClock
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.base.CDCodeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// publishLocalFiles 是将一批本地文件作为相册动态上传到云端
internal suspend fun CDShareAlbumUploader.publishLocalFiles(
    albumId: String,
    files: List<MutableMap<String, String>>,
    isOwner: Boolean,
    pFid: String,
    dirName: String?,
    onResult: (Int) -> Unit
) {
    val startTime = SystemClock.uptimeMillis()
    // Stays -1 for exceptions that are not CDCodeException, so onResult receives -1 for those.
    var errorCode = -1
    var errorMsg = ""
    var momentId = ""
    var success = false
    var costTime = 0L
    try {
        momentId = getMomentId(albumId)
        val cloudUploader = cloudUploader
        if (momentId.isEmpty() || cloudUploader == null) {
            throw CDCodeException(-1, "momentId is empty")
        }
        val metaInfoList = files.map { metaInfo ->
            // file_path 从原始 map 中移除，其余字段作为元信息上传
            val filePath = metaInfo.remove("file_path")
            val metaObj = JSONObject()
            metaObj.put("moment_id", momentId)
            metaObj.put("album_id", albumId)
            metaObj.put("session_type", "share_album")
            metaObj.put("album_is_owner", isOwner)
            if (isOwner) {
                metaObj.put("pdir_fid", pFid)
                if (!dirName.isNullOrEmpty()) {
                    metaObj.put("dir_name", dirName)
                }
            }
            // Map entries are put after the fixed keys, so a map key such as moment_id overwrites
            // the value set above.
            metaInfo.forEach { metaObj.put(it.key, it.value) }
            FileUploadRecord().apply {
                this.filePath = filePath
                this.metaInfo = metaObj
                // Every record gets the same batch name from albumId and momentId, tying the files
                // to one moment.
                this.batchName = batchName(albumId, momentId)
            }
        }
        cloudUploader.syncUploadList(metaInfoList)
        finishPublish(albumId, momentId)
        success = true
        // onResult(0) runs before findRecord and updateRecord; an exception from either reaches
        // the catch block, which calls onResult again with an error code.
        withContext(Dispatchers.Main) { onResult(0) }
        // Set only on this path, so failed publishes report a cost of 0.
        costTime = SystemClock.uptimeMillis() - startTime
        val record = findRecord(albumId, momentId)
        updateRecord(record, false)
    } catch (e: Exception) {
        if (e is CDCodeException) {
            errorCode = e.code
        }
        errorMsg = e.message ?: ""
        withContext(Dispatchers.Main) { onResult(errorCode) }
    } finally {
        CDShareAlbumUploader.getReporter().reportPublish(
            albumId, momentId, isOwner, success, errorCode, errorMsg, costTime
        )
    }
}
