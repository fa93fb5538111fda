/*
 * Forwards only each state's fileName downstream; FileNameFlow wraps its downstream collector with
 * this class.
 */
package com.alrivik.feature.cameraasset.detail

import com.bririlin.scank.feature.lanvovio.LanvoVioState
import kotlinx.coroutines.flow.FlowCollector

class FileNameCollector(
    private val collector: FlowCollector<String?>
): FlowCollector<LanvoVioState> {

    override suspend fun emit(value: LanvoVioState) {
        collector.emit(value.fileName)
    }
}
