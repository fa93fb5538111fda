/*
 * Applies a recommend tab to the view model. It records the tab as template info, installs it as
 * the only tab or swaps it into the cached tabs, and rebuilds its nodes at the front of the flat
 * node list. It sends an intent for each change and ends with a SUCCESS load event.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.EditOp
import com.brarelor.panel.resource.ResourceLoadState
import com.bririlin.kmp_ai_studio.http.data.UiTab
import ui.NodeUiWrapper
import ui.UiTabWrapper

internal suspend fun recommendTabUpdate(
    viewModel: TemplateFlatViewModel,
    recommendTabData: UiTab,
    recommendParentTabData: UiTab?
) {
    viewModel.setTemplateInfo(recommendTabData)

    // set list of tabs directly to your view model when there are no cache tabs
    if (viewModel.uiTabs.isNullOrEmpty()) {
        val tabWrapperList = listOf(
            UiTabWrapper(
                uiTab = recommendTabData,
                parentUiTab = recommendParentTabData,
                false
            )
        )

        viewModel.sendIntent(
            TemplateAction.TemplateListEvent(
                uiTabs = tabWrapperList
            )
        )
        // The list is also kept on the view model, so a later call takes the replace branch.
        viewModel.uiTabs = tabWrapperList
    } else {
        // get the cached tabs and replace the recommend tab's data.
        viewModel.uiTabs?.firstOrNull { it.isRecommend() }?.apply {
            uiTab = recommendTabData
        }
    }

    recommendTabData.nodeWrappers?.let { baseNodeWrappers ->
        val mappedNodeWrappers = baseNodeWrappers.map { wrapper ->
            NodeUiWrapper(
                nodeWrapper = wrapper.node,
                editorType = viewModel.imageConfig.editorType,
                false,
                tabId = recommendTabData.tabId,
                tabName = recommendTabData.name
            )
        }
        // Nodes are stored per tab id, replacing any earlier list for this tab.
        viewModel.tabNodeWrappers[recommendTabData.tabId] = mappedNodeWrappers

        // Old nodes carrying this tab id are removed before the new ones go in at index 0, so
        // repeated updates do not stack duplicates.
        val isReplace = viewModel.nodeUiWrappers.removeAll {
            it.nodeWrapper.tabId == recommendTabData.tabId
        }
        viewModel.nodeUiWrappers.addAll(0, mappedNodeWrappers)

        // For example, with old nodes removed and 5 new ones this gives Change(0, 5), and with
        // none removed it gives Insert(0, 5).
        val editOp = if (isReplace) {
            EditOp.Change(0, mappedNodeWrappers.size)
        } else {
            EditOp.Insert(0, mappedNodeWrappers.size)
        }
        viewModel.sendIntent(TemplateAction.UpdateRecommendItems(editOp, viewModel.nodeUiWrappers))
    }

    // SUCCESS is sent even when the tab has no node wrappers.
    viewModel.sendIntent(
        TemplateAction.ResourceLoadEvent(loadState = ResourceLoadState.SUCCESS)
    )
}
