/*
 * Runs in the background to send the fid list, encrypted by CloudDriveHelper with auth headers, to
 * a parse endpoint. The parsed list goes to onSuccess; otherwise onFailure is signalled. Both
 * callbacks are posted to thread 2 and never run on the calling thread. A null parse result and
 * any exception both count as failure, and a null onFailure makes failure silent.
 */
package com.alrivik.feature.deeplink.handler

import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import functional.Callback2
import org.json.JSONArray
import org.json.JSONObject
import codec.JsonParamWrapper

class FidParseTask(
    private val fidList: List<String>,
    private val onFailure: (() -> Unit)?,
    private val onSuccess: Callback2<List<String>, Unit>,
) : Runnable {

    override fun run() {
        try {
            val requestJson = JSONObject().apply {
                put("fid_list", JSONArray(fidList))
            }
            val data = CloudDriveHelper.encryptBody(requestJson.toString().toByteArray(Charsets.UTF_8))

            // A fresh random UUID gives each request its own req_id query parameter.
            val url = URLUtil.addParam(
                "https://api.example/agent/v1/parse_fid",
                "req_id",
                JsonParamWrapper.encode(java.util.UUID.randomUUID().toString()),
                true
            )
            val builder = Http.post(url, data)
            builder.contentType("text/plain")
            builder.addHeader("X-U-Content-Encoding", "wg")
            CloudDriveHelper.addAuthHeaders(builder, java.lang.Long.toString(System.currentTimeMillis()))
            val resp = builder.execute()

            // The input size is passed along with the reply body; a null result is treated the
            // same as a network error.
            val result = FidListParser.INSTANCE.parseFidList(CloudDriveHelper.readResponseBody(resp), fidList.size)

            if (result == null) {
                onFailure?.let { ThreadManager.post(2) { it() } }
            } else {
                ThreadManager.post(2) { onSuccess.invoke(result) }
            }
        } catch (e: Exception) {
            onFailure?.let { ThreadManager.post(2) { it() } }
        }
    }
}
