/*
 * Watches the first-level tab list, switches between the tab row and the centre text, and makes
 * sure some tab ends up selected. collectLatest drops unfinished work for a list once a newer list
 * arrives.
 */
package com.brarelor.panel.resource

import android.view.View
import kotlinx.coroutines.flow.collectLatest

internal class TabListCollectJob(private val panel: ResourcePanel<*>) {
    suspend fun collectTabList() {
        panel.viewModel.firstLevelTabListFlow().collectLatest { list ->
            if (list.isNullOrEmpty()) {
                panel.firstLevelToolRV.visibility = View.GONE
                panel.bottomLayoutCenterContainerText.visibility = View.VISIBLE
            } else {
                // When the panel hides first-level tabs the list is not submitted, yet a default
                // tab is still chosen below.
                if (!panel.isShowFirstLevelTabView) {
                    panel.firstLevelToolRV.visibility = View.GONE
                    panel.bottomLayoutCenterContainerText.visibility = View.VISIBLE
                } else {
                    panel.firstLevelToolRV.visibility = View.VISIBLE
                    panel.bottomLayoutCenterContainerText.visibility = View.GONE
                    panel.firstLevelToolAdapter.submitList(list)
                }
                // A non-null default wins; when there is none, an already selected tab is left as
                // it is.
                panel.selectDefaultFirstLevelTab(list)?.let {
                    panel.selectFirstLevelUiTab(it)
                    return@collectLatest
                }
                // Fall back to the first tab when none is selected yet
                val selectedUiTab = list.find { it.isSelected }
                if (selectedUiTab == null) {
                    panel.selectFirstLevelUiTab(list.first())
                    return@collectLatest
                }
            }
        }
    }
}
