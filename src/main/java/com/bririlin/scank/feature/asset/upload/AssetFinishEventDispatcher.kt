/*
 * Forwards the given parameter map unchanged to the analytics tracker under the add-asset-finish
 * event name.
 */
package com.bririlin.scank.feature.asset.upload

import analytics.EventTrackerProxy

internal suspend fun dispatchAssetFinishEvent(eventParams: Map<String, Any?>) {
    EventTrackerProxy.report(
        "EVT_Global_Add_Asset_Finish",
        eventParams
    )
}
