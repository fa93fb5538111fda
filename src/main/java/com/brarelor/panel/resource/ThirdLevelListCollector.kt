/*
 * Pushes a new third-level node list to its adapter and, once the diff is applied, syncs the
 * parameter panel, the scroll position and the second-level tab row with the selected node.
 */
package com.brarelor.panel.resource

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrivik.ui.resource.ResourceUtil
import ui.NodeUiWrapper

internal class ThirdLevelListCollector(private val panel: ResourcePanel<*>) {
    suspend fun collectThirdLevelList(value: List<NodeUiWrapper>) {
        // The commit callback runs after the adapter has applied the list, so the selected index
        // matches the items shown.
        panel.thirdLevelToolAdapter.submitList(value) { refreshSelection(value, panel) }
    }

    companion object {
        private fun scrollToPositionIfHidden(panel: ResourcePanel<*>, position: Int) {
            val layoutManager = panel.thirdLevelToolRV.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            // Bring an off-screen selection back into view near the middle of the list
            if (position < firstVisibleItemPosition || position > lastVisibleItemPosition) {
                // Offset is half the list width minus the resolved 32; for a width of 1000 and a
                // resolved value of 64 the item starts 436 pixels in.
                val recyclerViewParams = panel.thirdLevelToolRV.width / 2 - ResourceUtil.resolveValue(32)
                layoutManager.scrollToPositionWithOffset(position, recyclerViewParams)
            }
        }

        private fun refreshSelection(list: List<NodeUiWrapper>?, panel: ResourcePanel<*>) {
            val selectedIndex = list?.indexOfFirst { it.isSelected }
            // No list, or no selected node, clears the parameter panel.
            if (list == null || selectedIndex == null || selectedIndex == -1) {
                panel.paramAdjustContainer.setData(null)
            } else {
                val item = list[selectedIndex]
                // The manual-selection flag is consumed once: it is cleared and the scroll is
                // skipped, while any other selection is scrolled into view.
                if (item.getManualSelected()) {
                    item.setManualSelected(false)
                } else {
                    // Posting defers the visibility check until the list has laid out the new
                    // items.
                    panel.thirdLevelToolRV.post {
                        scrollToPositionIfHidden(panel, selectedIndex)
                    }
                }
                panel.paramAdjustContainer.setData(item)
            }
            // The second-level row hides when its current list is null or empty; otherwise it is
            // shown and refreshed.
            panel.viewModel.secondLevelTabListFlow().value?.let {
                if (it.isEmpty()) {
                    panel.secondLevelToolRV.visibility = View.GONE
                } else {
                    panel.secondLevelToolRV.visibility = View.VISIBLE
                    panel.secondLevelToolAdapter.submitList(it)
                }
            } ?: run {
                panel.secondLevelToolRV.visibility = View.GONE
            }
        }
    }
}
