/*
 * Cold flow that, on each collect, collects the upstream page-state flow through the mapping
 * collector and forwards its booleans.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将页面状态流映射为护眼检测是否启用的布尔流。
 */
class MappedEyeCareFlow(
    private val upstream: Flow<Any>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MappedEyeCareCollector(collector))
    }
}
