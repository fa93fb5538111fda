/*
 * Maps a page-state flow to timing-exit statuses lazily: each collect call collects the source
 * again through a fresh PageStateMapCollector.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.AutoPlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PageStateMapFlow(
    private val source: Flow<CloudPlayerPageState>,
) : Flow<AutoPlayStatus> {

    override suspend fun collect(collector: FlowCollector<AutoPlayStatus>) {
        source.collect(PageStateMapCollector(collector))
    }
}
