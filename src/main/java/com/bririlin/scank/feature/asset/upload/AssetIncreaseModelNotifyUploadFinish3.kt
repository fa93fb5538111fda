/*
 * Announces an upload-state change by sending the same map as a named deep-link event, then
 * broadcasting it under the upload-state code.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.scank.AssetNotifyCodes
import analytics.DeepLinkEventProxy
import analytics.DefaultBroadcaster

internal fun AssetIncreaseModel.notifyUploadFinish(json: Map<String, Any?>) {
    DeepLinkEventProxy.sendEventWithParams("UCEVT_Global_AssetUploadStateChange", json)
    DefaultBroadcaster.instance.broadcast(AssetNotifyCodes.UPLOAD_STATE, json)
}
