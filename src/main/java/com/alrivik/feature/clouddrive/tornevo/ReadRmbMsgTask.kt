/*
 * Posts a caller-built JSON body to the pop_msg read endpoint and reports success as a Boolean.
 * The URL is signed, auth headers use the current time in milliseconds, and the reply is parsed
 * with fastjson. Both outcomes pass through MutualPCMessageManager.invokeCallback, which is also
 * given the callback when it is null.
 */
package com.alrivik.feature.clouddrive.tornevo

import android.text.TextUtils
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveHelper
import host.AddMorePageData
import org.json.JSONObject

class ReadRmbMsgTask(
    private val body: JSONObject,
    private val callback: ValueCallback<Boolean>?
) : Runnable {
    override fun run() {
        val url = CloudDriveHelper.signUrl(
            AddMorePageData.getHost() + "/1/clouddrive/chat/conv/pop_msg/read?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
        )
        ULog.i("MutualPCMessageManager", "readRmbMsg,configUrl:$url；\n body：\n$body")
        val request: HttpRequest.Builder = Http.post(url, body.toString().toByteArray())
        request.contentType("application/json")
        CloudDriveHelper.addAuthHeaders(request, System.currentTimeMillis().toString())
        val response = CloudDriveHelper.readResponseBody(request.execute())
        ULog.i("MutualPCMessageManager", "readRmbMsg,result：\n$response")
        if (!TextUtils.isEmpty(response)) {
            val jsonObj = try { JSON.parseObject(response) } catch (e: Exception) { null }
            // This is true only for a non-empty, parsable reply with code 0. Empty text, malformed
            // JSON or any other code all fall through to false.
            if (jsonObj != null && jsonObj.getIntValue("code") == 0) {
                MutualPCMessageManager.invokeCallback(callback, true)
                return
            }
        }
        MutualPCMessageManager.invokeCallback(callback, false)
    }
}
