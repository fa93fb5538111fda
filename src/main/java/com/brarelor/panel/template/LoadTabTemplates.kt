/*
 * Wraps a tab's subtabs, filters them through the model, and stores each kept tab's nodes in both
 * the model's flat node list and a per-tab cache. It may put the template-info tab first, then
 * sends the tab-list, tab-switch and success intents in that order.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.ResourceLoadState

internal suspend fun loadTabTemplates(model: TemplateFlatViewModel, uiTabData: com.bririlin.kmp_ai_studio.http.data.UiTab): Unit {
    // filterTabs is null when the tab has no subTabs, and then no nodes are added.
    val filterTabs: kotlin.collections.List<ui.UiTabWrapper>? = uiTabData.subTabs?.let { subTabs ->
        val tabWrappers = java.util.ArrayList<ui.UiTabWrapper>(subTabs.size)
        for (t in subTabs) {
            tabWrappers.add(ui.UiTabWrapper(t, null, false))
        }
        model.filterTemplates(
            tabWrappers,
            uiTabData,
        )
    }
    if (filterTabs != null) {
        for (uiTabWrapper in filterTabs) {
            val nodeUiWrappers = java.util.ArrayList<ui.NodeUiWrapper>()
            uiTabWrapper.uiTab.nodeWrappers?.let { nodeWrappers ->
                for (templateData in nodeWrappers) {
                    // Each node is wrapped from copy() and tagged with the current scene and its
                    // tab's id and name.
                    nodeUiWrappers.add(
                        ui.NodeUiWrapper(
                            templateData.copy(),
                            model.imageConfig.getScene(),
                            false,
                            tabId = uiTabWrapper.uiTab.tabId,
                            tabName = uiTabWrapper.uiTab.name,
                        )
                    )
                }
            }
            // Nodes from all tabs build up in the flat list, while the cache keys each tab's own
            // list by tabId.
            model.getNodeWrappers().addAll(nodeUiWrappers)
            model.getTabSubListCache().put(uiTabWrapper.uiTab.tabId, nodeUiWrappers)
        }
    }
    model.setUiTabs(filterTabs)
    // When template info has subTabs, its tab goes first, so filtered tabs [A, B] become [info, A,
    // B].
    model.getTemplateInfo()?.subTabs?.let { subTabs ->
        val templateTab = ui.UiTabWrapper(
            model.getTemplateInfo()!!,
            null,
            false,
        )
        val tabs = buildList<ui.UiTabWrapper> {
            add(templateTab)
            addAll(model.getUiTabs() ?: kotlin.collections.emptyList())
        }
        model.setUiTabs(tabs)
    }
    model.sendIntent(
        TemplateAction.TemplateListEvent(
            model.getUiTabs(),
        )
    )
    model.sendIntent(
        TemplateAction.SwitchTabEvent(
            model.getNodeWrappers(),
        )
    )
    model.sendIntent(
        TemplateAction.ResourceLoadEvent(
            ResourceLoadState.SUCCESS,
        )
    )
}
