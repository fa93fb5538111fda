/*
 * Runs in the background to post the uhx6 token as JSON to a member check endpoint and reduce the
 * reply to a result code. The code is 0 when the reply code is 0 and 1 when it is 31011. It is 2
 * for any other code, a missing code, an empty body or any exception. The code is always delivered
 * through IntCallbackRunnableAlt posted to thread 2.
 */
package com.alrivik.feature.deeplink.handler

import android.webkit.ValueCallback
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.uc.sdk.cms.CMSService
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

class MemberCheckTask(
    private val uhx6Token: String,
    private val callback: ValueCallback<Any?>,
) : Runnable {

    override fun run() {
        val resultCode = try {
            val requestJson = JSONObject().apply {
                put("uhx6", uhx6Token)
            }
            // The CMS value cms_clouddrive_member_host, when set, replaces the host.
            val host = CMSService.getInstance().getParamConfig("cms_clouddrive_member_host", "")
            val url = (if (host.isNullOrEmpty()) "https://member.example" else host) +
                "/1/clouddrive/member/check"
            val builder = Http.post(url, requestJson.toString().toByteArray(Charsets.UTF_8))
            builder.contentType("application/json")
            CloudDriveHelper.addAuthHeaders(
                builder, java.lang.Long.toString(System.currentTimeMillis())
            )
            val resp = builder.execute()
            val respStr = CloudDriveHelper.readResponseBody(resp)
            val respJson =
                if (respStr.isNullOrEmpty()) null else JSONObject(respStr)
            // A reply without a code field is treated as a failure, giving code 2.
            if (respJson != null && respJson.has("code")) {
                when (respJson.getInt("code")) {
                    0 -> 0
                    31011 -> 1
                    else -> 2
                }
            } else {
                2
            }
        } catch (_: Exception) {
            2
        }
        ThreadManager.post(2, IntCallbackRunnableAlt(callback, resultCode))
    }
}
