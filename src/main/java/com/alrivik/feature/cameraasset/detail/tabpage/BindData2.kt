/*
 * Feeds each itemIdList from the view model's state to an ItemListUpdater, which refreshes the
 * page's adapters and controls.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

class BindData2(private val page: ImageTabPage) {
    suspend operator fun invoke() {
        FlowCollectHelper.collect(page.viewModel.stateFlow().map { it.itemIdList }, ItemListUpdater(page))
    }
}
