package cloud.alvania.upload

import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import app.filetype.FileExtensionSets
import app.live.scan.FileUtils
import backup.BackupDatabase
import cloud.alvania.backup.BackupHelper
import com.bririlin.sdk.android.oss.ClientException
import com.uc.base.net.unet.HttpHeaders
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.uc.encrypt.EncryptMethod
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLogProvider
import com.uc.framework.fileupdown.upload.oss.OssUploader
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.BrandAliasTable
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats.PerformanceStats
import com.alrivik.feature.clouddrive.MediaMetaReader
import com.alrivik.feature.clouddrive.upload.compress.CompressHelper
import com.alrivik.files.db.FileEnum.FileType
import com.alrivik.usbextend.UsbService
import digest.FileDigestUtils
import digest.HashProgressListener
import encoding.Base64Util
import uploadsource.FileUploadSource
import clouddrive.upload2.UploadSizeConfig
import clouddrive.upload2.UploadTraceManager
import urlutil.Url
import java.io.File
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

open class CloudUploadHandler : BaseUploadHandler() {

    private val logger: UploadLogProvider.Logger = UploadLogProvider.getLogger("InitializeProvider")

    protected var provider: ParamProvider = CloudDriveUrlConfig()

    override fun checkUploadMethod(record: FileUploadRecord) {
        if (record.isUploadByForm) {
            record.setUploadBySinglePart()
        } else if (TextUtils.isEmpty(record.uploadMethod) && TextUtils.isEmpty(record.uploadId)) {
            val fileSize = record.totalSize
            val singlePartConfig = CMSService.getInstance().getParamConfig("cloudrive_upload_single_part_enable", "1")
            var useSinglePart = "1" == singlePartConfig
            if (useSinglePart) {
                val thresholdSize = if (TextUtils.isEmpty(record.getMetaInfoItem("backup_record_id"))) UploadSizeConfig.getNoBackupFormSizeLimit() else UploadSizeConfig.getFormSizeLimit()
                useSinglePart = fileSize > 0 && record.totalSize <= thresholdSize
            }
            logger.logEvent(record.getRecordId(), "checkUploadMethod", "size", fileSize, "method", if (useSinglePart) "single_upload" else "parallel_upload")
            if (useSinglePart) {
                record.setUploadBySinglePart()
            } else {
                record.setUploadByPartParallel()
            }
        }
    }

    private fun getBackupDir(record: FileUploadRecord): String {
        var backupDir = ""
        val isFileBackup = "FILE_DIR" == record.getMetaInfoItem("backup_type")
        if (isFileBackup) {
            val config = BackupDatabase.instance().cloudConfig()
            if (BackupHelper.isCloudDriveReady(config)) {
                val recordPath = record.getFilePath()
                var longestMatch = 0
                for (path in config.getPaths("FILE_DIR")) {
                    val isMatch = recordPath.startsWith(path)
                    if (isMatch && path.length > longestMatch) {
                        backupDir = path
                        longestMatch = path.length
                    }
                }
                if (TextUtils.isEmpty(backupDir)) {
                    backupDir = BackupHelper.getParentPath(record.getFilePath())
                }
            }
        }
        return backupDir
    }

    private fun computeParallelPatchSize(fileSize: Long, partSize: Long): Int {
        val config = CMSService.getInstance().getParamConfig("clouddrive_upload_parallel_patch_size", "50")
        var patchSize = Integer.parseInt(config)
        val defaultPatchSize = 10
        val fileSizeBase = (fileSize * 0.2 / partSize).toInt()
        if (fileSizeBase < patchSize) {
            patchSize = defaultPatchSize
            if (fileSizeBase > defaultPatchSize) {
                patchSize = Math.round(fileSizeBase / defaultPatchSize.toFloat()) * defaultPatchSize
            }
        }
        return patchSize
    }

    private fun getShotTime(record: FileUploadRecord): Long {
        val metaInfoRecordTime = record.getMetaInfoItem("l_shot_at")
        var recordTime: Long = 0
        var parsed = false
        if (!TextUtils.isEmpty(metaInfoRecordTime)) {
            try {
                recordTime = java.lang.Long.parseLong(metaInfoRecordTime)
                parsed = true
            } catch (ignore: Exception) {
            }
        }
        if (!parsed) {
            val uri = record.getFileUri()
            if (!TextUtils.isEmpty(uri)) {
                val fileType = FileExtensionSets.getFileTypeByName(record.getLocalFileName())
                if (fileType == FileType.image || fileType == FileType.video) {
                    val reader = MediaMetaReader.fromUri(fileType == FileType.image, uri)
                    recordTime = reader.getLong(0L)
                    reader.close()
                }
            } else {
                val file = File(record.getFilePath())
                val fileType = FileExtensionSets.getFileType(file)
                if (fileType == FileType.image || fileType == FileType.video) {
                    val reader = MediaMetaReader.fromPath(fileType == FileType.image, file.absolutePath)
                    recordTime = reader.getLong(0L)
                    reader.close()
                }
            }
        }
        return recordTime
    }

    private fun uploadTagFiles(uploader: OssUploader, record: FileUploadRecord) {
        val compressTagFilePath = record.getMetaInfoItem("compress_tag_file_path")
        if (!TextUtils.isEmpty(compressTagFilePath)) {
            uploader.addTagFile(FileUploadSource(File(compressTagFilePath)))
        }

        val isExtDeviceImport = record.getMetaInfo().optBoolean("ext_device_import")
        if (isExtDeviceImport) {
            val tagFilePath = record.getFilePath()
            uploader.addTagFile(FileUploadSource(File(tagFilePath)))
        }
    }

    private fun isSmallEnoughToHash(record: FileUploadRecord): Boolean {
        return if (record.isUploadByPartParallel) {
            record.getTotalSize() <= UploadSizeConfig.getParallelHashMaxSize()
        } else true
    }

    @Throws(Exception::class)
    override fun upload(uploader: OssUploader, record: FileUploadRecord, listener: HashProgressListener?): Boolean {

        var result = false

        // 外接设备导入：先取得设备上的文件及其信息
        if (record.getMetaInfo().optBoolean("ext_device_import")) {
            val pathStr = record.getMetaInfo().optString("")
            val mtpDevice = UsbService.getInstance()
            val mtpDeviceManager = mtpDevice.getDeviceManager()
            val fileInfo = mtpDeviceManager.prepareImportFile(pathStr) ?: throw ErrorCodeException(-111, "pre- mtpDevice import file fail")

            record.setFilePath(fileInfo.getFilePath())
            uploader.addTagFile(FileUploadSource(File(record.getFilePath())))

            val fileMetaJson = JSONObject()
            fileMetaJson.put("device_model", fileInfo.getDeviceModel())
            fileMetaJson.put("device_make", fileInfo.getDeviceMake())
            record.getMetaInfo().put("local_file_meta", fileMetaJson)
            record.setMetaInfoItem("local_dir_path", fileInfo.getDirPath())
            record.setMetaInfoItem("l_updated_at", fileInfo.getUpdateTime().toString())
            record.setMetaInfoItem("l_shot_at", fileInfo.getShotTime())

            result = true
        }

        if (record.getTotalSize() == 0L) {
            record.setTotalSize(uploader.getSource().getFileSize())
            result = true
        }
        logger.logStep(record, "begin")
        PerformanceStats.onUploadStart(record)
        var sliceMd5 = record.getMD5()
        var sliceSha1 = record.getSHA1()

        if (!TextUtils.isEmpty(sliceSha1) && TextUtils.isEmpty(record.getUploadId())) {
            PerformanceStats.onHashReused(record)
        }

        if ((TextUtils.isEmpty(sliceSha1) || TextUtils.isEmpty(sliceMd5)) && isSmallEnoughToHash(record)) {
            val startUptime = SystemClock.uptimeMillis()
            val inputStream = uploader.getSource().openStream()
            // 整体上传时可在计算哈希的同时保留文件内容
            val reuseIoOnSelf = record.isUploadByOverall() && UploadSizeConfig.isReuseIoEnabled()
            val hashResult = FileDigestUtils.computeDigest(inputStream, listener, reuseIoOnSelf)
            if (hashResult != null) {
                sliceSha1 = hashResult.sha1
                sliceMd5 = hashResult.md5
                if (hashResult.content != null) {
                    record.setContentData(hashResult.content)
                }
            }
            record.setSHA1(sliceSha1)
            record.setMD5(sliceMd5)
            val costMillis = SystemClock.uptimeMillis() - startUptime
            PerformanceStats.onHashComputed(record, costMillis, costMillis, true)
            logger.logEvent(
                record.getRecordId(),
                "",
                "size",
                record.getTotalSize(),
                "cost",
                costMillis
            )
            result = true
        }

        if (TextUtils.isEmpty(record.getUploadId()) || record.isUploadByOverall()) {
            var compressResult: String? = null
            if (CompressHelper.isCompressible(record)) {
                // 更新md5、sha1
                if (CompressHelper.shouldCompress(record)) {
                    val kvBoolean = CompressHelper.compress(record, listener)
                    if (kvBoolean.success) {
                        sliceMd5 = CompressHelper.getCompressedMd5(record)
                        sliceSha1 = CompressHelper.getCompressedSha1(record)
                        record.setTotalSize(CompressHelper.getCompressedSize(record))
                        compressResult = "compress"
                    } else {
                        compressResult = "compress_quit"
                    }
                } else {
                    compressResult = "raw"
                }
            }
            UploadEventReporter.report(record)
            var errorCode = -1
            var errorMsg: String? = ""
            var taskId = ""
            var reportStatus = 0
            val step = "file_upload_pre"
            var response: HttpResponse? = null
            var preThrowable: Throwable? = null
            var isDetailError = false
            var preUploadStartTime: Long = 0
            try {
                val url = provider.getUrl()
                var finalUrl = url
                val alias = BrandAliasTable.alias()
                if (!TextUtils.isEmpty(alias)) {
                    finalUrl = Url.appendParam(url, "", alias)
                }
                val requestBody = JSONObject()
                requestBody.put("", sliceMd5)
                requestBody.put("sha1", sliceSha1)
                requestBody.put("source_file_sha1", record.getSHA1())
                requestBody.put("size", record.getTotalSize())
                requestBody.put("", record.getMetaInfo().optString(""))
                var fileName = record.getMetaInfo().optString("file_name")
                if (TextUtils.isEmpty(fileName)) {
                    fileName = uploader.getSource().getFileName()
                }
                requestBody.put("file_name", fileName)
                requestBody.put("fetch_file_name", true)
                requestBody.put("format_type", record.getContentType())
                requestBody.put("l_created_at", uploader.getSource().getLastModified())
                if (record.getMetaInfo() != null) {
                    if (record.getMetaInfo().has("l_updated_at")) { // 这里代表文件最后更改时间
                        requestBody.put("l_updated_at", record.getMetaInfo().optLong("l_updated_at"))
                    } else {
                        requestBody.put("l_updated_at", uploader.getSource().getLastModified())
                    }
                } else {
                    requestBody.put("l_updated_at", uploader.getSource().getLastModified())
                }
                requestBody.put("upload_mode", record.getUploadMode())
                requestBody.put("file_local_path", record.getFilePath())

                // 图片拍摄时间
                val shotTime = getShotTime(record)
                if (shotTime > 0) {
                    requestBody.put("l_shot_at", shotTime)
                    record.getMetaInfo().put("l_shot_at", shotTime.toString())
                }

                // livePhotoType
                val isLivePhoto = FileUtils.isLivePhoto(record)
                if (isLivePhoto) {
                    val livePhotoType = record.getMetaInfo().optInt("LivePhoto_type", -1)
                    requestBody.put("sub_format_type", if (livePhotoType == 3) 3 else 2)
                    requestBody.put("photo_offset", record.getMetaInfo().optLong("LivePhoto_offset", -1L))
                }

                // 备份任务需要告知后端这次备份的相关信息
                var allowRepeatBackup = true

                val backupRecordId = record.getMetaInfoItem("backup_record_id")
                if (!TextUtils.isEmpty(backupRecordId)) {
                    // 备份记录ID
                    requestBody.put("backup_record_id", backupRecordId)

                    // 是否允许重复备份
                    allowRepeatBackup = BackupHelper.allowsRepeatBackup(record)
                    requestBody.put("allow_repeat_backup", allowRepeatBackup)

                    // 备份的根目录
                    val backupDir = getBackupDir(record)
                    if (!TextUtils.isEmpty(backupDir)) {
                        requestBody.put("backup_dir", backupDir)
                    }
                }
                if (!TextUtils.isEmpty(compressResult)) {
                    requestBody.put("process_flag", compressResult)
                }
                val dirName = record.getMetaInfoItem("dir_name")
                if (!TextUtils.isEmpty(dirName)) {
                    requestBody.put("dir_name", dirName)
                }
                val autoAction = record.getMetaInfoItem("auto_action")
                if (!TextUtils.isEmpty(autoAction)) {
                    val timeSec = (Date().time / 1000).toString()
                    val encryptInfo = "$timeSec:$sliceSha1:$autoAction"
                    val bytes = EncryptHelper.encryptByExternalKey(encryptInfo.toByteArray(), EncryptMethod.SECURE_AES128)
                    val base64Str = Base64Util.encode(bytes, Base64.NO_WRAP)
                    requestBody.put("auto_action", base64Str)
                }

                var samePathReuse = false
                val metaInfo = record.getMetaInfo()
                if (metaInfo != null) {
                    samePathReuse = metaInfo.optBoolean("same_path_reuse")
                    requestBody.put("same_path_reuse", samePathReuse)
                }
                if (!TextUtils.isEmpty(backupRecordId)) {
                    requestBody.put("same_path_reuse", true)
                }
                if (record.getMetaInfo() != null) {
                    if (record.getMetaInfo().has("file_private_extra")) {
                        requestBody.put("file_private_extra", record.getMetaInfo().optJSONObject("file_private_extra"))
                    }
                    if (record.getMetaInfo().has("local_file_meta")) {
                        requestBody.put("local_file_meta", record.getMetaInfo().optJSONObject("local_file_meta"))
                    }
                    if (record.getMetaInfo().has("album_token")) {
                        requestBody.put("album_token", record.getMetaInfo().optString("album_token"))
                    }
                    if (record.getMetaInfo().has("ext_device_extra")) {
                        requestBody.put("ext_device_extra", record.getMetaInfo().optJSONObject("ext_device_extra"))
                    }
                    if (record.getMetaInfo().has("local_dir_path")) {
                        requestBody.put("local_dir_path", record.getMetaInfo().optString("local_dir_path"))
                    }
                }
                requestBody.put("ext_device_import", record.getMetaInfo().optBoolean("ext_device_import"))

                if (record.getMetaInfo() != null && record.getMetaInfo().has("relat_fid")) {
                    requestBody.put("relat_fid", record.getMetaInfo().optString("relat_fid"))
                }

                if (metaInfo != null && metaInfo.has("batch_id")) {
                    val batchId = metaInfo.optString("batch_id")
                    if (!TextUtils.isEmpty(batchId)) {
                        requestBody.put("batch_id", batchId)
                    }
                }
                var updateHashAfter = false
                val parallelUpload = record.isUploadByPartParallel || record.isUploadBySinglePart
                if (parallelUpload) {
                    record.setMetaInfoItem("header_ver", "")
                    requestBody.put("header_ver", "")
                    val needGetPreViewUrl = !TextUtils.isEmpty(sliceMd5) && !TextUtils.isEmpty(sliceSha1)
                    updateHashAfter = !needGetPreViewUrl
                    requestBody.put("ccp_hash_update", updateHashAfter)
                    requestBody.put("pds_version", "")
                    requestBody.put("parallel_upload", record.isUploadByPartParallel)
                    if (record.isUploadBySinglePart) {
                        requestBody.put("upload_type", "single_part")
                        val partInfoArray = JSONArray()
                        val singlePartInfo = JSONObject()
                        singlePartInfo.put("content_type", "application/octet-stream")
                        singlePartInfo.put("part_number", 1)
                        singlePartInfo.put("part_size", record.getTotalSize())
                        partInfoArray.put(singlePartInfo)
                        requestBody.put("part_info_list", partInfoArray)
                    }
                    val extraRequestParam = record.getRequestParams()
                    if (extraRequestParam != null) {
                        val keys = extraRequestParam.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = extraRequestParam.optString(key)
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                requestBody.put(key, value)
                            }
                        }
                    }
                }

                val kbType = provider.getKbType()
                if (kbType != -1) {
                    requestBody.put("kb_type", kbType)
                }
                logger.logEvent(record.getRecordId(), "pre_request", "url", finalUrl, "body", requestBody.toString())
                val builder = Http.post(
                    finalUrl,
                    CloudDriveHelper.encryptBody(requestBody.toString().toByteArray())
                )
                builder.contentType("application/json")
                builder.addHeader("X-U-Content-Encoding", "")

                UploadTraceManager.addTraceHeaders(builder, record)
                CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
                preUploadStartTime = SystemClock.uptimeMillis()
                val requestSender = UploadRequestSender(uploader)
                val httpResponse = requestSender.send(builder.build(), "file/upload/pre")
                response = httpResponse
                val cdResponse = ResponseParser.parse(httpResponse)
                val uploadResultJson = cdResponse.data
                if (cdResponse.isSuccess) {
                    reportStatus = 1
                    val responseJson = uploadResultJson.getJSONObject("data")
                    taskId = responseJson.optString("task_id")
                    val sameReused = responseJson.optBoolean("same_path_reused")
                    if (samePathReuse) {
                        record.setNeedRemoveHistory(sameReused)
                    }
                    if (!allowRepeatBackup && responseJson.has("repeat_backup") && responseJson.optBoolean("repeat_backup")) { // 已备份过且不允许重复备份
                        record.setState(FileUploadRecord.State.Uploaded)
                        record.setUploadStateCode(PerformanceStats.ResultCode.DUPLICATE.code())
                    } else {
                        if (!responseJson.getBoolean("finish")) {
                            record.setEndpoint(responseJson.getString("upload_url"))
                            record.setUploadId(responseJson.getString("upload_id"))
                            if (!parallelUpload) {
                                record.setBucketName(responseJson.getString("bucket"))
                                record.setObjectKey(responseJson.getString("obj_key"))
                            }
                            record.setTaskId(taskId)
                            record.setCallback(responseJson.optJSONObject("callback"))
                            val authJson = responseJson.optJSONObject("upload_auth")
                            if (authJson != null) {
                                record.getMetaInfo().put("upload_auth", authJson)
                            }
                            if (record.isUploadBySinglePart) {
                                val partInfoArray = responseJson.optJSONArray("part_info_list")
                                if (partInfoArray != null) {
                                    record.getMetaInfo().put("part_info_list", partInfoArray)
                                }
                                val headers = responseJson.optJSONObject("headers")
                                if (headers != null) {
                                    record.getMetaInfo().put("headers", headers)
                                }
                            }
                        } else {
                            record.getMetaInfo().put("thumbnail", responseJson.optString("thumbnail"))
                            record.getMetaInfo().put("cloud_file_name", responseJson.optString("file_name"))
                            record.getMetaInfo().put("", responseJson.optString(""))
                            if (responseJson.has("file_struct")) {
                                record.getMetaInfo().put("file_struct", responseJson.optJSONObject("file_struct"))
                            }
                            if (responseJson.has("")) {
                                record.getMetaInfo().put("", responseJson.optString(""))
                            }
                            record.setState(FileUploadRecord.State.Uploaded)
                            record.setUploadStateCode(PerformanceStats.ResultCode.FAST_SUCC.code())
                        }
                        val metadataJson = uploadResultJson.getJSONObject("metadata")
                        val rangeStartEncoded = metadataJson.optString("")
                        val rangeStart = String(Base64.decode(rangeStartEncoded.toByteArray(), Base64.NO_WRAP))
                        val rangeEndEncoded = metadataJson.optString("")
                        val rangeEnd = String(Base64.decode(rangeEndEncoded.toByteArray(), Base64.NO_WRAP))
                        record.getMetaInfo().put("acc_range", "$rangeStart-$rangeEnd")
                        record.setPartThread(metadataJson.optInt("part_thread", -1))
                        var partSize = metadataJson.optLong("part_size", -1)
                        if (record.isUploadByPartParallel) {
                            // 分片大小按64对齐
                            if (partSize % 64 != 0L) {
                                partSize = (partSize / 64 + 1) * 64
                            }
                            record.setParallelPatchSize(computeParallelPatchSize(record.getTotalSize(), partSize))
                            record.setUpdateHashAfter(updateHashAfter)
                        }
                        record.setPartSize(partSize)
                    }
                    val headers: HttpHeaders? = httpResponse.headers()
                    PerformanceStats.onPreUploadFinish(record, reportStatus, -1, errorMsg, taskId, SystemClock.uptimeMillis() - preUploadStartTime, headers, step)
                    httpResponse.close()
                    result = true
                } else {
                    try {
                        record.setMetaInfoItem("suggest_member_type", uploadResultJson.getJSONObject("metadata").optString("suggest_member_type"))
                    } catch (ignore: Exception) {
                    }
                    throw ErrorCodeException(cdResponse.bizCode, cdResponse.errorMsg)
                }
            } catch (e: Exception) {
                preThrowable = e
                isDetailError = true
            } catch (e: Throwable) {
                preThrowable = e
            }
            if (preThrowable != null) {
                var realError: Throwable = preThrowable
                if (isDetailError) {
                    errorMsg = realError.message
                    if (realError is ErrorCodeException) {
                        errorCode = realError.statusCode
                        realError = ErrorCodeException(errorCode, "" + errorMsg)
                    } else if (realError !is ClientException) {
                        realError = ErrorCodeException(errorCode, "" + errorMsg)
                    }
                }
                val headers: HttpHeaders? = response?.headers()
                PerformanceStats.onPreUploadFinish(record, reportStatus, errorCode, errorMsg, taskId, SystemClock.uptimeMillis() - preUploadStartTime, headers, step)
                response?.close()

                throw realError
            }
        }
        uploadTagFiles(uploader, record)

        return result
    }

    override fun createUploadSource(record: FileUploadRecord): FileUploadSource {
        var fileUploadSource = if (FileUtils.checkLivePhotoTag(record).isSuccess) {
            val livePhotoFilePathTag = record.getMetaInfoItem("LivePhoto_tag_file_path")
            FileUploadSource(File(livePhotoFilePathTag)).also {
                record.setTotalSize(record.getMetaInfo().optLong("LivePhoto_tag_total_size", 0))
                it.setRecordId(record.getRecordId())
            }
        } else {
            super.createUploadSource(record)
        }
        logger.logDetail(record, "createFromFilePath", "path", fileUploadSource.filePath, "size", fileUploadSource.getFileSize(), "lastModify", fileUploadSource.lastModified)
        return fileUploadSource
    }

    fun setProvider(provider: ParamProvider?) {
        if (provider != null) {
            this.provider = provider
        }
    }
}
