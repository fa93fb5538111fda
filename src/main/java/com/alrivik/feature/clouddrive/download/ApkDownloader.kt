/*
 * Downloads cloud-drive APK files and opens each one when its download finishes. downloadApk first
 * asks for storage permission. requestDownloadFiles posts the file id to the signed download
 * endpoint, turns each returned file into a FileDownloadRecord tagged with the "apk_download"
 * source, and hands the list to the download service manager through runWhenBound. The single
 * instance registers itself as a CloudDownloadManager listener when it is constructed, so
 * onDownloadComplete sees every finished download and uses the source tag to pick out its own
 * APKs.
 */
package com.alrivik.feature.clouddrive.download

import android.text.TextUtils
import apollo.ApolloDownloadService
import cloudfile.CloudFileInfo
import cms.CmsConfig
import com.uc.base.module.service.ServiceLocator
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.FileNameHelper
import com.alrivik.services.permission.PermissionRequest
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import fileutil.FileSizeFormatter
import java.io.File
import notify.ConvertErrorTask
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject
import urlsign.UrlSigner

/**
 * The constructor is private, so the only instance is the one held by ApkDownloaderHolder, and the
 * listener registration in init runs once.
 */
open class ApkDownloader private constructor() : DownloadCallback {
    private val log: DownloadLog.DownloadLogger = DownloadLog.createLogger("apkDownloader")

    init {
        CloudDownloadManager.getInstance().addListener(this)
    }

    companion object {
        @JvmStatic
        fun getInstance(): ApkDownloader = ApkDownloaderHolder.INSTANCE

        @JvmStatic
        fun requestDownloadFiles(downloader: ApkDownloader, fid: String?) {
            val expand = ArrayList<String?>().apply { add(fid) }
            try {
                // The current time in milliseconds serves as the request id passed to the auth
                // headers.
                val requestId = System.currentTimeMillis().toString()
                val url = UrlSigner.sign(CloudDriveConfig.getDownloadUrl(), false, false)
                val params = JSONObject()
                params.put("fids", JSONArray(expand))
                val requestIn: HttpRequest.Builder = Http.post(url, params.toString().toByteArray())
                requestIn.contentType("application/json")
                CloudDriveHelper.addAuthHeaders(requestIn, requestId)
                val rsp: HttpResponse = requestIn.execute()
                val data = CloudDriveHelper.readResponseBody(rsp)
                downloader.log.logInfo("downloadFiles", "data", data)
                val dataJson = JSONObject(data)
                val code = dataJson.optInt("code", -1)

                // The session id must be non-empty, and it is also turned into the account's
                // download folder for each record's file_path.
                val destPath: String? = CloudDriveHelper.getSessionId()
                if (rsp.statusCode() == 200 && code == 0 && !TextUtils.isEmpty(destPath)) {
                    // A success response without a data array returns with no toast and no
                    // records.
                    val array = dataJson.optJSONArray("data") ?: return
                    val records: MutableList<FileDownloadRecord> = ArrayList()
                    for (i in 0..<array.length()) {
                        val fileInfo: CloudFileInfo = CloudFileInfo.fromJson(array.optJSONObject(i))
                        // A file with status 3 posts ConvertErrorTask and abandons the whole
                        // batch, including the records already built for earlier files.
                        if (fileInfo.getStatus() == 3) {
                            ThreadManager.post(ThreadManager.THREAD_UI, ConvertErrorTask())
                            return
                        }
                        val info = JSONObject()
                        info.put("fid", fileInfo.getFid())
                        info.put("file_name", FileNameHelper.normalizeFileName(fileInfo.getFileName()))
                        info.put("content_type", fileInfo.getContentType())
                        info.put("md5", fileInfo.getMd5())
                        info.put("total_size", fileInfo.getTotalSize())
                        info.put("thumbnail", fileInfo.getThumbnail())
                        info.put("file_path", CloudDriveHelper.getAccountDownloadPath(destPath))
                        info.put("file_source", "UNARCHIVE")
                        val record = FileDownloadRecord()
                        // The apollo library is used only when the CMS switch is set (it is on by
                        // default) and the service reports support; otherwise plain http is used.
                        if (CmsConfig.getBoolean("cloud_driver_apollo_dwn_enable", true) && ServiceLocator.getService(ApolloDownloadService::class.java).isSupport) {
                            record.dlRefLib = "apollo"
                        } else {
                            record.dlRefLib = "http"
                        }
                        // onDownloadComplete matches this tag before it opens the file.
                        record.downloadSource = "apk_download"
                        record.metaInfo = info
                        records.add(record)
                    }
                    CloudDownloadServiceManager.getInstance().runWhenBound(SaveRecordsCallback(downloader, records, destPath))
                    return
                }
            } catch (e: Exception) {
                //nothing to do
            }
            // Reached on every failed condition above and after a caught exception.
            ThreadManager.post(ThreadManager.THREAD_UI, ShowToastRunnable("文件下载失败"))
        }
    }

    /**
     * A null or empty fid is ignored. Otherwise the work continues in
     * ApkDownloadPermissionCallback after the forced storage-permission request for the
     * cloud-drive scene.
     */
    fun downloadApk(fid: String?) {
        if (TextUtils.isEmpty(fid)) return
        val callback = ApkDownloadPermissionCallback(this, fid)
        val builder = PermissionRequest.Builder()
        builder.setForce(true)
        builder.setSource("CloudDrive_ApkDownload")
        PermissionsUtil.requestPermission(callback, PermissionRequest(builder), StorageScene.CLOUD_DRIVE)
    }

    /**
     * Holding the instance in a nested class delays its creation, and with it the listener
     * registration, until getInstance is first called.
     */
    private class ApkDownloaderHolder {
        companion object {
            val INSTANCE: ApkDownloader = ApkDownloader()
        }
    }

    override fun onStateChanged(record: FileDownloadRecord?, data: JSONObject?) {
    }

    override fun onProgressUpdate(progress: Int) {
    }

    override fun onSessionUpdated(sessionId: String?) {
    }

    override fun onDownloadComplete(record: FileDownloadRecord, data: JSONObject?) {
        // For example, a filePath of /sdcard/Download and a fileName of app.apk give
        // /sdcard/Download/app.apk, whose extension apk passes the check below.
        val filePath = record.filePath + File.separator + record.fileName
        if (TextUtils.isEmpty(filePath)) return

        val fileType = FileSizeFormatter.getExtension(filePath, false)
        if (TextUtils.equals(fileType, "apk") && TextUtils.equals(record.downloadSource, "apk_download")) {
            // Every completed download from the shared manager arrives here, not just APKs
            // requested through this class. Only APKs whose download source is this class are opened.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, OpenApkFileRunnable(filePath), 300)
        }
    }

    override fun onRecordChanged(record: FileDownloadRecord?, data: JSONObject?) {
    }

    override fun onDownloadFailed(record: FileDownloadRecord?, errorCode: Int, reason: String?, data: JSONObject?) {
    }
}
