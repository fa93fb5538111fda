/*
 * Starts a chat file upload in two stages. It first connects to the upload service. Once the
 * service is ready, it builds a FileUploadRecord from UploadData, queues it under a per-user group
 * and starts that group's session. The listener is registered with UploadCallbackDispatcher under
 * the record id before the record is queued. onStart then receives a DisposeGuard that wraps the
 * service, group and record together with the data and listener. An exception at either stage
 * reaches the listener as a failed UploadResult with code -999 and UPLOAD_ERROR.
 */
package app.chatupload

import app.module2.ModuleRegistry
import app.files.FileUtils2
import mediatype.MediaTypeUtil
import uploadbiz.BizHandlerRegistry
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.FileUploadManager
import com.uc.framework.fileupdown.upload.FileUploadService
import com.alrivik.business.stat.StatUtils
import com.alrivik.chat.upload.serivce.DisposeGuard
import com.alrivik.chat.upload.serivce.UploadCallback
import com.alrivik.chat.upload.serivce.UploadData
import com.alrivik.chat.upload.serivce.UploadErrorCode
import com.alrivik.chat.upload.serivce.UploadResult
import com.alrivik.chat.upload.serivce.UploadResultHandler
import com.alrivik.chat.upload.serivce.UploadStarter
import com.alrivik.chat.upload.serivce.UploadTraceConfigForKMP
import java.io.File
import java.util.UUID

/**
 * 文件上传启动器实现，内部动态获取 IFileManager 并发起上传。
 */
class ChatUploadManager : UploadStarter {

    companion object {
        /**
         * Runs once when the class is initialised, so the business mapping exists before any
         * instance's start call.
         */
        init {
            // 注册 chat_upload_biz 对应的业务类
            BizHandlerRegistry.register("chat_upload_biz", ModuleRegistry::class.java)
        }
    }

    override fun start(
        uploadTask: UploadTraceConfigForKMP,
        uploadHost: String?,
        chatBiz: String,
        entry: String,
        data: UploadData,
        partSizeKb: Int?,
        onStart: UploadResultHandler,
        listener: UploadCallback
    ) {
        // This try covers only the connect call; failures later in onServiceReady are caught
        // inside startUpload.
        try {

            // 动态获取文件上传管理器服务
            UploadServiceConnector.InstanceHolder.getInstance().connect(object : UploadServiceConnector.ServiceCallback {
                override fun onServiceReady(manager: FileUploadService) {
                    startUpload(manager, uploadTask, uploadHost, chatBiz, entry, data, partSizeKb, onStart, listener)
                }
            })
        } catch (e: Exception) {
            listener.onComplete(
                UploadResult(
                    success = false,
                    code = -999,
                    msg = e.message,
                    errorCode = UploadErrorCode.UPLOAD_ERROR,
                    resKey = null,
                    url = null,
                    data = data,
                    auditStatus = null
                )
            )
        }
    }

    /**
     * 真正触发上传逻辑
     */
    private fun startUpload(
        fileManager: FileUploadService,
        uploadTask: UploadTraceConfigForKMP,
        uploadHost: String?,
        chatBiz: String,
        entry: String,
        data: UploadData,
        partSizeKb: Int?,
        onStart: UploadResultHandler,
        listener: UploadCallback
    ) {
        try {
            val record = buildRecord(data, uploadHost, chatBiz, entry, partSizeKb)
            // The group id is the fixed prefix followed by StatUtils.getUserKey(false), so every
            // upload for the same user key shares one group.
            val groupId = "chat_upload_biz" + StatUtils.getUserKey(false)
            // 注册上传结果回调（通过 recordId 路由）
            UploadCallbackDispatcher.registerListener(record.getRecordId(), data, listener)
            record.setNeedRemoveHistory(true)
            FileUploadManager.getInstance().addRecords(groupId, listOf(record))
            fileManager.startSession(groupId)
            // onStart is reached only after queueing and session start succeed; otherwise only the
            // listener hears of the failure.
            onStart.onResult(DisposeGuard(UploadDisposable(fileManager, groupId, record), UploadRequestPair(data, listener)))
        } catch (e: Exception) {
            // Errors from building, registering, queueing or starting all end here, with the same
            // -999 code as a failed connect.
            listener.onComplete(
                UploadResult(
                    success = false,
                    code = -999,
                    msg = e.message,
                    errorCode = UploadErrorCode.UPLOAD_ERROR,
                    resKey = null,
                    url = null,
                    data = data,
                    auditStatus = null
                )
            )

        }
    }

    private fun buildRecord(data: UploadData, uploadHost: String?, chatBiz: String, entry: String, partSizeKb: Int?): FileUploadRecord {
        val record = FileUploadRecord().apply {
            // A random UUID per record keeps repeated uploads of the same file distinct.
            setRecordId(UUID.randomUUID().toString())
            filePath = data.filePath
            fileUri = data.uri
            // A null fileSize is read from disk instead; File.length() returns 0 for a missing
            // file.
            totalSize = data.fileSize ?: File(data.filePath).length()
            // MIME 类型：优先使用 data 中的后缀，为空时从文件路径取扩展名
            val extension = data.fileName?.takeIf { it.isNotEmpty() } ?: FileUtils2.getExtension(data.filePath, false)
            // When no MIME type matches, the file name itself becomes the content type. With an
            // empty file name, the extension comes from the path.
            contentType = MediaTypeUtil.getMimeType(extension) ?: data.fileName
            uploadMode = 6005
            metaInfo.apply {
                put("entry", entry)
                put("suffix_type", data.fileName)
                put("biz_id", chatBiz)
                put("upload_host", uploadHost ?: "")
                put("uploader_type", "disk")
                // 文件名非空时写入
                data.data.fileName?.let { fileName ->
                    if (fileName.isNotEmpty()) {
                        put("file_name", fileName)
                    }
                }
            }
        }
        partSizeKb?.let {
            // Kilobytes become bytes as a Long, e.g. 512 gives 524288. Widening before multiplying
            // keeps large sizes from overflowing Int.
            record.partSize = it.toLong() * 1024
        }

        return record
    }
}
