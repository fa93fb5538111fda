/*
 * Watches the upload records of one upload session, grouped into batches whose names have the form
 * albumId_momentId, and reports a status for each shared album moment. As the session callback, it
 * recounts the affected batch on ioScope after each record or record-state change and passes the
 * resulting AlbumMomentInfo to callback. The other methods query the upload manager's record
 * statistics, always filtered by the constructor's sessionId, for three jobs: reading uploaded
 * fids from each record's meta info JSON, stopping and excluding one batch, and excluding every
 * batch of an album.
 */
package com.alrivik.feature.clouddrive.sharealbum

import android.os.RemoteException
import android.text.TextUtils
import com.uc.framework.fileupdown.upload.FileUploadManager
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.feature.clouddrive.upload.UploadNetworkState
import com.alrivik.feature.clouddrive.upload.UploadServiceManager
import com.alrivik.files.db.FileEnum
import filetype.FileTypeResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.clouddrive.upload.UploadSessionCallback

class ShareAlbumUploadHandler(
    private val sessionId: String,
    val callback: ShareAlbumCallback,
    private val ioScope: CoroutineScope
) : UploadSessionCallback() {

    /**
     * 排除并停止该批次的上传记录，返回该批次中已上传的fid
     */
    @Throws(RemoteException::class)
    fun collectFidsAndClear(batchName:String):List<String>{
        // The arguments follow the placeholders in order: session, batch, then the two state codes
        // for the IN list.
        val req = arrayOf(sessionId, batchName,FileUploadRecord.State.Uploading.code().toString(),FileUploadRecord.State.Queueing.code().toString())
        val projection = arrayOf("record_id", "record_state")
        val uploadingRecordIds = mutableListOf<String>()
        val queueingRecordIds = mutableListOf<String>()
        FileUploadManager.getInstance().queryStatistics(
            projection,
            "session_id = ? AND batch_name = ? AND record_state IN (?,?)",
            req, null, null, null
        ).forEach { map ->
            (map["record_id"] as String).apply {
                // record_state comes back as a Long and is narrowed so it can be compared with the
                // Int state codes.
                val state = (map["record_state"] as Long).toInt()
                if(state == FileUploadRecord.State.Queueing.code()){
                    queueingRecordIds.add(this)
                } else if(state == FileUploadRecord.State.Uploading.code()){
                    uploadingRecordIds.add(this)
                }
            }
        }
        // 排除处于Queueing状态的refId
        if(queueingRecordIds.isNotEmpty()){
            // Queued records have not started yet, so excluding them is enough; records already
            // uploading are cancelled one by one below.
            FileUploadManager.getInstance().setExcludedPaths(queueingRecordIds)
        }
        // 主动停止处于uploading的任务
        if(uploadingRecordIds.isNotEmpty()){
            uploadingRecordIds.forEach {
                FileUploadManager.getInstance().cancelTask(sessionId, it)
            }
        }
        // 获取已上传fid
        val fids = mutableListOf<String>()
        val selection = "session_id = ? AND batch_name = ? "
        val ex_projection = arrayOf("record_id", "record_meta_info", "record_state")
        val exs = arrayOf(sessionId, batchName)
        val allRecordIds = mutableListOf<String>()
        // This second query has no state filter, so it returns every record of the batch,
        // including the ones just excluded or cancelled.
        FileUploadManager.getInstance().queryStatistics(
            ex_projection,
            selection,
            exs, null, null, null
        ).forEach { map ->
            val recordId = map["record_id"] as String
            allRecordIds.add(recordId)
            // Only Uploaded records give a fid; records whose meta info is empty, is not JSON or
            // has no "fid" are skipped without error.
            if((map["record_state"] as Long).toInt() == FileUploadRecord.State.Uploaded.code()){
                val metaInfo = map["record_meta_info"] as String
                if (!TextUtils.isEmpty(metaInfo)) {
                    try {
                        val jsonObject = JSONObject(metaInfo)
                        val fid = jsonObject.optString("fid")
                        if (fid.isNotEmpty()) {
                            fids.add(fid)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // 排除该批次的全部记录
        FileUploadManager.getInstance().setExcludedPaths(allRecordIds)
        return fids
    }

    override fun onRecordChanged(record: FileUploadRecord) {
        onUploadChanged(record)
    }

    // 在io协程中重新统计该记录所属批次的状态并通知回调
    private fun onUploadChanged(record: FileUploadRecord) {
        ioScope.launch {
            // A record without a batch name cannot be mapped to a moment, so no update is sent for
            // it.
            val batchName = record.batchName ?: return@launch
            // Both parts split at the first underscore: "a1_m2_x" gives albumId "a1" and momentId
            // "m2_x", while "abc" with no underscore gives "abc" for both.
            val albumId = batchName.substringBefore("_")
            val momentId = batchName.substringAfter("_")
            callback.onMomentStatusChanged(getMomentStatus(albumId, momentId, batchName))
        }
    }

    /**
     * Progress, failure, abort, removal, success and session-state events do nothing here; status
     * updates come only from onRecordChanged and onRecordStateChanged.
     */
    override fun onUploadProgress(record: FileUploadRecord, progress: Long, state: Long) {
    }

    override fun onUploadFailed(record: FileUploadRecord, errorCode: Int, message: String?) {
    }

    override fun onUploadAborted(record: FileUploadRecord, errorCode: Int, message: String?) {
    }

    override fun onRecordRemoved(record: FileUploadRecord) {
    }

    override fun onUploadSuccess(record: FileUploadRecord) {
    }

    override fun onRecordStateChanged(record: FileUploadRecord) {
        onUploadChanged(record)
    }

    override fun onSessionStateChanged(state: Int) {
    }

    fun getPauseCode():Int{
        // Network state 1, 2 and 3 map to the NoNetwork, MobileNetwork and NoScenePermission pause
        // codes; any other state gives Default.
        return when (UploadNetworkState.getInstance().getState()) {
            1     -> Task.PauseCode.NoNetwork.code()
            2     -> Task.PauseCode.MobileNetwork.code()
            3     -> Task.PauseCode.NoScenePermission.code()
            else  -> Task.PauseCode.Default.code()
        }
    }

    fun getUploadedFids(batchName:String):List<String>{
        val fids = mutableListOf<String>()
        // Unlike collectFidsAndClear, this only reads: it excludes nothing and returns fids in
        // ascending _id order.
        FileUploadManager.getInstance().queryStatistics(
            arrayOf("record_meta_info"),
            "session_id = ? AND batch_name = ? AND record_state = ?",
            arrayOf(sessionId, batchName,FileUploadRecord.State.Uploaded.code().toString()),
            null,
            "_id ASC",
            null
        ).forEach { map ->
            val metaInfo = map["record_meta_info"] as String
            if (!TextUtils.isEmpty(metaInfo)) {
                try {
                    val jsonObject = JSONObject(metaInfo)
                    val fid = jsonObject.optString("fid")
                    if (fid.isNotEmpty()) {
                        fids.add(fid)
                    }
                } catch (e: Exception) {

                }
            }
        }
        return fids
    }

    fun getMomentStatus(albumId:String,momentId:String,batchName:String):AlbumMomentInfo{
        val projections = arrayOf("_id", "record_state", "record_file_path", "record_meta_info", "count(1) as count")
        val selection =
            "session_id = ? AND batch_name = ?"
        val args = arrayOf(sessionId,batchName)
        var paused = 0L // 手动暂停
        var suspend = 0L // 页面上不允许上传的暂停
        var uploaded = 0L
        var fail = 0L
        var uploading = 0L // 排队中/上传中
        var total: Long
        var status: AlbumMomentStatus
        var name = ""
        var firstId: Long = -1L
        var errCode = -1
        // Grouped by record_state, so each row stands for one state with its record count; _id,
        // path and meta info come from one record of that group.
        var statusList = FileUploadManager.getInstance().queryStatistics(
            projections, selection, args, "record_state", null, null
        )
        if(statusList.isEmpty()){
            // A batch with no records reports Empty with zero counts, an empty momentId and type
            // 1.
            return AlbumMomentInfo(albumId,"",0,0,AlbumMomentStatus.Empty,-1,"","",1)
        }
        statusList.forEach {
            val type = (it.get("record_state") as Long).toInt()
            val id = it.get("_id") as Long
            val recordState = FileUploadRecord.State.parseFrom(type)
            var count = it.get("count") as Long
            // Keeps the smallest _id seen across the group rows, so name is the file path of that
            // row.
            if(firstId == -1L || id < firstId){
                firstId = id
                name = it.get("record_file_path") as String
            }
            when(recordState){
                FileUploadRecord.State.Pause -> {
                    paused += count
                }
                FileUploadRecord.State.Suspend ->{
                    suspend += count
                }
                FileUploadRecord.State.Uploaded ->{
                    uploaded += count
                }
                FileUploadRecord.State.Fail ->{
                    val recordMetaInfo = it.get("record_meta_info") as String
                    try {
                        // state_code is taken from the one meta info row of the Fail group; it
                        // stays -1 when the key is absent or the JSON does not parse.
                        errCode = JSONObject(recordMetaInfo).optInt("state_code",-1)
                    } catch (ex:Exception){
                        errCode = -1
                    }
                    fail += count
                }
                FileUploadRecord.State.Queueing, FileUploadRecord.State.Uploading ->{
                    uploading += count
                }
                else ->{
                }
            }
        }
        // Precedence is running, then paused, then suspended, then failed, then uploaded. For
        // example, 2 uploading and 1 failed gives Running, while 1 failed and 3 uploaded with
        // nothing active gives Fail.
        status = when {
            uploading > 0L -> AlbumMomentStatus.Running
            paused > 0L -> AlbumMomentStatus.Paused
            suspend > 0 -> {
                // For a suspended batch the error code is replaced by the current network pause
                // code, even when a failed record had set one.
                errCode = getPauseCode()
                AlbumMomentStatus.Paused
            }
            else -> {
                if (fail > 0L) AlbumMomentStatus.Fail else AlbumMomentStatus.Uploaded
            }
        }
        // States that fall to the else branch are not counted, so total can be lower than the
        // number of records in the batch.
        total = paused + uploaded + fail + uploading + suspend
        // 1: 图片，2: 非图片
        val type = if(name.isNotEmpty() && FileTypeResolver.getFileType(name) != FileEnum.FileType.image) 2 else 1
        return AlbumMomentInfo(albumId,momentId,total,uploaded,status,errCode,batchName,name,type)
    }

    fun cancelAlbumUploads(albumId: String){
        // The batch pattern is matched with LIKE and a backslash escape, so all batches of the
        // album are selected in one query.
        val req = arrayOf(sessionId, CDShareAlbumUploader.batchNamePattern(albumId))
        val projection = arrayOf("record_id")
        val recordIds = mutableListOf<String>()
        FileUploadManager.getInstance().queryStatistics(
            projection,
            "session_id = ? AND batch_name LIKE ? ESCAPE '\\' ",
            req, null, null, null
        ).forEach { map ->
            (map["record_id"] as String).apply {
                recordIds.add(this)
            }
        }
        if(recordIds.isNotEmpty()){
            // Records are only excluded here; unlike collectFidsAndClear, running uploads are not
            // cancelled.
            FileUploadManager.getInstance().setExcludedPaths(recordIds)
        }
    }

    fun clearBatch(batchName: String) {
        UploadServiceManager.getInstance().serviceBlocking
        FileUploadManager.getInstance().getCount(
            sessionId,
            batchName
        )
        FileUploadManager.getInstance().restartTask(sessionId)
    }
}
