package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.QcPaaScene
import app.source.PaaItemResultWrapper

data class ProviderData(
    val data: QcAlgData,
    val scene: QcPaaScene,
) {
    // Copy of the built result, marked as coming from the provider
    fun toProviderInfo(): PaaItemResultWrapper {
        // Only source is overridden; scene decides how the data builds the result.
        return data.buildResult(scene).copy(source = "provider")
    }
}
