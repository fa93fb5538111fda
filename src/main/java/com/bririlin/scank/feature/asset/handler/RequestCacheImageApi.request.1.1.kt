package com.bririlin.scank.feature.asset.handler

import app.kmp.EventCallback
import com.bririlin.scank.feature.asset.model.FlutterResponse

/**
 * Replies success with the picid entry under "imagePath".
 */
internal suspend fun sendCachedPathFromPicId(result: EventCallback, pair: String?) {
    result.onEvent(FlutterResponse.getSucResp(mapOf("imagePath" to pair)))
}
