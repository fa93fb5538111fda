package com.alrivik.feature.cameraasset.detail

import com.bririlin.scank.feature.lanvovio.LanvoVioState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Projects each LanvoVioState to its tabIndex, one emission per upstream state.
 */
class TabIndexFlow(
    private val flow: Flow<LanvoVioState>
): Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(TabIndexCollector(collector))
    }
}
