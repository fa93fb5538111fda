package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each player item state to its AI transfer status.
internal class AiStatusMapFlow(
    private val source: Flow<CloudPlayerItemState>,
) : Flow<Int> {

    /**
     * Each collect starts a new collection of the source, wrapping the collector in the status
     * mapper.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(AiStatusMapCollector(collector))
    }
}
