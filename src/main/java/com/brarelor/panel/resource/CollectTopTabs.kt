/*
 * Shows the top tab row filled with the latest tab list, or hides the row when the list is null or
 * empty.
 */
package com.brarelor.panel.resource

import android.view.View
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.coroutines.flow.collectLatest

/**
 * 订阅面板 ViewModel 的 top tab 数据并相应地更新 UI。
 *
 * @param panel 要更新的面板实例
 */
suspend fun collectTopTabs(panel: FlatResourcePanel<DraftLayer.DraftLayerContent>) {
    // collectLatest cancels handling of an older list when a newer one arrives, so only the newest
    // tabs reach the adapter.
    panel.viewModel.topTabs().collectLatest { topTabs ->
        if (!topTabs.isNullOrEmpty()) {
            panel.topLayoutContainer.visibility = View.VISIBLE
            panel.tabLevelAdapter.submitList(topTabs)
            panel.tabLevelAdapter.notifyDataSetChanged()
        } else {
            panel.topLayoutContainer.visibility = View.GONE
        }
    }
}
