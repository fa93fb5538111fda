/*
 * Submits a share-failure appeal for a list of file ids and reports the outcome by posting a
 * FeedbackResultToast to the UI thread. When NetworkUtil.m() is false, no request is made and the
 * result is NETWORK_FAILED; otherwise a signed JSON POST is sent and its reply is mapped to
 * SUCCESS or FAILED. Any thrown error is mapped again through NetworkUtil.m().
 */
package com.alrivik.feature.clouddrive.newshare

import com.uc.base.net.unet.quick.Http
import com.alrivik.base.kmp.CloudShareHostServiceImpl
import com.alrivik.config.ReleaseConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager

import org.json.JSONArray
import org.json.JSONObject

class FeedbackSubmitTask(
    private val content: String,
    private val fileIds: List<String>
) : Runnable {
    override fun run() {
        val result = if (!NetworkUtil.m()) {
            CloudShareHostServiceImpl.ShareFeedbackSubmitResult.NETWORK_FAILED
        } else {
            runCatching {
                val url = CloudDriveHelper.signUrl(
                    CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/appeal?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
                )
                // The body looks like {"fids":["a","b"],"scene":"SHARE_FAIL","content":"..."} and
                // is sent as UTF-8 bytes with a JSON content type.
                val requestBody = JSONObject().apply {
                    put("fids", JSONArray().apply {
                        fileIds.forEach { fid -> put(fid) }
                    })
                    put("scene", "SHARE_FAIL")
                    put("content", content)
                }.toString()

                val response = Http.post(url, requestBody.toByteArray(Charsets.UTF_8)).apply {
                    contentType("application/json")
                    // The current time in milliseconds, as a decimal string, goes to
                    // addAuthHeaders along with the request builder.
                    CloudDriveHelper.addAuthHeaders(this, System.currentTimeMillis().toString())
                }.execute()

                val responseBody = CloudDriveHelper.readResponseBody(response)
                // A null or blank body gives code -1, and a body that is not JSON throws into
                // getOrElse below; SUCCESS needs both HTTP 200 and code 0, so a 200 reply with
                // code 5 is FAILED.
                val responseCode = responseBody?.takeIf { it.isNotBlank() }?.let {
                    JSONObject(it).optInt("code", -1)
                } ?: -1
                if (response.statusCode() == 200 && responseCode == 0) {
                    CloudShareHostServiceImpl.ShareFeedbackSubmitResult.SUCCESS
                } else {
                    CloudShareHostServiceImpl.ShareFeedbackSubmitResult.FAILED
                }
            }.getOrElse {
                it.message
                ReleaseConfig.isDEBUG()
                if (NetworkUtil.m()) {
                    CloudShareHostServiceImpl.ShareFeedbackSubmitResult.FAILED
                } else {
                    CloudShareHostServiceImpl.ShareFeedbackSubmitResult.NETWORK_FAILED
                }
            }
        }
        ThreadManager.post(ThreadManager.THREAD_UI, FeedbackResultToast(result))
    }
}
