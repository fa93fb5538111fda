package com.alrivik.feature.cameraasset.detail

import com.bririlin.scank.feature.lanvovio.LanvoVioState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each LanvoVioState to its fileName, one emission per upstream state.
 */
class FileNameFlow(
    private val flow: Flow<LanvoVioState>
): Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(FileNameCollector(collector))
    }
}
