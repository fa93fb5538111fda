/*
 * Handles the cloud-drive JS API calls for single-file downloads: dispatchApi matches five api
 * names, and most of them run only once the download service is bound, replying through the
 * JsApiCallback. Creating a download builds a FileDownloadRecord from the page's JSON, or reuses a
 * file already on disk whose length matches total_size, after checking that paths derived from
 * fid, version and file name stay inside the download folder. Records are submitted under
 * SingleDownloadManager's downloadKey, and deletion, clearing and the running-task check use the
 * same key. Failures reply with a shared INVALID_PARAM or UNKNOWN_ERROR result.
 */
package com.alrivik.feature.clouddrive.download.single

import android.os.SystemClock
import android.text.TextUtils
import android.webkit.ValueCallback
import apollo.ApolloDownloadService
import cms.CmsConfig
import com.uc.base.jssdk.JSApiResult
import com.uc.base.module.service.ServiceLocator
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.IFileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.config.PathConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveNames
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.alrivik.services.permission.PermissionRequest
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import fileutil.FileSizeFormatter
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import jsapi.JsApiCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import deviceconfig.ColorResources

open class JSAPICloudDriveSingleDownloadResolver {
    private val logger =
        DownloadLog.createLogger("SingleJSResolver")

    /**
     * Returns true as soon as the name is recognised, and false for any other name; the callback
     * is answered later, from the service or permission callbacks.
     */
    fun dispatchApi(api: String, params: JSONObject?, callback: JsApiCallback): Boolean {
        if ("clouddrive.createSingleDownload" == api) {
            CloudDownloadServiceManager.getInstance()
                .runWhenBound(object : CloudDownloadServiceManager.ServiceReadyListener {
                    override fun onServiceReady(downloadManager: IFileDownloadManager?) {
                        val requestBuilder = PermissionRequest.PermissionRequestBuilder()
                        // A forced storage permission request comes before creation. Only an
                        // explicit true result proceeds, and false or null replies with an unknown
                        // error.
                        requestBuilder.setForceRequest(true)
                        requestBuilder.setSource("CloudDrive_JsApiCreateDownload")
                        PermissionsUtil.requestPermission(object : ValueCallback<Boolean> {
                            override fun onReceiveValue(result: Boolean?) {
                                if (result == true) {
                                    createSingleDownload(
                                        this@JSAPICloudDriveSingleDownloadResolver,
                                        downloadManager!!, params, callback
                                    )
                                } else {
                                    callback.onResult(unknownErrorResult)
                                }
                            }
                        }, PermissionRequest(requestBuilder), StorageScene.CLOUD_DRIVE)
                    }
                })

            return true
        }

        if ("clouddrive.deleteSingleDownload" == api) {
            CloudDownloadServiceManager.getInstance()
                .runWhenBound(object : CloudDownloadServiceManager.ServiceReadyListener {
                    override fun onServiceReady(downloadManager: IFileDownloadManager?) {
                        deleteDownload(
                            this@JSAPICloudDriveSingleDownloadResolver,
                            downloadManager!!, params, callback
                        )
                    }
                })

            return true
        }

        // Echoes the caller's params back unchanged as an OK result.
        if ("clouddrive.onSingleDownloadStatusChange" == api) {
            callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    params
                )
            )
            return true
        }

        if ("clouddrive.createSingleDownloadList" == api) {
            // The list variant passes this resolver, params and callback to
            // DownloadRequestCallback as the bind listener instead of an inline listener.
            CloudDownloadServiceManager.getInstance().runWhenBound(
                DownloadRequestCallback(
                    this,
                    params, callback
                )
            )
            return true
        }
        if ("clouddrive.clearSingleDownload" == api) {
            // The key is read before clearTask runs, and that value is what the success log
            // records.
            val downloadKey = SingleDownloadManager.InstanceHolder.get().downloadKey
            // clearTask takes a success runnable, which replies {"result":1}, and a failure
            // runnable, which replies with the unknown error.
            SingleDownloadManager.InstanceHolder.get().clearTask(Runnable {
                try {
                    val result = JSONObject()
                    result.put("result", 1)
                    logger.logEventIdsSwapped(
                        downloadKey,
                        "clearDownload"
                    )
                    callback.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.OK,
                            result
                        )
                    )
                } catch (e: JSONException) {
                    logger.logErrorMsg(
                        "handleClearDownload",
                        e.toString()
                    )
                    callback.onResult(unknownErrorResult)
                }
            }, Runnable { callback.onResult(unknownErrorResult) })

            return true
        }

        return false
    }

    /**
     * buildDownloadItem fills exactly one of record or filePath: a record for a file that still
     * needs downloading, or the full path of a file already complete on disk.
     */
    private class DownloadItem(
        val fid: String,
        val record: FileDownloadRecord?,
        val filePath: String?
    )

    /**
     * Builds the folder as root/fid, with a _version suffix when given; for example root "/r", fid
     * "a1", version 3 and name "x.pdf" give "/r/a1_3/x.pdf". Throws IllegalArgumentException when
     * either the folder or the file escapes its parent. When a record is built, the child JSON is
     * changed in place and becomes the record's meta info.
     */
    private fun buildDownloadItem(child: JSONObject, dlRootPath: String): DownloadItem {
        val fid = child.optString("fid")
        val filename = CloudDriveNames.normalizeFileName(child.optString("file_name"))
        /**
         * -1 marks an absent version, and then no suffix is added.
         */
        val ver = child.optInt("file_version", -1)
        var filePath = dlRootPath + File.separator + fid
        if (ver != -1) {
            filePath += "_$ver"
        }
        val dirExist = FileSizeFormatter.isDirExist(filePath)
        val fileFullPath = filePath + File.separator + filename
        /**
         * The check uses canonical paths, so a fid or file name containing ".." or separators that
         * points outside the folder is rejected.
         */
        if (!isWithin(File(dlRootPath), filePath) || !isWithin(File(filePath), fileFullPath)) {
            throw IllegalArgumentException("invalid file path")
        }
        var fileSize: Long = 0
        val f = File(fileFullPath)
        if (f.isFile) {
            fileSize = f.length()
        }

        /**
         * Reuse needs the folder, a non-zero length and an exact match with total_size. A missing
         * total_size reads as 0, and since fileSize is non-zero there, it never matches.
         */
        val isExist = dirExist && fileSize != 0L && fileSize == child.optLong("total_size")
        if (isExist) {
            return DownloadItem(
                fid,
                null,
                fileFullPath
            )
        }
        /**
         * These keys are set on the JSON that becomes the record's meta info, so the record
         * carries the folder path and the normalized name.
         */
        child.put("file_path", filePath)
        child.put("file_name", filename)

        val r = FileDownloadRecord()
        /**
         * The apollo library is used only when the CMS switch (default true) is on and the Apollo
         * service reports support; otherwise plain http is used.
         */
        if (CmsConfig.getBoolean(
                "cloud_driver_apollo_dwn_enable",
                true
            ) && ServiceLocator.getService(
                ApolloDownloadService::class.java
            ).isSupport
        ) {
            r.setDlRefLib("apollo")
        } else {
            r.setDlRefLib("http")
        }
        r.setMetaInfo(child)
        r.setSessionType("single_download")
        r.setShowToastFlag(false)
        /**
         * Playing video while downloading needs both the device feature flag and the apollo
         * library.
         */
        val o = ColorResources.getBoolean("ro.global.feature.play_when_download_convert")
        val isEnableVideoDownloadingPlay = o && TextUtils.equals(
            "apollo",
            r.getDlRefLib()
        )
        r.setEnableVideoDownloadingPlay(isEnableVideoDownloadingPlay)
        return DownloadItem(fid, r, null)
    }

    companion object {
        /**
         * Compares canonical forms, which resolve "." and "..". The separator in the prefix test
         * keeps "/r/ab" from counting as inside "/r/a", while the base itself counts as inside.
         */
        private fun isWithin(base: File, path: String): Boolean {
            val basePath = base.canonicalPath
            val target = File(path).canonicalPath
            return target == basePath || target.startsWith(basePath + File.separator)
        }

        /**
         * Checks run in order: null params, an empty or missing "data" array, then a missing user
         * id. Entries that are empty, have no fid, or repeat an earlier fid are skipped, so the
         * first one wins. The LinkedHashMap keeps request order for the reply, and an entry whose
         * build throws is logged and left out. If no entry survives, the reply is an invalid-param
         * result.
         */
        fun createDownloadList(
            resolver: JSAPICloudDriveSingleDownloadResolver,
            downloadManager: IFileDownloadManager,
            params: JSONObject?, callback: JsApiCallback
        ) {
            if (params == null) {
                callback.onResult(
                    invalidParamResult
                )
                return
            }
            val fileList = params.optJSONArray("data")
            if (fileList == null || fileList.length() == 0) {
                callback.onResult(
                    invalidParamResult
                )
                return
            }
            if (TextUtils.isEmpty(CloudDriveHelper.getUserId())) {
                callback.onResult(
                    unknownErrorResult
                )
                return
            }
            val list: MutableMap<String, DownloadItem> =
                LinkedHashMap()
            // Downloads from the list path go under the app's private files folder, not the sdcard
            // folder used by createSingleDownload.
            val dlRootFolder = File(
                PathConfig.getPrivateFilesPath(),
                ".cloud_single_download"
            )
            if (!dlRootFolder.exists()) {
                dlRootFolder.mkdirs()
            }
            val dlRootPath = dlRootFolder.absolutePath
            for (i in 0 until fileList.length()) {
                val child = fileList.optJSONObject(i)
                if (child == null || child.length() == 0) {
                    continue
                }
                val fid = child.optString("fid")
                if (TextUtils.isEmpty(fid) || list.containsKey(fid)) {
                    continue
                }
                try {
                    list[fid] = resolver.buildDownloadItem(child, dlRootPath)
                } catch (e: Exception) {
                    resolver.logger.logErrorMsg(
                        "prepareItem", e.toString(),
                        "fid", fid,
                    )
                }
            }
            if (list.isEmpty()) {
                callback.onResult(
                    invalidParamResult
                )
                return
            }

            var err: String? = null
            try {
                val downloadList: MutableList<FileDownloadRecord> =
                    ArrayList()
                for (item in list.values) {
                    // Items already complete on disk have no record and are not submitted.
                    val record = item.record ?: continue
                    downloadList.add(record)
                }
                // When every file is already on disk, no tasks are created, but the reply still
                // lists each file.
                if (!downloadList.isEmpty()) {
                    val st = SystemClock.uptimeMillis()
                    downloadManager.createTasks(
                        SingleDownloadManager.InstanceHolder.get()
                            .downloadKey, downloadList
                    )
                    CloudDriveStats.PerformanceStats.reportDownloadCreate(
                        downloadList.size,
                        SystemClock.uptimeMillis() - st
                    )
                }
                // Each reply entry has the fid plus either the new record's id, or the Downloaded
                // state and the existing file path.
                val downloadFiles = JSONArray()

                for (item in list.values) {
                    val downloadFile = JSONObject()
                    downloadFile.put("fid", item.fid)
                    val record = item.record
                    if (record != null) {
                        downloadFile.put("record_id", record.getRecordId())
                    } else {
                        downloadFile.put(
                            "state",
                            FileDownloadRecord.State.Downloaded.code()
                        )
                        downloadFile.put("file_path", item.filePath)
                    }
                    downloadFiles.put(downloadFile)
                }
                val result = JSONObject()
                result.put("result", 1)
                result.put("records", downloadFiles)
                // For example, 4 input entries of which one is empty and one repeats a fid log
                // total 4 and accepted 2, and created counts only the accepted ones that needed
                // downloading.
                resolver.logger.logEvent(
                    "createDownloadList",
                    "total", fileList.length(),
                    "accepted", list.size,
                    "created", downloadList.size
                )
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        result
                    )
                )
                return
            } catch (e: Exception) {
                err = e.toString()
            }
            resolver.logger.logErrorMsg("createDownloadList", err)
            callback.onResult(
                unknownErrorResult
            )
        }

        /**
         * Once permission is granted with true, the list is built and submitted inside
         * ThreadManager.execute rather than on the calling thread. Any other result replies with
         * the unknown error.
         */
        fun handlePermissionResult(
            resolver: JSAPICloudDriveSingleDownloadResolver,
            downloadManager: IFileDownloadManager?, params: JSONObject?, callback: JsApiCallback,
            result: Boolean?
        ) {
            if (result == true) {
                ThreadManager.execute {
                    createDownloadList(
                        resolver,
                        downloadManager!!, params, callback
                    )
                }
            } else {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * Works like createDownloadList, but for a single "data" object, with a folder under the
         * sdcard app directory and a guard against a second running download. The reply is the
         * echoed data when the file already exists, or {"result", "fid", "record_id"} when a task
         * is created.
         */
        internal fun createSingleDownload(
            resolver: JSAPICloudDriveSingleDownloadResolver?,
            downloadManager: IFileDownloadManager, params: JSONObject?,
            callback: JsApiCallback
        ) {
            if (params == null) {
                callback.onResult(
                    invalidParamResult
                )
                return
            }
            val data = params.optJSONObject("data")
            if (data == null || data.length() == 0) {
                callback.onResult(
                    invalidParamResult
                )
                return
            }
            if (TextUtils.isEmpty(CloudDriveHelper.getUserId())) {
                callback.onResult(
                    unknownErrorResult
                )
                return
            }
            try {
                // Only one single download may run at a time. Any record in the Downloading state
                // under downloadKey ends the call with a toast and an unknown error. If counting
                // throws, the check is skipped.
                val taskCount: Long
                try {
                    taskCount =
                        downloadManager.getRecordLength(
                            SingleDownloadManager.InstanceHolder.get().downloadKey,
                            FileDownloadRecord.State.Downloading.code()
                        )
                    if (taskCount != 0L) {
                        ToastManager.getInstance().showToast("有任务进行中，请稍后重试", 0)
                        callback.onResult(unknownErrorResult)
                        return
                    }
                } catch (e: Exception) {
                }
                // optString gives "" for a missing fid or name, so the path then ends in the bare
                // folder or a trailing separator and still passes through the checks below.
                val fileId = data.optString("fid")
                val filename = data.optString("file_name")
                val ver = data.optInt("file_version", -1)
                val filePath =
                    File(PathConfig.getSdcardAppDirPath(), "DocDownload/.cache")
                if (!filePath.exists()) {
                    filePath.mkdirs()
                }
                var destPath = filePath.absolutePath + File.separator + fileId
                if (ver != -1) {
                    destPath += "_$ver"
                }
                // Both the raw and the normalized name are checked.
                if (!isWithin(filePath, destPath)
                    || !isWithin(File(destPath), "$destPath${File.separator}$filename")
                    || !isWithin(
                        File(destPath),
                        "$destPath${File.separator}${CloudDriveNames.normalizeFileName(filename)}"
                    )
                ) {
                    callback.onResult(
                        invalidParamResult
                    )
                    return
                }
                // The existing file is looked up under its normalized name, which is the name the
                // download is saved with.
                val dirExist = FileSizeFormatter.isDirExist(destPath)
                val fileLen =
                    FileSizeFormatter.getFileLength("$destPath${File.separator}${CloudDriveNames.normalizeFileName(filename)}")
                // Reuse works as in buildDownloadItem: the folder exists and the length is
                // non-zero and equal to total_size. The reply is the request's own data with
                // result, the Downloaded state and the full file path added.
                if (dirExist && fileLen != 0L && fileLen == data.optLong("total_size")) {
                    data.put("result", 1)
                    data.put(
                        "state",
                        FileDownloadRecord.State.Downloaded.code()
                    )
                    data.put("file_path", "$destPath${File.separator}${CloudDriveNames.normalizeFileName(filename)}")
                    callback.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.OK,
                            data
                        )
                    )
                    return
                }
                // file_path here is the folder, while the file name is stored separately in
                // normalized form.
                data.put("file_path", destPath)
                data.put("file_name", CloudDriveNames.normalizeFileName(filename))
                data.put(
                    "session_type",
                    "single_download"
                )

                // Unlike the list path, this record gets its source through setDownloadSource, and
                // session_type is carried only in the meta JSON.
                val r = FileDownloadRecord()
                if (CmsConfig.getBoolean(
                        "cloud_driver_apollo_dwn_enable",
                        true
                    ) && ServiceLocator.getService(
                        ApolloDownloadService::class.java
                    ).isSupport
                ) {
                    r.setDlRefLib("apollo")
                } else {
                    r.setDlRefLib("http")
                }
                r.setMetaInfo(data)
                r.setShowToastFlag(false)
                r.setDownloadSource("single_download")
                val o = ColorResources.getBoolean("ro.global.feature.play_when_download_convert")
                val isEnableVideoDownloadingPlay =
                    o && TextUtils.equals("apollo", r.getDlRefLib())
                r.setEnableVideoDownloadingPlay(isEnableVideoDownloadingPlay)

                val downloadList: MutableList<FileDownloadRecord> =
                    ArrayList()
                downloadList.add(r)
                val start = SystemClock.uptimeMillis()
                downloadManager.createTasks(
                    SingleDownloadManager.InstanceHolder.get().downloadKey, downloadList
                )
                val result = JSONObject()
                result.put("result", 1)
                result.put("fid", fileId)
                result.put("record_id", r.getRecordId())
                // Reports the count (always 1 here) and the milliseconds spent in createTasks.
                CloudDriveStats.PerformanceStats.reportDownloadCreate(
                    downloadList.size,
                    SystemClock.uptimeMillis() - start
                )
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        result
                    )
                )
            } catch (e: Exception) {
                callback.onResult(
                    unknownErrorResult
                )
            }
        }

        /**
         * Marks the record named by record_id under downloadKey by calling setTaskFlag with true,
         * then replies {"result":1}. A missing or empty record_id gets an invalid-param result.
         */
        internal fun deleteDownload(
            resolver: JSAPICloudDriveSingleDownloadResolver?,
            downloadManager: IFileDownloadManager, params: JSONObject?,
            callback: JsApiCallback
        ) {
            if (params == null) {
                callback.onResult(
                    invalidParamResult
                )
                return
            }
            val recordId = params.optString("record_id")
            if (TextUtils.isEmpty(recordId)) {
                callback.onResult(
                    invalidParamResult
                )
                return
            }
            try {
                val result = JSONObject()
                downloadManager.setTaskFlag(
                    SingleDownloadManager.InstanceHolder.get().downloadKey, recordId, true
                )
                result.put("result", 1)
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        result
                    )
                )
            } catch (e: Exception) {
                // The resolver is needed here only to reach its logger for the failure entry.
                resolver!!.logger.logErrorMsg(
                    "handleDeleteDownload", e.toString()
                )
                callback.onResult(
                    unknownErrorResult
                )
            }
        }

        /**
         * One shared instance per status with an empty message, reused by every call that fails.
         */
        private val invalidParamResult =
            JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "")

        internal val unknownErrorResult: JSApiResult =
            JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "")
    }
}
