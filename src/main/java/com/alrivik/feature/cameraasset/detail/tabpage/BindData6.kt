/*
 * Passes each reverseOrderMode value to the presenter; ItemListUpdater reads the same flag
 * separately to choose full resets over in-place updates.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

class BindData6(private val page: ImageTabPage) {
    suspend operator fun invoke() {
        FlowCollectHelper.collect(page.viewModel.stateFlow().map { it.reverseOrderMode }) { newVal ->
            page.presenter.onReverseModeEnabled(newVal)
        }
    }
}
