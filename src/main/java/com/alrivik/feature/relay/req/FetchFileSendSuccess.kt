/*
 * Marks the upload Completed on the observer, then reports a "success" send result with the
 * transfer flag, speed and elapsed time.
 */
package com.alrivik.feature.relay.req

import com.alrivik.feature.relay.RelayData
import com.alrivik.feature.relay.RelayObserver
import com.alrivik.feature.relay.RelayStatReporter
import com.alrivik.feature.relay.UploadState

/**
 * 发送成功回调
 */
internal fun fetchFileSendSuccess(
    observer: RelayObserver,
    startTime: Long,
    relayData: RelayData,
    device: Device,
    secondTransfer: Boolean,
    sendSpeed: Double
) {
    observer.onStateChanged(UploadState.Completed)
    // Measured after onStateChanged returns, so the duration includes the observer's handling
    // time.
    val duration = System.currentTimeMillis() - startTime
    RelayStatReporter.reportSendResult(
        relayData, device, "success",
        secondTransfer, sendSpeed, duration
    )
}
