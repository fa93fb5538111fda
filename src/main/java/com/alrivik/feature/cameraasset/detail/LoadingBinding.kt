/*
 * Feeds the store's state flow through ShowLoadingFlow into a LoadingCollector bound to this
 * window.
 */
package com.alrivik.feature.cameraasset.detail

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal suspend fun AssetDetailEditWindow.bindLoading() {
    FlowCollectHelper.collect(
        ShowLoadingFlow(store.stateFlow()),
        LoadingCollector(this)
    )
}
