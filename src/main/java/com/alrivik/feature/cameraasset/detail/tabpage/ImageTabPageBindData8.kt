/*
 * Routes the bottomItems field of edit store state into ImageTabPageBindData8Collector through
 * collectFlow.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun ImageTabPage.bindData8() =
    collectFlow(editStore.state.map { it.bottomItems }, ImageTabPageBindData8Collector(this))
