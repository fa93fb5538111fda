/*
 * Uploads one chat file through a FileUploadManager2 that arrives asynchronously. upload asks
 * UploadManagerProvider for a manager, and its callback passes everything to performUpload.
 * performUpload builds a record with buildUploadRecord, registers the listener under the record
 * id, queues the record under a business key and starts it. The caller's start callback then gets
 * an UploadControl that wraps the manager, the key and the record. Exceptions in either step are
 * not rethrown; they are reported to the listener as a failed result.
 */
package chat.upload

import bizconfig.BizRegistry
import com.uc.framework.fileupdown.upload.FileUploadManager2
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.business.stat.StatHelper2
import com.alrivik.chat.upload.serivce.ABStyleQueryCallback
import com.alrivik.chat.upload.serivce.UploadResult as BackgroundSeekLazy
import com.alrivik.chat.upload.serivce.ConflictSelectListener
import com.alrivik.chat.upload.serivce.DeviceNameInfo
import com.alrivik.chat.upload.serivce.FloatWindowSwitch
import com.alrivik.chat.upload.serivce.PlaybackBufferStats
import com.alrivik.chat.upload.serivce.UploadControl
import com.alrivik.chat.upload.serivce.UploadErrorCode
import fileutil.FileSizeFormatter
import mime.NuFileNamer
import app.module2.ModuleRegistry as BannerChangeListener
import java.io.File
import java.util.UUID
import org.json.JSONObject

class ChatFileUploader : ABStyleQueryCallback {

    companion object {

        init {
            // Registers the chat upload business type when the class is loaded
            BizRegistry.register("chat_upload_biz", BannerChangeListener::class.java)
        }

        /**
         * Runs inside the manager callback. The listener is registered under the new record id
         * before the record is queued and started, so it is already mapped when the upload begins.
         */
        private fun performUpload(
            uploader: ChatFileUploader,
            stateMachine: FileUploadManager2,
            uploadTask: PlaybackBufferStats,
            uploadHost: String?,
            bizId: String,
            entry: String,
            fileInfo: ConflictSelectListener,
            partSize: Int?,
            uploadCallback: DeviceNameInfo,
            listener: FloatWindowSwitch
        ) {
            try {
                val uploadRecord = uploader.buildUploadRecord(fileInfo, uploadHost, bizId, entry, partSize)
                val recordId = uploadRecord.recordId
                // The key is the fixed prefix plus whatever suffix StatHelper2 returns. The same
                // string is used for addRecords, startUpload and the BackupDeviceStore, so all
                // three must match.
                val bizKey = "chat_upload_biz${StatHelper2.getKeySuffix(false)}"

                UploadListenerRegistry.register(recordId, fileInfo, listener)

                uploadRecord.needRemoveHistory = true
                stateMachine.addRecords(bizKey, listOf(uploadRecord))
                stateMachine.startUpload(bizKey, true)

                // Reached only if building, registering, queuing and starting all return without
                // throwing. Otherwise onUploadStart is skipped and the catch below notifies the
                // listener instead.
                uploadCallback.onUploadStart(
                    UploadControl(
                        BackupDeviceStore(stateMachine, bizKey, uploadRecord),
                        AiFullscreenDetectedResult(fileInfo, listener)
                    )
                )
            } catch (e: Exception) {
                // Failure result: success false, code -999, the exception message (which can be
                // null), UPLOAD_ERROR and the original file info, with every other field null.
                listener.onResult(
                    BackgroundSeekLazy(
                        false,
                        -999,
                        e.message,
                        UploadErrorCode.UPLOAD_ERROR,
                        null,
                        null,
                        fileInfo,
                        null
                    )
                )
            }
        }
    }

    override fun upload(
        uploadTask: PlaybackBufferStats,
        uploadHost: String?,
        chatBiz: String,
        entry: String,
        data: ConflictSelectListener,
        partSize: Int?,
        onStart: DeviceNameInfo,
        listener: FloatWindowSwitch
    ) {
        // This try covers only the manager request; performUpload catches its own failures.
        try {
            UploadManagerProvider.Holder.getInstance().requestManager(object : UploadManagerProvider.ManagerCallback {
                override fun onManagerReady(manager: FileUploadManager2) {
                    performUpload(
                        this@ChatFileUploader,
                        manager,
                        uploadTask,
                        uploadHost,
                        chatBiz,
                        entry,
                        data,
                        partSize,
                        onStart,
                        listener
                    )
                }
            })
        } catch (e: Exception) {
            listener.onResult(
                BackgroundSeekLazy(
                    false,
                    -999,
                    e.message,
                    UploadErrorCode.UPLOAD_ERROR,
                    null,
                    null,
                    data,
                    null
                )
            )
        }
    }

    private fun buildUploadRecord(
        fileInfo: ConflictSelectListener,
        uploadHost: String?,
        bizId: String?,
        entry: String?,
        partSize: Int?,
    ): FileUploadRecord {
        val uploadRecord = FileUploadRecord()
        // Each call gets a fresh UUID, so uploading the same file twice produces two independent
        // records.
        uploadRecord.recordId = UUID.randomUUID().toString()
        uploadRecord.filePath = fileInfo.filePath
        uploadRecord.fileUri = fileInfo.fileUri
        // Uses the caller-supplied size when present, otherwise the on-disk length of filePath;
        // File.length gives 0 for a missing file.
        uploadRecord.totalSize = fileInfo.fileSize?.toLong() ?: File(fileInfo.filePath).length()
        // A null or empty suffixType falls back to the extension parsed from the path.
        val extensionStr = fileInfo.suffixType?.takeIf { it.isNotEmpty() }
            ?: FileSizeFormatter.getExtension(fileInfo.filePath, false)
        val rusFtype = NuFileNamer.getMimeType(extensionStr)
        // If no MIME type is found for the extension, the raw suffixType is stored as the content
        // type.
        uploadRecord.contentType = rusFtype ?: fileInfo.suffixType
        uploadRecord.uploadMode = 6005
        val metaInfo: JSONObject = uploadRecord.metaInfo
        metaInfo.put("entry", entry)
        metaInfo.put("suffix_type", fileInfo.suffixType)
        metaInfo.put("biz_id", bizId)
        metaInfo.put("upload_host", uploadHost ?: "")
        metaInfo.put("uploader_type", "disk")
        val fileName = fileInfo.meta.fileName
        if (!fileName.isNullOrEmpty()) {
            metaInfo.put("file_name", fileName)
        }
        if (partSize != null) {
            // partSize is in kilobytes and is widened to Long before multiplying, so 512 becomes
            // 524288 bytes; when it is null, the record keeps its own default.
            uploadRecord.partSize = partSize * 1024L
        }
        return uploadRecord
    }
}
