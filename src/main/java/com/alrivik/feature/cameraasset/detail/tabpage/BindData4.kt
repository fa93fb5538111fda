/*
 * Recomputes the page's index indicator each time a contentInsets value arrives, ignoring the
 * inset value itself.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

class BindData4(private val page: ImageTabPage) {
    suspend operator fun invoke() {
        FlowCollectHelper.collect(page.viewModel.stateFlow().map { it.contentInsets }) { _ ->
            page.updateIndexIndicator()
        }
    }
}
