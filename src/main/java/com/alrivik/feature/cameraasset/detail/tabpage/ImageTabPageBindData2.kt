/*
 * Collects the item id list from edit store state into ImageTabPageBindData2Collector via
 * collectFlow.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun ImageTabPage.bindData2() =
    collectFlow(editStore.state.map { it.itemIdList }, ImageTabPageBindData2Collector(this))
