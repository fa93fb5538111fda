/*
 * Feeds each file name from the store state into TitleCollector for this window.
 */
package com.alrivik.feature.cameraasset.detail

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

suspend fun AssetDetailEditWindow.bindTitle() {
    FlowCollectHelper.collect(FileNameFlow(store.stateFlow()), TitleCollector(this))
}
