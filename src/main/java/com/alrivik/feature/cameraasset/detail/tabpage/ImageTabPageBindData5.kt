/*
 * Passes every displayMode value read from edit store state to ImageTabPageBindData5Collector via
 * collectFlow.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun ImageTabPage.bindData5() =
    collectFlow(editStore.state.map { it.displayMode }, ImageTabPageBindData5Collector(this))
