/*
 * Runs a server-side download task for one cloud file. requestTaskId posts the file id, reads back
 * a task id and hands it to scheduleRetry. scheduleRetry re-runs queryTaskStatus on a background
 * thread one second later. queryTaskStatus sends an asynchronous GET whose result goes to
 * DownloadQueryCallback, and attempts per file are counted in this instance's retryCounts.
 * startUnarchiveDownload turns the server's list of extracted files into download records and
 * submits them as one batch; parseDownloadUrls flattens a plain-text URL listing. Failures end in
 * the download-failed toast on the UI thread.
 */
package com.alrivik.feature.clouddrive.push

import android.text.TextUtils
import apollo.ApolloDownloadService
import cloudfile.CloudFileInfo
import cms.CmsConfig
import com.uc.base.module.service.ServiceLocator
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveNames
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.ucweb.common.util.thread.ThreadManager
import notify.ConvertErrorTask
import notify.DownloadBatchTask
import com.alrivik.feature.clouddrive.download.ShowToastRunnable
import org.json.JSONArray
import org.json.JSONObject
import urlutil.UrlBuilder
import urlsign.UrlSigner

/**
 * 网盘下载任务：请求下载任务id、轮询任务状态(最多重试5次)以及解压下载。
 */
class CloudDownloadTaskHelper {
    /**
     * Attempt count per file id. requestTaskId resets the entry to 0 and scheduleRetry reads it
     * with !!, so the entry must exist before scheduleRetry runs for that id.
     */
    private val retryCounts: MutableMap<String, Int> = HashMap()

    private fun scheduleRetry(fid: String, taskID: String) {
        val retryCount = retryCounts[fid]!!
        // Trace: starting from 0, calls at counts 0 through 5 each schedule a query and raise the
        // count. So six delayed queries can run; the next call sees 6, shows the toast and stops.
        if (retryCount > 5) {
            ThreadManager.post(ThreadManager.THREAD_UI, ShowToastRunnable("文件下载失败"))
            return
        }
        retryCounts[fid] = retryCount + 1
        // The lambda captures this helper, so the count carries over between polls.
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, { queryTaskStatus(this, fid, taskID) }, 1000)
    }

    companion object {
        @JvmField
        var retryEnabled: Boolean = false

        @JvmStatic
        fun retryQuery(helper: CloudDownloadTaskHelper, fid: String, taskID: String) {
            helper.scheduleRetry(fid, taskID)
        }

        @JvmStatic
        fun requestTaskId(helper: CloudDownloadTaskHelper, fid: String) {
            // 1. 请求下载地址(request)
            helper.retryCounts[fid] = 0
            try {
                val reqID = System.currentTimeMillis().toString()
                val url = CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/download/list" + "?uc_param_str=" + "dtmtutpcsnnnvebipfdnprfr"
                val signUrl = UrlSigner.sign(url, false, false)
                val param = JSONObject()
                val fids = JSONArray()
                fids.put(fid)
                param.put("include_fids", fids)
                val builder = Http.post(signUrl, param.toString().toByteArray())
                builder.contentType("application/json")
                CloudDriveHelper.addAuthHeaders(builder, reqID)
                // execute() runs synchronously, unlike enqueue in queryTaskStatus, so this call
                // blocks its caller until the body is read.
                val response = builder.execute()
                val jsonData = CloudDriveHelper.readResponseBody(response)
                val data = JSONObject(jsonData)
                val code = data.optInt("code", -1)
                // A missing code defaults to -1 and fails the check. If the data object is
                // missing, optString on the next line throws, and the catch leads to the toast.
                if (response.statusCode() == 200 && code == 0) {
                    val taskData = data.optJSONObject("data")
                    val taskID = taskData.optString("task_id")
                    if (!TextUtils.isEmpty(taskID)) {
                        // The first poll already goes through scheduleRetry, so it uses one
                        // attempt and waits one second.
                        helper.scheduleRetry(fid, taskID)
                        return
                    }
                }
            } catch (ignore: Exception) {
            }
            ThreadManager.post(ThreadManager.THREAD_UI, ShowToastRunnable("文件下载失败"))
        }

        @JvmStatic
        fun queryTaskStatus(helper: CloudDownloadTaskHelper, fid: String, taskID: String) {
            try {
                val reqID = System.currentTimeMillis().toString()
                val host = CloudDriveHelper.getEnv().apiHost
                var url = host + "/1/clouddrive/download/list" + "?uc_param_str=" + "dtmtutpcsnnnvebipfdnprfr"
                // The task id is appended after signing, and signing here uses
                // CloudDriveHelper.signUrl rather than UrlSigner.
                url = UrlBuilder.addParam(CloudDriveHelper.signUrl(url), "task_id", taskID)
                val builder = Http.get(url)
                builder.contentType("application/json")
                CloudDriveHelper.addAuthHeaders(builder, reqID)
                // enqueue returns at once; DownloadQueryCallback gets this helper, the task id and
                // the file id to handle the poll's outcome.
                builder.enqueue(DownloadQueryCallback(helper, taskID, fid))
            } catch (e: Exception) {
                // Only failures while building or enqueuing land here, and each one uses a retry
                // like a normal re-poll.
                helper.scheduleRetry(fid, taskID)
            }
        }

        // 请求解压后的文件列表并加入下载
        @JvmStatic
        fun startUnarchiveDownload(helper: CloudDownloadTaskHelper, unArchivesArray: JSONArray, taskID: String) {
            try {
                val reqId = System.currentTimeMillis().toString()
                val url = CloudDriveConfig.getUnarchiveDownloadUrl()
                // 1. create url
                val signUrl = UrlSigner.sign(url, false, false)
                val param = JSONObject()
                param.put("fids", unArchivesArray)
                val builder = Http.post(signUrl, param.toString().toByteArray())
                // 2. request
                builder.contentType("application/json")
                CloudDriveHelper.addAuthHeaders(builder, reqId)
                val response = builder.execute()
                val jsonData = CloudDriveHelper.readResponseBody(response)
                val backData = JSONObject(jsonData)
                val code = backData.optInt("code", -1)
                val sessionId = CloudDriveHelper.getSessionId()
                // The account's download folder; empty while logged out, which fails the check below.
                val downloadPath = if (TextUtils.isEmpty(sessionId)) "" else CloudDriveHelper.getAccountDownloadPath(sessionId)
                // If any of the three checks fails, control falls through to the failure toast.
                if (response.statusCode() == 200 && code == 0 && !TextUtils.isEmpty(downloadPath)) {
                    // 3. 解析返回数据
                    val datas = backData.optJSONArray("data")
                    val list = ArrayList<FileDownloadRecord>()

                    // 4. 加入下载线程
                    var status: Int
                    // datas comes from optJSONArray, so a response without a data array throws
                    // here and ends in the toast.
                    for (i in 0 until datas.length()) {
                        val fileItem = datas.optJSONObject(i)
                        val fileInfo = CloudFileInfo.fromJson(fileItem)
                        status = fileInfo.getStatus()
                        // Status 3 on any file aborts the whole batch. Records built so far are
                        // dropped, and ConvertErrorTask runs on the UI thread instead of the
                        // toast.
                        if (status == 3) {
                            ThreadManager.post(ThreadManager.THREAD_UI, ConvertErrorTask())
                            return
                        }

                        // 4.1 meta info
                        val meta = JSONObject()
                        meta.put("fid", fileInfo.getFid())
                        meta.put("file_name", CloudDriveNames.formatFileName(fileInfo.getFileName()))
                        meta.put("content_type", fileInfo.getContentType())
                        meta.put("md5", fileInfo.getMd5())
                        meta.put("total_size", fileInfo.getTotalSize())
                        meta.put("thumbnail", fileInfo.getThumbnail())
                        meta.put("file_path", downloadPath)
                        meta.put("file_source", "UNARCHIVE")

                        // 4.2 下载记录
                        val record = FileDownloadRecord()
                        record.setDownloadSource("decompress_download")
                        // apollo is chosen only when the CMS switch is on (default true) and the
                        // service reports support; every other case uses http.
                        if (CmsConfig.getBoolean("cloud_driver_apollo_dwn_enable", true)) {
                            if (ServiceLocator.getService(ApolloDownloadService::class.java).isSupport()) {
                                record.setDlRefLib("apollo")
                            } else {
                                record.setDlRefLib("http")
                            }
                        } else {
                            record.setDlRefLib("http")
                        }
                        record.setMetaInfo(meta)
                        list.add(record)
                    }
                    // 5. 批量下载
                    CloudDownloadServiceManager.getInstance()
                        .runWhenBound(DownloadBatchTask(helper, downloadPath, list, taskID))
                    // The batch is handed to runWhenBound and this method does not wait for it;
                    // returning here skips the failure toast.
                    return
                }
                // 6. 提示解析出错
            } catch (ignore: Exception) {
            }
            ThreadManager.post(ThreadManager.THREAD_UI, ShowToastRunnable("文件下载失败"))
        }

        @JvmStatic
        fun parseDownloadUrls(helper: CloudDownloadTaskHelper, urls: String): JSONArray {
            val downloadUrls = JSONArray()
            try {
                val reqId = System.currentTimeMillis().toString()
                // Unlike the API calls above, this GET also sends the cookie and referer from
                // CloudDriveCookieModel.
                val builder = Http.get(urls)
                CloudDriveHelper.addAuthHeaders(builder, reqId)
                builder.addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(reqId, false))
                builder.addHeader("Referer", CloudDriveCookieModel.getReferer())
                val response = builder.execute()
                val map = CloudDriveHelper.readResponseBody(response)
                // 格式: key:url1,url2;key:url3
                val splitList = map.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (split in splitList) {
                    val urlMap = split.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    if (urlMap.size == 2 && !TextUtils.isEmpty(urlMap[1])) {
                        val child = urlMap[1].split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        for (childUrl in child) {
                            downloadUrls.put(childUrl)
                        }
                    }
                }
            } catch (ignore: Exception) {
            }
            // After an exception, the URLs collected so far are returned, possibly none.
            return downloadUrls
        }
    }
}
