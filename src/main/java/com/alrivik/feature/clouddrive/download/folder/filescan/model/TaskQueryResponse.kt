/*
 * Turns one task-query HTTP reply into public fields, and all parsing runs once in the
 * constructor; a null response leaves every field at its default. An empty body is treated as a
 * failed request: it may set a transport error code, and status becomes the ordinal of
 * TaskQueryStatus.FAIL. Otherwise the JSON envelope is read: when its "status" is 200 the task id,
 * status and URL list come from "data", and for any other value the envelope's "code" and
 * "message" go into errCode and errMsg.
 */
package com.alrivik.feature.clouddrive.download.folder.filescan.model

import android.text.TextUtils
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpResponse
import com.uc.framework.fileupdown.download.DownloadLog
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.folder.filescan.sevice.TaskQueryStatus
import com.ucweb.common.util.network.Network
import java.util.ArrayList
import org.json.JSONObject

class TaskQueryResponse(httpResponse: HttpResponse?) {
    var errCode: Int = 0
    var errMsg: String = ""
    var taskId: String = ""
    var status: Int = 0

    /**
     * 查询接口返回的下载url列表
     */
    var downloadUrlList: MutableList<String> = ArrayList<String>()
    /**
     * Defaults to 500 and is not changed by the parsing below.
     */
    var tqGap: Int = 500

    init {
        if (httpResponse != null) {
            parseFromHttpRes(httpResponse)
        }
    }

    /**
     * Only two cases set errCode: no connectivity, or an error text containing "net::". Any other
     * error leaves errCode at 0 and errMsg empty.
     */
    private fun handleReqErr(err: HttpException) {
        if (!Network.isConnected()) {
            this.errCode = -10004
            // 当前无网络
            return
        }
        val errMsg = err.toString()
        if (errMsg.isNotEmpty() && errMsg.contains("net::")) {
            this.errCode = -10008
            this.errMsg = "Unet:" + err.errorCode()
            return
        }
    }

    private fun parseFromHttpRes(res: HttpResponse) {
        val resStr = CloudDriveHelper.readResponseBody(res)
        if (TextUtils.isEmpty(resStr)) {
            // An empty body is taken to mean the request itself failed, so the response's error is
            // what gets classified and logged.
            val err = res.error()!!
            handleReqErr(err)
            DownloadLog.createLogger(TAG).logErrorMsg("parseFromHttpResFail", err.toString())
            this.status = TaskQueryStatus.FAIL.ordinal
            return
        }
        // The HTTP status code is stored first. It stays in errCode on the success branch (for
        // example 200) and is overwritten by the envelope's "code" otherwise.
        errCode = res.statusCode()
        val rootObj = JSONObject(resStr)
        // getInt throws JSONException when "status" is missing or not numeric, and that exception
        // leaves the constructor.
        val ret = rootObj.getInt("status")
        if (ret == 200) {
            val data = rootObj.getJSONObject("data")

            this.taskId = data.optString("task_id")
            this.status = data.optInt("status")
            val dlUrlList = data.optJSONArray("download_url_list")
            if (dlUrlList != null) {
                var i: Int = 0
                val n = dlUrlList.length()
                while (i < n) {
                    // The cast throws ClassCastException if an array element is not a String.
                    val url = dlUrlList.get(i) as String
                    downloadUrlList.add(url)
                    i++
                }
            }
        } else {
            errCode = rootObj.getInt("code")
            errMsg = rootObj.optString("message")
        }
    }

    companion object {
        private val TAG: String = "TaskQueryResp"
    }
}
