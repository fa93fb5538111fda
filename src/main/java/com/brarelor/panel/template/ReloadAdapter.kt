/*
 * Rebuilds the tab and item adapters, then reloads the view model data and restores the earlier
 * item selection by matching its s() and j() values in the new list.
 */
package com.brarelor.panel.template

private suspend fun AbsFlatTemplatePanel.reloadAdapter() {
    uiTabAdapter = createTabAdapter(routeParams)
    itemAdapter = createItemAdapter(routeParams)
    tabLevelToolRV.adapter = uiTabAdapter
    itemLevelToolRV.adapter = itemAdapter

    // The selection is read before initData so it can be matched against the reloaded list.
    val last = viewModel.nodeWrappers.find { it.isSelected }
    viewModel.initData()
    if (last == null) {
        return
    }
    // With no match this is -1, and getOrNull leaves nothing selected.
    val lastIndex = viewModel.nodeWrappers.indexOfFirst { last.nodeWrapper?.s() == it.nodeWrapper?.s() && last.nodeWrapper?.j() == it.nodeWrapper?.j() }
    viewModel.nodeWrappers.getOrNull(lastIndex)?.isSelected = true

    itemAdapter.notifyItemChanged(lastIndex)
}
