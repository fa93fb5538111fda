/*
 * On each node list emission, submits the view model's item list to the item adapter. Once that
 * list is applied, it scrolls to the selected node and selects that node's tab. A null or empty
 * emission only scrolls to the top.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.FlowCollector
import ui.NodeUiWrapper

class ResourceListCollector<T>(private val panel: FlatResourcePanel<T>) : FlowCollector<List<NodeUiWrapper>?> {
    override suspend fun emit(value: List<NodeUiWrapper>?) {
        // The callback runs after the adapter has applied the new list, so the positions found
        // below match the displayed items.
        panel.itemLevelAdapter.submitList(panel.viewModel.itemNodeList()) {
            val nodeUiWrappers = value
            if (nodeUiWrappers.isNullOrEmpty()) {
                panel.itemLevelToolRV.scrollToPosition(0)
                return@submitList
            }

            // indexOfFirst gives -1 when nothing is selected, which falls outside the range check
            // and picks index 0.
            val selectedNodeUiWrapperIndex = nodeUiWrappers.indexOfFirst { it.isSelected }
            // Fall back to the first wrapper when none is selected
            val selectedNodeUiWrapper = nodeUiWrappers.getOrNull(
                if (selectedNodeUiWrapperIndex in 0..nodeUiWrappers.size) selectedNodeUiWrapperIndex else 0
            ) ?: return@submitList
            // A node matches only when both its key and its id equal the selected wrapper's.
            val index = panel.viewModel.itemNodeList().indexOfFirst {
                selectedNodeUiWrapper.nodeWrapper.key() == it.nodeWrapper.key()
                        && selectedNodeUiWrapper.nodeWrapper.id() == it.nodeWrapper.id()
            }
            if (index < 0) {
                return@submitList
            }
            selectedNodeUiWrapper.manualSelected = false

            // Posting runs the scroll on a later pass of the view's message queue rather than
            // inside the commit callback.
            panel.itemLevelToolRV.post {
                scrollToItemPosition(index, panel)
            }

            // The tab is looked up by id in the tab adapter's current list, and is selected with
            // isByClick set to false.
            val tab = panel.tabLevelAdapter.currentList.firstOrNull {
                it.uiTab.id() == selectedNodeUiWrapper.tabId
            }
            tab?.let {
                panel.selectFirstLevelUiTab(it, isByClick = false)
            }
        }
    }
    
    companion object {
        /**
         * Indices at or past the end of the list are ignored; otherwise the item is placed at the
         * top with zero offset.
         */
        private fun scrollToItemPosition(index: Int, panel: FlatResourcePanel<*>) {
            if (index < panel.viewModel.itemNodeList().size) {
                (panel.itemLevelToolRV.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
            }
        }
    }
}
