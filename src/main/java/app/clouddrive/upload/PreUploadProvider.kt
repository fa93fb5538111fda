package app.clouddrive.upload

import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import backup.BackupDatabase
import cloud.alvania.backup.BackupHelper
import app.clouddrive.upload3.UploadConfig2 as UploadSwitchConfig
import app.clouddrive.upload3.BackupActivityManager
import app.clouddrive.upload3.UploadTraceManager
import app.livephoto.convert.LiveConvertSwitch
import cloud.soldenor.CompressHelper
import codec.EncodeUtils
import com.bririlin.sdk.android.oss.ClientException
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.uc.encrypt.EncryptMethod
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.uc.framework.fileupdown.upload.oss.OssUploadTask
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.CloudDriveDeviceUtils
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.MediaFile
import com.alrivik.feature.clouddrive.upload.UploadAuthHelper
import com.alrivik.feature.clouddrive.upload.provider.CDUploadResponse
import com.alrivik.files.db.FileEnum.FileType
import com.alrivik.usbextend.UsbService
import filetype.FileTypeResolver
import hash.FileHashUtils
import hash.HashCallback
import mediaextra.getMediaExtraType
import mediaextra.isSpecialType
import org.json.JSONArray
import org.json.JSONObject
import uploadsource.UploadSource
import urlutil.UrlBuilder
import java.io.File
import java.io.FileInputStream
import java.util.Date

class PreUploadProvider : BaseUploadHandler() {

    private var uploadConfig: UploadConfig2 = CloudDriveUploadConfig()

    fun setUploadConfig(config: UploadConfig2?) {
        if (config != null) uploadConfig = config
    }

    private val uploadLog: UploadLog.Logger = UploadLog.getLogger("InitializeProvider")

    private fun getBackupDir(record: FileUploadRecord): String {
        var backupDir = ""
        val isFileBackup: Boolean = "FILE_DIR" == record.getMetaInfoItem("backup_type")
        if (!isFileBackup) {
            return backupDir
        }

        val setting = BackupDatabase.getInstance().getConfig()
        if (BackupHelper.isAccountValid(setting)) {
            val filePath: String = record.getFilePath()
            var commonLength = 0
            // 取与文件路径匹配的最长备份目录
            for (dir in setting.getPathsByType("FILE_DIR")) {
                if (filePath.startsWith(dir)) {
                    val newlong = dir.length
                    if (newlong > commonLength) {
                        commonLength = newlong
                        backupDir = dir
                    }
                }
            }

            // 没有匹配的备份目录时，使用文件所在目录
            if (TextUtils.isEmpty(backupDir)) {
                backupDir = BackupHelper.getParentPath(record.getFilePath())
            }
        }
        return backupDir
    }

    private fun alignToBlock(partSize: Long): Long {
        var start = partSize
        if (partSize > 0 && (partSize % BLOCK_SIZE) != 0L) {
            val count = partSize / BLOCK_SIZE + 1
            start = count * BLOCK_SIZE
        }
        return start
    }

    @Throws(Exception::class)
    override fun uploadFile(task: OssUploadTask, record: FileUploadRecord, hashCallback: HashCallback): Boolean {
        var changed = false
        if (record.getMetaInfo().optBoolean("ext_device_import")) {
            val fileKey = record.getMetaInfo().optString("")
            val mtpDevice = UsbService.getInstance().getMtpManager().getImportFile(fileKey)
            if (mtpDevice == null) {
                throw ErrorCodeException(-111, "pre- mtpDevice import file fail")
            }
            record.setFilePath(mtpDevice.filePath)
            task.addSource(UploadSource(File(record.getFilePath())))
            val deviceInfo = JSONObject()
            deviceInfo.put("device_model", mtpDevice.deviceModel)
            deviceInfo.put("device_make", mtpDevice.deviceMake)
            record.getMetaInfo().put("local_file_meta", deviceInfo)
            record.setMetaInfoItem("local_dir_path", mtpDevice.localDirPath)
            record.setMetaInfoItem("l_updated_at", mtpDevice.updatedAt.toString())
            record.setMetaInfoItem("l_shot_at", mtpDevice.shotAt)
            changed = true
        }
        var totalSize: Long = record.getTotalSize()
        if (totalSize == 0L) {
            totalSize = task.getTotalSize()
            record.setTotalSize(totalSize)
            changed = true
        }

        uploadLog.logStep(record, "begin")
        CloudDriveStats.PerformanceStats.reportUploadBegin(record)

        // 没有uploadId或整体上传时，需要发起pre请求
        val needPreUpload = TextUtils.isEmpty(record.getUploadId()) || record.isUploadByOverall()

        var md5 = record.getMD5()
        var sha1 = record.getSHA1()
        if (!TextUtils.isEmpty(sha1) && TextUtils.isEmpty(record.getUploadId())) {
            CloudDriveStats.PerformanceStats.reportUploadPreheat(record)
        }

        if (UploadHashState.needsUpload(uploadConfig, record, needPreUpload, sha1, md5)) {
            var start = SystemClock.uptimeMillis()
            val inputStream: FileInputStream = task.getSource().openStream()
            val computeBody = record.isUploadByOverall() && UploadSwitchConfig.isFormReuseIoEnabled()
            val hasher = FileHashUtils.computeHash(inputStream, hashCallback, computeBody)
            if (hasher != null) {
                sha1 = hasher.sha1
                md5 = hasher.md5
                if (hasher.contentData != null) {
                    record.setContentData(hasher.contentData)
                }
            }
            record.setSHA1(sha1)
            record.setMD5(md5)
            start = SystemClock.uptimeMillis() - start
            CloudDriveStats.PerformanceStats.reportUploadMd5(record, start, start, true)
            uploadLog.info(record.getRecordId(), "", "size", totalSize, "cost", start)
            changed = true
        }

        if (needPreUpload) {
            var processFlag: String? = null
            if (CompressHelper.isBackupRecord(record)) {
                if (CompressHelper.isVideoBackup(record)) {
                    val result = CompressHelper.compressRecord(record, hashCallback)
                    if (result.success) {
                        processFlag = "compress"
                        md5 = CompressHelper.getMd5(record)
                        sha1 = CompressHelper.getSha1(record)
                        totalSize = CompressHelper.getTotalSize(record)
                        record.setTotalSize(totalSize)
                    } else {
                        processFlag = "compress_quit"
                    }
                } else {
                    processFlag = "raw"
                }
            }

            BackupActivityManager.prepareBackupSpace(record)

            var preStartTime = 0L
            var response: HttpResponse? = null
            var result = 0
            var statusCode = -1
            var reason: String? = ""
            var taskId = ""
            val preResponse: HttpResponse = try {
                var preUrl: String = uploadConfig.getPreUploadUrl()
                val requestId = CloudDriveDeviceUtils.getDeviceModel()
                if (!TextUtils.isEmpty(requestId)) {
                    preUrl = UrlBuilder.appendQuery(preUrl, "", requestId)
                }
                val body = JSONObject()
                body.put("", md5) // 输入文件的md5
                body.put("sha1", sha1) // 输入文件的sha1
                body.put("source_file_sha1", record.getSHA1())
                body.put("size", totalSize) // 输入文件的size
                body.put("", record.getMetaInfo().optString(""))
                var fileName = record.getMetaInfo().optString("file_name") // 上传到云端的文件名
                if (TextUtils.isEmpty(fileName)) {
                    fileName = task.getSource().getFileName()
                }
                body.put("file_name", fileName)
                body.put("fetch_file_name", true)
                body.put("format_type", record.getContentType())
                body.put("l_created_at", task.getSource().getLastModified()) // 输入文件的创建时间
                if (record.getMetaInfo() != null && record.getMetaInfo().has("l_updated_at")) {
                    body.put("l_updated_at", record.getMetaInfo().optLong("l_updated_at")) // 输入文件的修改时间
                } else {
                    body.put("l_updated_at", task.getSource().getLastModified()) // 输入文件的修改时间
                }
                body.put("upload_mode", record.getUploadMode()) // 上传模式
                body.put("file_local_path", record.getFilePath())
                // 拍摄时间
                val shotAtTime = getShotAtTime(record)
                if (shotAtTime > 0) {
                    body.put("l_shot_at", shotAtTime)
                    record.getMetaInfo().put("l_shot_at", shotAtTime.toString())
                }
                if (LiveConvertSwitch.isLivePhoto(record)) {
                    val isLivePhotoVideo = record.getMetaInfo().optInt("LivePhoto_type", -1) == 3
                    body.put("sub_format_type", if (isLivePhotoVideo) 3 else 2)
                    val liveByteOffset = record.getMetaInfo().optLong("LivePhoto_offset", -1)
                    body.put("photo_offset", liveByteOffset)
                } else {
                    val extraType = getMediaExtraType(record.getFilePath())
                    if (isSpecialType(extraType)) {
                        record.getMetaInfo().put("media_extra_type", JSONArray().put(extraType))
                        body.put("media_extra_type", JSONArray().put(extraType))
                    }
                }
                // 备份模式
                var allowRepeatBackup = true
                val backupRecordId = record.getMetaInfoItem("backup_record_id")
                val isBackupTask = !TextUtils.isEmpty(backupRecordId)
                if (isBackupTask) {
                    body.put("backup_record_id", backupRecordId)
                    allowRepeatBackup = BackupHelper.allowsRepeatBackup(record)
                    body.put("allow_repeat_backup", allowRepeatBackup)
                    val backupDir = getBackupDir(record)
                    if (!TextUtils.isEmpty(backupDir)) {
                        body.put("backup_dir", backupDir)
                    }
                }

                if (!TextUtils.isEmpty(processFlag)) {
                    body.put("process_flag", processFlag)
                }

                // 目录名
                val dirName = record.getMetaInfoItem("dir_name")
                if (!TextUtils.isEmpty(dirName)) {
                    body.put("dir_name", dirName)
                }
                val autoAction = record.getMetaInfoItem("auto_action")
                if (!TextUtils.isEmpty(autoAction)) {
                    val timestamp = Date().getTime() / 1000
                    val bytes: ByteArray = (timestamp.toString() + ":" + sha1 + ":" + autoAction).toByteArray()
                    val encoded = EncryptHelper.encryptByExternalKey(bytes, EncryptMethod.SECURE_AES128)
                    body.put("auto_action", EncodeUtils.encode(encoded, 2))
                }

                val metaInfo = record.getMetaInfo()
                var samePathReuseFile = false
                if (metaInfo != null) {
                    samePathReuseFile =
                        record.getMetaInfo().optBoolean("same_path_reuse")
                    body.put("same_path_reuse", samePathReuseFile)
                }
                if (isBackupTask) {
                    body.put("same_path_reuse", true)
                }

                if (record.getMetaInfo() != null) {
                    if (record.getMetaInfo().has("file_private_extra")) {
                        body.put("file_private_extra", record.getMetaInfo().optJSONObject("file_private_extra"))
                    }
                }
                if (record.getMetaInfo() != null) {
                    if (record.getMetaInfo().has("local_file_meta")) {
                        body.put("local_file_meta", record.getMetaInfo().optJSONObject("local_file_meta"))
                    }
                }
                if (record.getMetaInfo() != null) {
                    if (record.getMetaInfo().has("album_token")) {
                        body.put("album_token", record.getMetaInfo().optString("album_token"))
                    }
                }
                if (record.getMetaInfo() != null) {
                    if (record.getMetaInfo().has("ext_device_extra")) {
                        body.put("ext_device_extra", record.getMetaInfo().optJSONObject("ext_device_extra"))
                    }
                }
                if (record.getMetaInfo() != null) {
                    if (record.getMetaInfo().has("local_dir_path")) {
                        body.put("local_dir_path", record.getMetaInfo().optString("local_dir_path"))
                    }
                }
                body.put("ext_device_import", record.getMetaInfo().optBoolean("ext_device_import"))
                if (record.getMetaInfo() != null) {
                    if (record.getMetaInfo().has("relat_fid")) {
                        body.put("relat_fid", record.getMetaInfo().optString("relat_fid"))
                    }
                }
                if (metaInfo != null) {
                    if (metaInfo.has("batch_id")) {
                        val batchId = metaInfo.optString("batch_id")
                        if (!TextUtils.isEmpty(batchId)) {
                            body.put("batch_id", batchId)
                        }
                    }
                }

                var forcePatchModel = false
                val isPartUpload = record.isUploadByPartParallel() || record.isUploadBySinglePart()
                if (isPartUpload) {
                    record.setMetaInfoItem("header_ver", "")
                    body.put("header_ver", "")
                    forcePatchModel = TextUtils.isEmpty(md5) || TextUtils.isEmpty(sha1)
                    body.put("ccp_hash_update", forcePatchModel)
                    body.put("pds_version", "")
                    body.put("parallel_upload", record.isUploadByPartParallel())
                    if (record.isUploadBySinglePart()) {
                        body.put("upload_type", "single_part")
                        val partArray = JSONArray()
                        val partInfo = JSONObject()
                        partInfo.put("content_type", "application/octet-stream")
                        partInfo.put("part_number", 1)
                        partInfo.put("part_size", totalSize)
                        partArray.put(partInfo)
                        body.put("part_info_list", partArray)
                    }
                    // 自定义请求参数
                    val diyPreUpParams = record.getRequestParams()
                    if (diyPreUpParams != null) {
                        val iterator = diyPreUpParams.keys()
                        while (iterator?.hasNext() == true) {
                            val key = iterator.next()
                            val value = diyPreUpParams.optString(key)
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                body.put(key, value)
                            }
                        }
                    }
                }
                val kbType = uploadConfig.getUploadLimit()
                if (kbType != -1) {
                    body.put("kb_type", kbType)
                }
                uploadLog.info(
                    record.getRecordId(),
                    "pre_request",
                    "url",
                    preUrl,
                    "body",
                    body.toString()
                )
                val builder = Http.post(preUrl, CloudDriveHelper.encryptBody(body.toString().toByteArray()))
                builder.contentType("application/json")
                builder.addHeader("X-U-Content-Encoding", "")
                UploadTraceManager.addTraceHeaders(builder, record)
                preStartTime = SystemClock.uptimeMillis()
                UploadAuthHelper.addRecordAuthHeaders(builder, System.currentTimeMillis().toString(), record)
                val cancellableRequest = CancellableUploadRequest(task)
                val httpResponse = cancellableRequest.execute(builder, "file/upload/pre")
                response = httpResponse
                val parsedObject: CDUploadResponse = CDUploadResponseParser.parseResponse(httpResponse)
                val responseBody = parsedObject.data
                UploadHashState.updateHashForward(uploadConfig, responseBody)
                if (!parsedObject.isSuccess) {
                    try {
                        val metaData = responseBody.getJSONObject("metadata")
                        record.setMetaInfoItem("suggest_member_type", metaData.optString("suggest_member_type"))
                    } catch (ignore: Exception) {
                    }
                    throw ErrorCodeException(parsedObject.bizCode, parsedObject.errorMsg)
                }
                result = 1
                val data = responseBody.getJSONObject("data")
                taskId = data.optString("task_id")
                val isSamePathReused = data.optBoolean("same_path_reused")
                if (samePathReuseFile) {
                    record.setNeedRemoveHistory(isSamePathReused)
                }
                if (!allowRepeatBackup && data.has("repeat_backup") && data.optBoolean("repeat_backup")) {
                    record.setState(FileUploadRecord.State.Uploaded)
                    record.setUploadStateCode(CloudDriveStats.PerformanceStats.ResultCode.DUPLICATE.code())
                } else if (data.getBoolean("finish")) { // 上传结束
                    record.getMetaInfo().put("thumbnail", data.optString("thumbnail"))
                    record.getMetaInfo().put("cloud_file_name", data.optString("file_name"))
                    record.getMetaInfo().put("", data.optString(""))
                    if (data.has("file_struct")) {
                        record.getMetaInfo().put("file_struct", data.optJSONObject("file_struct"))
                    }
                    if (data.has("")) {
                        record.getMetaInfo().put("", data.optString(""))
                    }
                    record.setState(FileUploadRecord.State.Uploaded)
                    record.setUploadStateCode(CloudDriveStats.PerformanceStats.ResultCode.FAST_SUCC.code())
                } else {
                    record.setEndpoint(data.getString("upload_url"))
                    record.setUploadId(data.getString("upload_id"))
                    if (!isPartUpload) {
                        record.setBucketName(data.getString("bucket"))
                        record.setObjectKey(data.getString("obj_key"))
                    }
                    record.setTaskId(taskId)
                    record.setCallback(data.optJSONObject("callback"))
                    val uploadAuth = data.optJSONObject("upload_auth")
                    if (uploadAuth != null) {
                        record.getMetaInfo().put("upload_auth", uploadAuth)
                    }

                    // 单文件上传时保存分片信息和请求头
                    if (record.isUploadBySinglePart()) {
                        val partInfo = data.optJSONArray("part_info_list")
                        if (partInfo != null) {
                            record.getMetaInfo().put("part_info_list", partInfo)
                        }
                        val headers = data.optJSONObject("headers")
                        if (headers != null) {
                            record.getMetaInfo().put("headers", headers)
                        }
                    }
                }

                // Metadata
                val metaData = responseBody.getJSONObject("metadata")
                val minSize = String(Base64.decode(metaData.optString("").toByteArray(), Base64.NO_WRAP))
                val scopeBytes = String(Base64.decode(metaData.optString("").toByteArray(), Base64.NO_WRAP))
                record.getMetaInfo().put("acc_range", "$minSize-$scopeBytes")
                record.setPartThread(metaData.optInt("part_thread", -1))
                var reportPartSize = metaData.optLong("part_size", -1)
                if (record.isUploadByPartParallel()) {
                    val customPartSize = record.getCustomPartSize()
                    if (customPartSize > 0) reportPartSize = customPartSize
                    reportPartSize = alignToBlock(reportPartSize)
                    record.setParallelPatchSize(
                        computeParallelPatchSize(
                            totalSize,
                            reportPartSize
                        )
                    )
                    record.setUpdateHashAfter(forcePatchModel)
                }
                record.setPartSize(reportPartSize)
                httpResponse
            } catch (e: Throwable) {
                // ClientException 原样抛出，其它异常统一转换为 ErrorCodeException
                var error: Throwable = e
                if (e is Exception) {
                    reason = e.message
                    if (e is ErrorCodeException) {
                        statusCode = e.getStatusCode()
                        error = ErrorCodeException(statusCode, "" + reason)
                    } else if (e !is ClientException) {
                        error = ErrorCodeException(statusCode, "" + reason)
                    }
                }
                CloudDriveStats.PerformanceStats.reportUploadPre(
                    record,
                    result,
                    statusCode,
                    reason,
                    taskId,
                    SystemClock.uptimeMillis() - preStartTime,
                    response?.headers(),
                    "file_upload_pre"
                )
                response?.close()
                throw error
            }
            CloudDriveStats.PerformanceStats.reportUploadPre(
                record,
                1,
                -1,
                "",
                taskId,
                SystemClock.uptimeMillis() - preStartTime,
                preResponse.headers(),
                "file_upload_pre"
            )
            preResponse.close()
            changed = true
        }

        attachLocalFiles(task, record)
        return changed
    }

    /**
     * 计算并行上传的分块并发数
     *
     * @param fileSize 文件大小
     * @param partSize 分块大小
     * @return 并发数
     */
    private fun computeParallelPatchSize(fileSize: Long, partSize: Long): Int {
        val defaultPatch = Integer.parseInt(
            CMSService.getInstance()
                .getParamConfig("clouddrive_upload_parallel_patch_size", "50")
        )
        var patch = defaultPatch
        val realPatch: Int = (fileSize.toDouble() * 0.2 / partSize).toInt()
        if (realPatch < defaultPatch) {
            val minRange = 10
            patch = minRange
            if (realPatch > minRange) {
                patch = minRange * Math.round(realPatch / minRange.toFloat())
            }
        }
        return patch
    }

    private fun getShotAtTime(record: FileUploadRecord): Long {
        var shotTime: Long = 0
        var resolved = false
        val recordShotTime: String? = record.getMetaInfoItem("l_shot_at")
        if (!TextUtils.isEmpty(recordShotTime)) {
            try {
                shotTime = java.lang.Long.parseLong(recordShotTime)
                resolved = shotTime > 0
            } catch (e: Exception) {
                resolved = false
                shotTime = 0
                uploadLog.error(record.getRecordId(), "getShotAtTime_error", e.toString())
            }
        }
        if (!resolved) {
            shotTime = 0
            val contentUri: String? = record.getFileUri()
            if (!TextUtils.isEmpty(contentUri)) {
                val fileType: FileType? = FileTypeResolver.resolveName(record.getLocalFileName())
                if (fileType == FileType.image || fileType == FileType.video) {
                    val mediaFile: MediaFile = MediaFile.createFromUri(fileType == FileType.image, contentUri)
                    shotTime = mediaFile.getTakeTime(0)
                    mediaFile.release()
                }
            } else {
                val file = File(record.getFilePath())
                val fileType: FileType? = FileTypeResolver.resolveFile(file)
                if (fileType == FileType.image || fileType == FileType.video) {
                    val mediaFile: MediaFile = MediaFile.create(fileType == FileType.image, file.getAbsolutePath())
                    shotTime = mediaFile.getTakeTime(0)
                    mediaFile.release()
                }
            }
        }
        return shotTime
    }

    /**
     * 活体图片转换成功时，使用转换后的文件作为上传源
     */
    override fun createUploadSource(record: FileUploadRecord): UploadSource {
        var uploadSource: UploadSource
        val convertResult = LiveConvertSwitch.convertLivePhoto(record)
        if (convertResult.isSuccess) {
            val compressFilePath = record.getMetaInfoItem("LivePhoto_tag_file_path")
            uploadSource = UploadSource(File(compressFilePath))
            record.setTotalSize(record.getMetaInfo().optLong("LivePhoto_tag_total_size", 0L))
            uploadSource.setRecordId(record.getRecordId())
        } else {
            uploadSource = super.createUploadSource(record)
        }
        uploadLog.logCreate(
            record,
            "createFromFilePath",
            "path",
            uploadSource.getFilePath(),
            "size",
            uploadSource.getSize(),
            "lastModify",
            uploadSource.getLastModified()
        )
        return uploadSource
    }

    override fun chooseUploadMethod(record: FileUploadRecord) {
        if (record.isUploadByForm()) {
            record.setUploadBySinglePart()
            return
        }
        var suggesUploadMethod = record.getUploadMethod()
        val uploadId = record.getUploadId()
        if (!TextUtils.isEmpty(suggesUploadMethod) || !TextUtils.isEmpty(uploadId)) {
            return
        }

        val totalSize: Long = record.getTotalSize()
        val nativeUploadAbTest =
            "1" == CMSService.getInstance().getParamConfig("cloudrive_upload_single_part_enable", "1")
        if (nativeUploadAbTest) {
            val maxNativeUplodLimit = if (TextUtils.isEmpty(record.getMetaInfoItem("backup_record_id"))) {
                UploadSwitchConfig.getFormSizeNoBackupBytes()
            } else {
                UploadSwitchConfig.getFormSizeBytes()
            }

            if (totalSize > 0 && record.getTotalSize() <= maxNativeUplodLimit) {
                suggesUploadMethod = "single_upload"
                uploadLog.info(
                    record.getRecordId(),
                    "checkUploadMethod",
                    "size",
                    totalSize,
                    "method",
                    suggesUploadMethod
                )
                record.setUploadBySinglePart()
                return
            }
        }

        suggesUploadMethod = "parallel_upload"
        uploadLog.info(
            record.getRecordId(),
            "checkUploadMethod",
            "size",
            totalSize,
            "method",
            suggesUploadMethod
        )
        record.setUploadByPartParallel()
    }

    private fun attachLocalFiles(task: OssUploadTask, record: FileUploadRecord) {
        val compressType = CompressHelper.RESULT_OK
        val compressTagFilePath: String? = record.getMetaInfoItem("compress_tag_file_path")
        if (!TextUtils.isEmpty(compressTagFilePath)) {
            task.addSource(UploadSource(File(compressTagFilePath)))
        }
        if (record.getMetaInfo().optBoolean("ext_device_import")) {
            task.addSource(UploadSource(File(record.getFilePath())))
        }
    }

    private object UploadHashState {
        private var hashForward = false

        fun updateHashForward(config: UploadConfig2, result: JSONObject?) {
            if (!config.isEnabled() || result == null) {
                return
            }
            val metadata = result.optJSONObject("metadata") ?: return
            synchronized(this) {
                hashForward = "ccp_hash_forward" == metadata.optString(
                    "next_upload",
                )
            }
        }

        fun needsUpload(
            config: UploadConfig2,
            record: FileUploadRecord,
            needPreUpload: Boolean,
            sha1: String?,
            md5: String?
        ): Boolean {
            if (TextUtils.isEmpty(sha1) || TextUtils.isEmpty(md5)) {
                if (record.isUploadByPartParallel() &&
                    record.getTotalSize() > UploadSwitchConfig.getParallelHashMaxBytes()
                ) {
                    if (!needPreUpload) {
                        return false
                    }
                    if (!config.isEnabled()) {
                        return false
                    }
                    synchronized(this) {
                        return hashForward
                    }
                }
                return true
            }
            return false
        }
    }

    companion object {
        private const val BLOCK_SIZE = 64L
    }
}
