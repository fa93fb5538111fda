package com.alrivik.feature.cameraasset.detail

import com.bririlin.scank.feature.lanvovio.LanvoVioState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Projects each LanvoVioState to showLoading, one emission per upstream state.
 */
class ShowLoadingFlow(
    private val flow: Flow<LanvoVioState>
): Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(ShowLoadingCollector(collector))
    }
}
