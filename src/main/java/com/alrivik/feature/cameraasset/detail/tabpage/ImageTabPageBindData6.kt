/*
 * Collects the title taken from edit store state and delivers each one to
 * ImageTabPageBindData6Collector.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun ImageTabPage.bindData6() =
    collectFlow(editStore.state.map { it.title }, ImageTabPageBindData6Collector(this))
