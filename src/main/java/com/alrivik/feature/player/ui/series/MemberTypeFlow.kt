/*
 * Views a page-state flow as member type strings; each collect re-collects upstream through a
 * fresh MemberTypeCollector, with no filtering or caching.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MemberTypeFlow(
    private val upstream: Flow<CloudPlayerPageState>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(MemberTypeCollector(collector))
    }
}
