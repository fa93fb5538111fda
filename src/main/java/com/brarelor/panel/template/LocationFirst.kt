/*
 * Scrolls both tool lists back to the start and moves the tab selection to index 0 when the first
 * node is recommended, otherwise to index 1.
 */
package com.brarelor.panel.template

import androidx.recyclerview.widget.LinearLayoutManager
import ui.UiTabWrapper

private fun AbsFlatTemplatePanel.locationFirst(uiTabs: List<UiTabWrapper>?) {
    (itemLevelToolRV.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)

    // 区域1
    val last = uiTabs?.indexOfFirst { it.isSelected } ?: 0
    // 即使所有选项都未被选中, 优先选择推荐
    val new = if (viewModel.nodeWrappers.firstOrNull()?.isRecommend == true) {
        0
    } else {
        1
    }

    // The old tab is cleared before the new one is set, so when both indexes are equal that tab
    // still ends up selected.
    uiTabs?.getOrNull(last)?.isSelected = false
    uiTabs?.getOrNull(new)?.isSelected = true
    uiTabAdapter.notifyItemChanged(last)
    uiTabAdapter.notifyItemChanged(new)

    // 区域2
    (tabLevelToolRV.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
}
