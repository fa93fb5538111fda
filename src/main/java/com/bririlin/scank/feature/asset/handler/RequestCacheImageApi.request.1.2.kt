package com.bririlin.scank.feature.asset.handler

import app.kmp.EventCallback
import com.bririlin.scank.feature.asset.model.FlutterResponse

/**
 * Sent whenever url is empty, even if picid was given.
 */
internal suspend fun sendFidError(result: EventCallback) {
    result.onEvent(FlutterResponse.getError("fid is null or empty!"))
}
