package com.bririlin.scank.feature.asset.upload

import com.bririlin.scank.AppEvents
import analytics.DeepLinkEventProxy
import eventbus.EventBroadcaster

/**
 * Sends the same map to the deep-link proxy and the in-app broadcaster.
 */
private fun AssetIncreaseModel.notifyUploadFinish(json: Map<String, Any?>) {
    DeepLinkEventProxy.sendEventWithParams("UCEVT_Global_AssetUploadStateChange", json)
    EventBroadcaster.broadcast(AppEvents.ASSET_UPLOAD_STATE_CHANGED, json)
}
