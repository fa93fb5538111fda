/*
 * Fetches the preview address and file name of a cloud drive file from the server and hands them
 * to a FetchCallback on the main thread. fetch() runs the request on a ThreadManager worker: a GET
 * with share parameters when pwdId is set, otherwise a POST with a JSON body holding fid. Both
 * paths feed the response to handleResponse. Every success or failure goes through postCallback,
 * which drops it once cancel() has been called.
 */
package com.bririlin.clouddrive.previewweb

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.ucweb.common.util.thread.ThreadManager
import functional.BiFunction2
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

class PreViewWebUrlFetcher(
    private val fid: String,
    private val pwdId: String,
    private val stoken: String,
    private val fidToken: String,
    private val logFn: BiFunction2<String, String, Unit>,
) {

    /**
     * Bound to the main looper so callbacks run on the UI thread even though requests run on a
     * worker.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val cancelled = AtomicBoolean(false)

    /**
     * One method is called per delivered result: onPreviewUrl on success, onError for any failure.
     */
    interface FetchCallback {
        fun onPreviewUrl(previewUrl: String, fileName: String)
        fun onError()
    }

    fun cancel() {
        cancelled.set(true)
        // Removes results already posted but not yet run; results posted later are stopped by the
        // cancelled flag in postCallback.
        handler.removeCallbacksAndMessages(null)
    }

    fun fetch(callback: FetchCallback) {
        // Even this early failure is posted, so the caller receives it asynchronously on the main
        // thread like any other result.
        if (fid.isEmpty()) {
            logFn.invoke(TAG, "fetch: fid is empty")
            postCallback { callback.onError() }
            return
        }

        // A non-empty pwdId selects the share endpoint; stoken and fidToken are used only on that
        // path.
        if (pwdId.isNotEmpty()) {
            ThreadManager.execute { fetchSharePreviewUrl(callback) }
        } else {
            ThreadManager.execute { fetchNormalPreviewUrl(callback) }
        }
    }

    private fun fetchSharePreviewUrl(callback: FetchCallback) {
        try {
            val baseUrl = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/share/sharepage/rich_text/preview?uc_param_str=dtmtutpcsnnnvebipfdnprfr", true)
            // Appends with & when the signed URL already has a query string, otherwise starts one
            // with ?.
            val separator = if (baseUrl.contains("?")) "&" else "?"
            val urlBuilder = StringBuilder()
            urlBuilder.append(baseUrl)
                .append(separator)
                .append("pwd_id=").append(URLEncoder.encode(pwdId, "UTF-8"))
                .append("&stoken=").append(URLEncoder.encode(stoken, "UTF-8"))
                .append("&fid=").append(URLEncoder.encode(fid, "UTF-8"))

            // fid_token is optional and is left out when empty.
            if (fidToken.isNotEmpty()) {
                urlBuilder.append("&fid_token=").append(URLEncoder.encode(fidToken, "UTF-8"))
            }

            val requestUrl = urlBuilder.toString()
            // The full URL carries the share tokens, so only the base URL is logged
            logFn.invoke(TAG, "fetchSharePreviewUrl requestUrl=$baseUrl")

            val request = Http.get(requestUrl)
            CloudDriveHelper.addCommonHeaders(request, System.currentTimeMillis().toString())
            // A null response throws here and, like a parse error in handleResponse, is caught
            // below and reported through onError.
            val response = request.execute()!!

            handleResponse(response, callback)
        } catch (e: Exception) {
            logFn.invoke(TAG, "fetchSharePreviewUrl error: ${e.message}")
            postCallback { callback.onError() }
        }
    }

    private fun fetchNormalPreviewUrl(callback: FetchCallback) {
        try {
            // This endpoint takes fid in the JSON body instead of the query string.
            val baseUrl = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/rich_text/preview?uc_param_str=dtmtutpcsnnnvebipfdnprfr", true)

            val requestBody = JSONObject()
            requestBody.put("fid", fid)

            val requestBytes = requestBody.toString().toByteArray(Charsets.UTF_8)
            logFn.invoke(TAG, "fetchNormalPreviewUrl requestUrl=$baseUrl")

            val request = Http.post(baseUrl, requestBytes)
            request.contentType("application/json")
            CloudDriveHelper.addCommonHeaders(request, System.currentTimeMillis().toString())
            val response = request.execute()!!

            handleResponse(response, callback)
        } catch (e: Exception) {
            logFn.invoke(TAG, "fetchNormalPreviewUrl error: ${e.message}")
            postCallback { callback.onError() }
        }
    }

    /**
     * Runs on the worker thread. It checks for failures in order: an empty body, a code other than
     * 0 (a missing code counts as -1), a missing data object, and an empty download_url. Each
     * failure posts onError and returns.
     */
    private fun handleResponse(response: HttpResponse, callback: FetchCallback) {
        val statusCode = response.statusCode()
        logFn.invoke(TAG, "handleResponse: statusCode=$statusCode, error=${response.error()}")
        val responseText = CloudDriveHelper.readResponseBody(response)

        if (TextUtils.isEmpty(responseText)) {
            logFn.invoke(TAG, "handleResponse: empty response for fid=$fid, statusCode=$statusCode")
            postCallback { callback.onError() }
            return
        }

        // Text that is not JSON throws JSONException here, which the calling fetch method turns
        // into onError.
        val jsonObject = JSONObject(responseText)
        val code = jsonObject.optInt("code", -1)

        if (code != 0) {
            logFn.invoke(TAG, "handleResponse: error code=$code for fid=$fid")
            postCallback { callback.onError() }
            return
        }

        val data = jsonObject.optJSONObject("data")
        if (data == null) {
            logFn.invoke(TAG, "handleResponse: data is null for fid=$fid")
            postCallback { callback.onError() }
            return
        }

        val previewUrl = data.optString("download_url", "")
        // An empty file_name does not fail the fetch; it is passed on as "".
        val fileName = data.optString("file_name", "")

        if (TextUtils.isEmpty(previewUrl)) {
            logFn.invoke(TAG, "handleResponse: preview_url is empty for fid=$fid")
            postCallback { callback.onError() }
            return
        }

        logFn.invoke(TAG, "handleResponse: success, fileName=$fileName")
        postCallback(SuccessCallbackTask(callback, previewUrl, fileName))
    }

    private fun postCallback(task: () -> Unit) {
        // cancelled is checked before posting and again on the main thread, since cancel() may run
        // between the two.
        if (cancelled.get()) return
        handler.post {
            if (!cancelled.get()) {
                task.invoke()
            }
        }
    }

    companion object {
        private const val TAG = "PreViewWebUrlFetcher"
    }
}
