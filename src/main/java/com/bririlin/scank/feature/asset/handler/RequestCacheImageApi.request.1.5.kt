package com.bririlin.scank.feature.asset.handler

import app.kmp.EventCallback
import com.bririlin.scank.feature.asset.model.FlutterResponse

/**
 * Replies success with the path that load returned.
 */
internal suspend fun sendCachedPathFromFile(result: EventCallback, downloadedPath: String?) {
    result.onEvent(FlutterResponse.getSucResp(mapOf("imagePath" to downloadedPath)))
}
