/*
 * Passes each isAdding value from the view model's state to the presenter's onAddPageState, so the
 * presenter follows the add state.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

class BindData5(private val page: ImageTabPage) {
    suspend operator fun invoke() {
        FlowCollectHelper.collect(page.viewModel.stateFlow().map { it.isAdding }) { newVal ->
            page.presenter.onAddPageState(newVal)
        }
    }
}
