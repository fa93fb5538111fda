/*
 * Sends each isLoading value mapped from edit store state into ImageTabPageBindData7Collector via
 * collectFlow.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun ImageTabPage.bindData7() =
    collectFlow(editStore.state.map { it.isLoading }, ImageTabPageBindData7Collector(this))
