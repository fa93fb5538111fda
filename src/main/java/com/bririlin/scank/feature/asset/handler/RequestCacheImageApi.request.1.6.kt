package com.bririlin.scank.feature.asset.handler

import app.kmp.EventCallback
import com.bririlin.scank.feature.asset.model.FlutterResponse

/**
 * Sent when load returns null or fails the expiresAt check.
 */
internal suspend fun sendDownloadError(result: EventCallback) {
    result.onEvent(FlutterResponse.getError("download error"))
}
