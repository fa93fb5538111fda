/*
 * Refreshes the page for a new item id list: all four image adapters get the list, then button,
 * indicator and bottom view visibility follow from list size and state. A change of
 * reverseOrderMode against page.lastReverseOrderMode makes the big adapter reload fully and the
 * position reset; otherwise it updates in place.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.scank.ScankHolder
import com.bririlin.scank.feature.lanvovio.helper.ItemIdList
import kotlinx.coroutines.flow.FlowCollector

class ItemListUpdater(private val page: ImageTabPage) : FlowCollector<ItemIdList> {
    override suspend fun emit(value: ItemIdList) {
        val itemIdList = value
        val reverseOrderMode = page.viewModel.stateFlow().value.reverseOrderMode
        val orderChanged = reverseOrderMode != page.lastReverseOrderMode
        if (orderChanged) {
            ScankHolder.get().provider()
        }
        // Stored before the adapter calls, so the next list counts as an order change only if the
        // flag flips again.
        page.lastReverseOrderMode = reverseOrderMode
        if (orderChanged) {
            page.bigImgAdapter.setData(itemIdList.list)
        } else {
            page.bigImgAdapter.updateData(itemIdList.list)
        }
        page.readImgAdapter.setData(itemIdList.list)
        page.gridImgAdapter.setData(itemIdList.list)
        page.thumbImgAdapter.setData(itemIdList.list)
        if (orderChanged) {
            page.resetPositionAfterOrderChange()
        }
        page.btnReadBookMode.setVisibility(if (itemIdList.size > 1) 0 else 8)
        page.btnPageManager.setVisibility(page.btnReadBookMode.getVisibility())
        // This only shows the indicator; nothing here hides it for an empty list or in
        // certificates mode.
        if (!itemIdList.isEmpty() && !page.viewModel.stateFlow().value.isCertificates) {
            page.indicatorView.setVisibility(0)
        }
        if (page.viewModel.stateFlow().value.showEditMode) {
            page.bottomSplitView.setVisibility(0)
        } else {
            page.bottomSplitView.setVisibility(if (page.initBottomChildSize > 4) 0 else 8)
        }
        page.updateIndexIndicator()
    }
}
