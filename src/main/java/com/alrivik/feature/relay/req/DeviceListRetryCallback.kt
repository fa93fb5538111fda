/*
 * Wraps the caller's RelayCallback to give device list requests one retry. Success passes straight
 * through. The first error schedules a fresh DeviceListRequestTask that reuses this same callback
 * and body.
 */
package com.alrivik.feature.relay.req

import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.relay.ErrorReportTask
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.internal.Ref
import app.log.FallbackDelegatingLogger

internal class DeviceListRetryCallback(
    private val callback: RelayCallback<DeviceRespData>,
    private val retryCount: Ref.IntRef,
    path: String,
    private val body: JSONObject
) : RelayCallback<DeviceRespData> {

    override fun onSuccess(responseData: DeviceRespData) {
        callback.onSuccess(responseData)
    }

    override fun onError(code: Int, msg: String?, isApiError: Boolean) {
        // retryCount is a shared Ref, so the count survives the new task. The first error goes
        // from 0 to 1 and retries, and the second sees 1 and fails for good.
        if (retryCount.element < 1) {
            retryCount.element++
            FallbackDelegatingLogger.instance.log(
                "RelayNetworkManager",
                "Request failed, retrying... (${retryCount.element}/1) | Error: [$code] $msg"
            )
            // The retry always targets /api/v1/device_list, whatever path the constructor
            // received, and is posted through ThreadManager.postDelayed with arguments 2 and 300L.
            ThreadManager.postDelayed(
                2,
                DeviceListRequestTask("/api/v1/device_list", body, this),
                300L
            )
        } else {
            // The final failure goes out with the isApiError flag reported for the last attempt.
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, msg, isApiError) }
            FallbackDelegatingLogger.instance.log(
                "RelayNetworkManager",
                "requestFailure path = /api/v1/device_list, errorCode = $code, errorMsg = $msg"
            )
            ThreadManager.execute(ErrorReportTask("/api/v1/device_list", code, msg))
        }
    }
}
