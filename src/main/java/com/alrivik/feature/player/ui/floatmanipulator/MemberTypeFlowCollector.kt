/*
 * Forwards only the memberType of each incoming page state downstream, null included, suspending
 * until the downstream collector accepts it.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.FlowCollector

internal class MemberTypeFlowCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        collector.emit(value.memberType)
    }
}
