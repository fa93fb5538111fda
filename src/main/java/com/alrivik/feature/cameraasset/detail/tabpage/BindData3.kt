package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

class BindData3(private val page: ImageTabPage) {
    suspend operator fun invoke() {
        // Only the mode taken from lanvoVioMode is stored on the page.
        FlowCollectHelper.collect(page.viewModel.stateFlow().map { it.lanvoVioMode }) { newVal ->
            page.currentMode = newVal.getMode()
        }
    }
}
