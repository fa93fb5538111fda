/*
 * Mirrors the edit store's image items into the tab page's image list, replacing its contents on
 * each emission and then resetting the item index.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * 图片tab页编辑状态订阅
 */
suspend fun ImageTabPage.bindEditState() {
    FlowCollectHelper.collectFlow(editStore.state.map { it.imageItems }, FlowCollector {
        imgList.clear()
        imgList.addAll(it)
        resetItemIndex()
    })
}
