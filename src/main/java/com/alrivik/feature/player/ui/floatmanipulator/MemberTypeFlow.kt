/*
 * Maps each page state from upstream to its nullable memberType string, collecting upstream anew
 * each time this flow is collected.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MemberTypeFlow(
    private val upstream: Flow<CloudPlayerPageState>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(MemberTypeFlowCollector(collector))
    }
}
