/*
 * Streams the showEditMode flag from edit store state into ImageTabPageBindData3Collector through
 * collectFlow.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun ImageTabPage.bindData3() =
    collectFlow(editStore.state.map { it.showEditMode }, ImageTabPageBindData3Collector(this))
