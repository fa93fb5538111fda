/*
 * Logs each cloud-drive HTTP request's outcome under its stat code: send wraps the caller's
 * callback so that each response, failure or cancel is logged first and then passed on unchanged.
 * The record methods can also be called directly.
 */
package uploadstat

import android.util.Log
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback

/** Logs the outcome of the cloud drive's upload requests, under their stat codes. */
object UploadStat {

    private const val TAG = "UploadRequestStat"

    @JvmStatic
    fun recordSuccess(statCode: String?, request: HttpRequest?, response: HttpResponse?) {
        // A null or empty stat code means the request is not tracked, so nothing is logged.
        if (statCode.isNullOrEmpty()) return
        Log.i(TAG, "$statCode ok: ${request} -> ${response?.statusCode()}")
    }

    @JvmStatic
    fun recordFailure(statCode: String?, request: HttpRequest?, canceled: Boolean, message: String?) {
        if (statCode.isNullOrEmpty()) return
        Log.w(TAG, "$statCode ${if (canceled) "canceled" else "failed"}: ${request} $message")
    }

    /** Sends the request; its outcome is recorded under statCode, then handed to the callback. */
    @JvmStatic
    fun send(request: HttpRequest.Builder, statCode: String?, callback: HttpSimpleCallback) {
        // Each branch logs before calling the caller's callback, so the log line is written even
        // if the callback throws.
        request.enqueue(object : HttpSimpleCallback() {
            override fun onResponse(request: HttpRequest, response: HttpResponse) {
                recordSuccess(statCode, request, response)
                callback.onResponse(request, response)
            }

            override fun onFailure(request: HttpRequest, error: HttpException) {
                recordFailure(statCode, request, false, error.message)
                callback.onFailure(request, error)
            }

            override fun onCancel(request: HttpRequest) {
                // A cancel is logged through the failure path with canceled set to true and no
                // message.
                recordFailure(statCode, request, true, null)
                callback.onCancel(request)
            }
        })
    }
}
