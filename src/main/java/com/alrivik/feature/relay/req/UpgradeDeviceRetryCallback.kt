/*
 * Wraps the caller's RelayCallback so that a failed device upgrade request is retried before the
 * error reaches the caller.
 */
package com.alrivik.feature.relay.req

import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.relay.ErrorReportTask
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.internal.Ref
import logging.Logger

// 定义重试回调，请求路径固定为 /api/v1/device_upgrade
class UpgradeDeviceRetryCallback(
    private val callback: RelayCallback<BaseRespData>,
    private val retryCounter: Ref.IntRef,
    path: String,
    private val requestBody: JSONObject
) : RelayCallback<BaseRespData> {

    override fun onError(code: Int, message: String?, success: Boolean) {
        // The counter is shared by every attempt; starting at 0, the first error raises it to 1
        // and retries, and the second is forwarded.
        if (retryCounter.element < 1) {
            retryCounter.element++

            Logger.w("RelayNetworkManager", "Request failed, retrying... (${retryCounter.element}/1) | Error: [$code] $message")

            // Passing this keeps the same counter and original callback across attempts.
            val retryTask = UpgradeDeviceRequestTask("/api/v1/device_upgrade", requestBody, this)

            // 延迟 300ms 后重新发起请求
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, retryTask, 300)

        } else {
            // 重试次数耗尽
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, message, success) }
            Logger.w(
                "RelayNetworkManager",
                "requestFailure path = /api/v1/device_upgrade, errorCode = $code, errorMsg = $message"
            )
            ThreadManager.execute(ErrorReportTask("/api/v1/device_upgrade", code, message))
        }
    }

    override fun onSuccess(responseData: BaseRespData) {
        // No thread hop is needed, because UpgradeDeviceCallback already posts onSuccess to the UI
        // thread.
        callback.onSuccess(responseData)
    }
}
