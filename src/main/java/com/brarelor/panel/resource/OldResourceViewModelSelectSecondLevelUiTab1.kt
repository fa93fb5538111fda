/*
 * Selects a second-level tab and refreshes the resource list it shows. If the tab is not yet
 * selected, the tab list is rebuilt with only equal wrappers selected, cached under the parent tab
 * id, and emitted. Custom-origin tabs then have their render effect cleared. Other tabs emit a
 * cached resource list, or build one from the tab's node wrappers, cache it and emit it.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper
import ui.UiTabWrapper

suspend fun OldResourceViewModel.selectSecondLevelUiTab1(uiTabWrapper: UiTabWrapper) {
    if (!uiTabWrapper.isSelected) {
        //update tab selection status
        val previousValue = OldResourceViewModel.secondLevelTabsFlowOf(this).value
        // Matching uses equality with the passed wrapper, which is still unselected here, so every
        // other entry is cleared; a null tab list stays null.
        val newValue = previousValue?.map { wrapper ->
            wrapper.copy(isSelected = wrapper == uiTabWrapper)
        }

        //cache tab items
        val parentTabId = uiTabWrapper.parentUiTab?.tabId
        // A null or blank parent id skips caching, but the new list is still emitted.
        if (!parentTabId.isNullOrBlank()) {
            OldResourceViewModel.secondLevelCacheOf(this).put(parentTabId, newValue)
        }

        //update
        OldResourceViewModel.secondLevelTabsFlowOf(this).emit(newValue)
    }

    val currentTabId = uiTabWrapper.uiTab.tabId
    if (uiTabWrapper.isCustomTabOrigin()) {
        OldResourceViewModel.editorContextOf(this).renderHandler.clearEffect(currentTabId)
    } else {
        // containsKey rather than a null check, so a null list cached earlier is emitted again
        // instead of being rebuilt.
        if (OldResourceViewModel.firstLevelCacheOf(this).containsKey(currentTabId)) {
            OldResourceViewModel.resourceListFlowOf(this)
                .emit(OldResourceViewModel.firstLevelCacheOf(this).get(currentTabId))
        } else {
            // Every new node wrapper starts unselected with the current edit type id; with no node
            // wrappers the list stays null and that null is cached.
            val nodeUiWrappers = uiTabWrapper.uiTab.nodeWrappers?.map {
                NodeUiWrapper(it, OldResourceViewModel.editTypeOf(this).id, false)
            }
            val resourceList = nodeUiWrappers?.let {
                OldResourceViewModel.addOriginNode(this, it, currentTabId)
            }

            //cache resource list
            OldResourceViewModel.firstLevelCacheOf(this).put(currentTabId, resourceList)

            //update
            OldResourceViewModel.resourceListFlowOf(this).emit(resourceList)
        }
    }
}
