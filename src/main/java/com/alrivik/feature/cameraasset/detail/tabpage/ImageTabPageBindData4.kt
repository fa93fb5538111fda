/*
 * Maps edit store state to isCertificates and hands each value to ImageTabPageBindData4Collector.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun ImageTabPage.bindData4() =
    collectFlow(editStore.state.map { it.isCertificates }, ImageTabPageBindData4Collector(this))
