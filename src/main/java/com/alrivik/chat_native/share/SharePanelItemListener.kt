/*
 * Forwards select-list item clicks, by data index, to panel.shareLayerVModel.selectItem, dropping
 * them while the panel's list view is disabled.
 */
package com.alrivik.chat_native.share

import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView

/**
 * SharePanel在ItemSelectListView上的Item点击事件
 */
class SharePanelItemListener(private val panel: SharePanel) : UI4ItemSelectListView.ItemSelectEntry {
    override fun onItemClick(dataIdx: Int) {
        if (panel.listView.isEnabled) {
            panel.shareLayerVModel.selectItem(dataIdx)
        }
    }
}
