/*
 * Relays each currentMode value from the mapped state flow to the presenter's onCurrentModeChanged
 * for as long as collection runs.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

class BindData7(private val page: ImageTabPage) {
    suspend operator fun invoke() {
        // The presenter gets state.currentMode; BindData3 sets page.currentMode from
        // lanvoVioMode.
        FlowCollectHelper.collect(page.viewModel.stateFlow().map { it.currentMode }) { newVal ->
            page.presenter.onCurrentModeChanged(newVal)
        }
    }
}
