/*
 * Forwards each readMode value from the view model's state flow to the page's onReadModeChanged
 * handler while collection runs.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

class BindData1(private val page: ImageTabPage) {
    suspend operator fun invoke() {
        FlowCollectHelper.collect(page.viewModel.stateFlow().map { it.readMode }) { newVal ->
            page.onReadModeChanged(newVal)
        }
    }
}
