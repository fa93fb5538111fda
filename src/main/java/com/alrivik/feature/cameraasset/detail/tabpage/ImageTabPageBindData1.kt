/*
 * Routes currentIndex, read from the edit store's state, into ImageTabPageBindData1Collector
 * through collectFlow.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun ImageTabPage.bindData1() =
    collectFlow(editStore.state.map { it.currentIndex }, ImageTabPageBindData1Collector(this))
