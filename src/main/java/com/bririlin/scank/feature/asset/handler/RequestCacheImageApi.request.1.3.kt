package com.bririlin.scank.feature.asset.handler

import app.kmp.EventCallback
import com.bririlin.scank.feature.asset.model.FlutterResponse

/**
 * Replies success with the entry keyed by the query-less url.
 */
internal suspend fun sendCachedPathFromUrl(result: EventCallback, pair: String?) {
    result.onEvent(FlutterResponse.getSucResp(mapOf("imagePath" to pair)))
}
