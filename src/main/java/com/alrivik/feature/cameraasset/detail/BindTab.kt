/*
 * Feeds each tab index from the store state into TabCollector for this window.
 */
package com.alrivik.feature.cameraasset.detail

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

suspend fun AssetDetailEditWindow.bindTab() {
    FlowCollectHelper.collect(TabIndexFlow(store.stateFlow()), TabCollector(this))
}
