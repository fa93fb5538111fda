/*
 * Applies each emitted item id list to the page. All four image adapters get the list first.
 * Button, indicator and bottom bar visibility then follow the list size and the store flags, and
 * the index indicator redraws last.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import android.view.View
import com.bririlin.scank.feature.lanvovio.helper.ItemIdList
import kotlinx.coroutines.flow.FlowCollector

/**
 * Pushes the item list to every image adapter and refreshes the toolbar buttons,
 * the indicator and the bottom split view.
 */
internal class ImageTabPageBindData2Collector(
    private val page: ImageTabPage,
) : FlowCollector<ItemIdList> {
    override suspend fun emit(value: ItemIdList) {
        page.bigImgAdapter.setData(value.list)
        page.readImgAdapter.setItems(value.list)
        page.gridImgAdapter.setItems(value.list)
        page.thumbImgAdapter.setItems(value.list)
        // Two or more items show both buttons; one item or none hides them.
        page.btnReadBookMode.visibility = if (value.size() > 1) View.VISIBLE else View.GONE
        page.btnPageManager.visibility = page.btnReadBookMode.visibility
        if (!value.isEmpty()) {
            // This only ever shows the indicator, so an empty list or certificates leave it
            // unchanged.
            if (!page.editStore.state.value.isCertificates) page.indicatorView.visibility = View.VISIBLE
        }
        if (page.editStore.state.value.showEditMode) {
            page.bottomSplitView.visibility = View.VISIBLE
        } else {
            page.bottomSplitView.visibility =
                if (page.initBottomChildSize > 4) View.VISIBLE
                else View.GONE
        }
        page.updateIndexIndicator()
    }
}
