/*
 * Forwards each state's showLoading flag downstream, so ShowLoadingFlow can expose the store state
 * as a Boolean flow.
 */
package com.alrivik.feature.cameraasset.detail

import com.bririlin.scank.feature.lanvovio.LanvoVioState
import kotlinx.coroutines.flow.FlowCollector

class ShowLoadingCollector(
    private val collector: FlowCollector<Boolean>
): FlowCollector<LanvoVioState> {

    override suspend fun emit(value: LanvoVioState) {
        collector.emit(value.showLoading)
    }
}
