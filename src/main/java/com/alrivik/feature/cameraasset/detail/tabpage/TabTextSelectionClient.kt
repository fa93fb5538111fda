/*
 * Customizes the long-press text selection menu for document tabs. A custom menu is requested and
 * the share item is hidden. Search and share clicks return true without doing anything here.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import android.graphics.Point
import android.graphics.Rect
import com.uc.webview.export.extension.TextSelectionExtension

/**
 * 选中文档 定制长按内容
 */
class TabTextSelectionClient : TextSelectionExtension.TextSelectionClient() {

    override fun onSearchClicked(value: String): Boolean {
        return true
    }

    override fun onShareClicked(value: String): Boolean {
        return true
    }

    override fun shouldShowShareItem(): Boolean {
        return false
    }

    override fun needCustomMenu(): Boolean {
        return true
    }

    /**
     * The menu show and position callbacks are empty, so nothing is drawn or moved by this client.
     */
    override fun showSelectionMenu(b: Boolean) {}

    override fun onUpdateMenuPosition(
        leftTopPoint: Point,
        rightBottomPoint: Point,
        leftHandleRect: Rect,
        rightHandleRect: Rect
    ) { }
}
