/*
 * Forwards each state's tabIndex downstream, so TabIndexFlow can expose the store state as an Int
 * flow.
 */
package com.alrivik.feature.cameraasset.detail

import com.bririlin.scank.feature.lanvovio.LanvoVioState
import kotlinx.coroutines.flow.FlowCollector

class TabIndexCollector(
    private val collector: FlowCollector<Int>
): FlowCollector<LanvoVioState> {

    override suspend fun emit(value: LanvoVioState) {
        collector.emit(value.tabIndex)
    }
}
