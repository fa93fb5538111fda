package com.alrivik.feature.clouddrive.push

import com.uc.base.net.unet.HttpCallback
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.alrivik.feature.clouddrive.download.folder.filescan.model.TaskQueryResponse
import com.alrivik.feature.clouddrive.download.folder.filescan.sevice.TaskQueryStatus
import com.ucweb.common.util.thread.ThreadManager
import com.alrivik.feature.clouddrive.download.ShowToastRunnable
import org.json.JSONArray

/**
 * Answer of one status query of a cloud download task ([taskId], for [fid]). A finished task has
 * its download URLs read and the files they list downloaded; a task still waiting or running, or
 * a failed request, is queried again (up to the helper's retry limit); a failed task ends with
 * the failure toast.
 */
class DownloadQueryCallback(
    private val helper: CloudDownloadTaskHelper,
    private val taskId: String,
    private val fid: String
) : HttpCallback {

    override fun onResponseStart(request: HttpRequest?, response: HttpResponse?) {
    }

    override fun onBodyReceived(request: HttpRequest?, response: HttpResponse?) {
        try {
            val result = TaskQueryResponse(response)
            when (result.status) {
                TaskQueryStatus.SUCCESS.ordinal -> {
                    val files = JSONArray()
                    for (url in result.downloadUrlList) {
                        val parsed = CloudDownloadTaskHelper.parseDownloadUrls(helper, url)
                        for (i in 0 until parsed.length()) {
                            files.put(parsed.opt(i))
                        }
                    }
                    CloudDownloadTaskHelper.startUnarchiveDownload(helper, files, taskId)
                }
                TaskQueryStatus.DOING.ordinal, TaskQueryStatus.HOLDING.ordinal ->
                    CloudDownloadTaskHelper.retryQuery(helper, fid, taskId)
                else -> ThreadManager.post(ThreadManager.THREAD_UI, ShowToastRunnable("文件下载失败"))
            }
        } catch (e: Exception) {
            CloudDownloadTaskHelper.retryQuery(helper, fid, taskId)
        }
    }

    override fun onFailure(request: HttpRequest?, error: HttpException?) {
        CloudDownloadTaskHelper.retryQuery(helper, fid, taskId)
    }

    override fun onRedirect(request: HttpRequest?, newUrl: String?): Boolean = false
}
