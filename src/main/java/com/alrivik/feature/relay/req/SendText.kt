/*
 * Suspends while the text in relayData is sent to one device, then reports the outcome to the
 * observer on the main dispatcher as Completed or Failed.
 */
package com.alrivik.feature.relay.req

import com.alrivik.feature.relay.RelayData
import com.alrivik.feature.relay.RelayObserver
import com.alrivik.feature.relay.RelayStatReporter
import com.alrivik.feature.relay.UploadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendText(
    relayData: RelayData,
    device: Device,
    taskType: Int,
    observer: RelayObserver,
    startTime: Long
) {
    try {
        // 尝试调用 API 将文字同步到目标设备
        RelayNetworkManager.fetchSyncTaskSendSuspend(
            relayData, device, taskType, null, null
        )
        // 切换到主线程，通知发送成功并上报耗时
        withContext(Dispatchers.Main) {
            // Completed is set before the stat report, and only a successful send is reported to
            // RelayStatReporter.
            observer.onState(UploadState.Completed)
            val duration = System.currentTimeMillis() - startTime
            RelayStatReporter.reportSendResult(relayData, device, result = "success", timeConsuming = duration)
        }
    } catch (e: Exception) {
        // 请求失败时，在主线程通知失败状态
        withContext(Dispatchers.Main) {
            // Any exception from the send becomes Failed with code -1, with "Send failed" when the
            // message is null.
            observer.onState(UploadState.Failed(-1, e.message ?: "Send failed"))
        }
    }
}
