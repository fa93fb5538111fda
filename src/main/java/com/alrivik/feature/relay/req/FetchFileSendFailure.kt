/*
 * Turns a send exception into UploadState.Failed(-1, message), using "Send failed" when the
 * message is null.
 */
package com.alrivik.feature.relay.req

import com.alrivik.feature.relay.RelayObserver
import com.alrivik.feature.relay.UploadState

/**
 * 发送失败回调
 */
internal fun fetchFileSendFailure(
    observer: RelayObserver,
    e: Exception
) {
    observer.onStateChanged(UploadState.Failed(-1, e.message ?: "Send failed"))
}
