/*
 * Pairs algorithm data with its scene and builds a PaaResult through buildResult, overwriting
 * source with "provider".
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.isolate.service.QcPaaScene
import qc.paa.PaaResult

data class ProviderData(val data: QcAlgData, val scene: QcPaaScene) {
    fun toPaaResult(): PaaResult {
        return data.buildResult(scene).copy(
            source = "provider"
        )
    }
}
