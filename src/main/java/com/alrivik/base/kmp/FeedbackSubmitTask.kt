/*
 * Sends a share-failure appeal, made of file ids plus the user's text, as a signed JSON POST to
 * the cloud drive API. The outcome is reduced to SUCCESS, FAILED or NETWORK_FAILED and posted as
 * an AddSubtitleCallback to ThreadManager thread 2. Every path yields exactly one result, so the
 * callback is always posted once.
 */
package com.alrivik.base.kmp

import com.uc.base.net.unet.quick.Http
import com.alrivik.base.kmp.CloudShareHostServiceImpl.ShareFeedbackSubmitResult
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONArray
import org.json.JSONObject

internal class FeedbackSubmitTask(
    private val service: CloudShareHostServiceImpl,
    private val content: String,
    private val fids: List<String>,
) : Runnable {
    override fun run() {
        val result = service.run {
            // With no network the task reports NETWORK_FAILED without building or sending any
            // request.
            if (!NetworkUtil.isNetworkAvailable()) {
                ShareFeedbackSubmitResult.NETWORK_FAILED
            } else {
                runCatching {
                    val baseUrl = "${CloudDriveHelper.getEnv().apiHost}/1/clouddrive/file/appeal?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
                    val builder = Http.post(
                        CloudDriveHelper.signUrl(baseUrl),
                        JSONObject().apply {
                            put("fids", JSONArray().apply { fids.forEach { put(it) } })
                            put("scene", "SHARE_FAIL")
                            put("content", content)
                        }.toString().toByteArray()
                    ).contentType("application/json")
                    // The auth headers are added with the current time in milliseconds as a
                    // string.
                    CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
                    val response = builder.execute()
                    val bodyText = CloudDriveHelper.readResponseBody(response)?.takeIf { it.isNotBlank() }
                    // A missing or blank body, or one without "code", gives -1. A body that is not
                    // JSON throws, and runCatching catches it.
                    val code = bodyText?.let { JSONObject(it).optInt("code", -1) } ?: -1
                    // Success needs both HTTP 200 and code 0. For example, 200 with code 5 gives
                    // FAILED, and so does 500 with code 0.
                    if (response.statusCode() == 200 && code == 0) {
                        ShareFeedbackSubmitResult.SUCCESS
                    } else {
                        ShareFeedbackSubmitResult.FAILED
                    }
                }.getOrElse {
                    // After any exception the network is checked again: if the connection dropped,
                    // the result is NETWORK_FAILED, otherwise FAILED.
                    if (NetworkUtil.isNetworkAvailable()) {
                        ShareFeedbackSubmitResult.FAILED
                    } else {
                        ShareFeedbackSubmitResult.NETWORK_FAILED
                    }
                }
            }
        }
        ThreadManager.post(2, AddSubtitleCallback(result))
    }
}
