package com.bririlin.scank.feature.asset.upload

import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.scank.feature.asset.request.AssetApiUrls
import kotlin.jvm.internal.Ref

/**
 * Runs one asset-increase task: uploads the task's pictures that have no url yet, then adds the
 * file to the asset list and reports the result through the record's callbacks.
 */
class AssetIncreaseModel(private val record: AssetIncreaseTaskRecord) {

    /** Returns true when the file was added to the asset list. */
    suspend fun execute(): Boolean {
        val ref = Ref.ObjectRef<AssetIncreaseTaskRecord>()
        ref.element = record
        val picList = record.picList
        if (picList.isNullOrEmpty()) {
            executeEmptyPicListCallback(record)
            return false
        }
        if (!record.fileId.isNullOrEmpty()) {
            // Already added by an earlier run.
            execute(ref)
            return false
        }
        var added = false
        try {
            val uploadManager = AssetImageUploadManager(picList)
            uploadManager.processListener = ResultCallback { record.progressData?.onReceiveValue(it) }
            uploadManager.uploadOss()
            // A picture whose upload gave no url cannot be added.
            if (picList.any { it.originUrl.isNullOrEmpty() || it.resultUrl.isNullOrEmpty() }) {
                executeFailureCallback(record, IllegalStateException("upload image failed"))
                notifyFinish(false)
                return false
            }
            val params = mutableMapOf<String, Any?>(
                "product" to record.product,
                "parentId" to record.parentId,
                "fileName" to record.fileName,
                "localFid" to record.localFid,
                "taskId" to record.taskId,
                "uploadSource" to record.uploadSource,
                "clientSource" to record.clientSource,
                "ext" to record.extJson,
                "picList" to picList.map {
                    mapOf(
                        "name" to it.name,
                        "order" to it.order,
                        "originUrl" to it.originUrl,
                        "resultUrl" to it.resultUrl
                    )
                }
            )
            val response = requestAddFile(
                RequestIdGenerator.generate(), AssetApiUrls.instance.addFileUrl, params, emptyMap(), null
            )
            val data = response?.data
            if (response == null) {
                notifyResponseDataNull(ref)
            } else if (response.code != 0) {
                record.uploadCallBack?.onFailure(response.code ?: -1, response.message)
            } else if (data == null) {
                notifyResponseDataNull(ref)
            } else if (data.fid.isNullOrEmpty()) {
                executeInvalidAssetCallback(record)
            } else {
                record.fileId = data.fid
                added = true
                execute(ref, data)
            }
        } catch (e: Throwable) {
            executeExceptionCallback(record, e)
        }
        notifyFinish(added)
        return added
    }

    private suspend fun notifyFinish(success: Boolean) {
        // Read by the asset list: "2" marks a failed upload, no state an uploaded one.
        val json = mapOf<String, Any?>(
            "fid" to record.fileId,
            "local_fid" to record.localFid,
            "task_id" to record.taskId,
            "product" to record.product,
            "upload_state" to if (success) null else "2"
        )
        notifyUploadFinish(json)
        dispatchAssetFinishEvent(json)
        if (success) {
            executeFinishNotifier(record)
        }
    }
}
