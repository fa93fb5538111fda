/*
 * Updates the menu in the same way for a Contract.View window: the picture-viewer item goes in at
 * index 1 with the answer as its enabled state, the menu is redrawn, and the click is reported
 * with that same state.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.webview.export.WebView
import com.alrivik.feature.webwindow.Contract
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.ui.resource.ResourceUtil
import ui.longclick.LongClickMenuItem

/**
 * 在WebWindow层面的回调
 */
class AddImageFixedItemViewCallback(
    private val webMenu: LongClickWebMenu,
    private val result: WebView.HitTestResult,
    private val webWindow: Contract.View?
) :
    ValueCallback<Boolean> {

    override fun onReceiveValue(value: Boolean?) {
        webMenu.insertItem(
            1,
            LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005, value == true)
        )
        // The redraw comes after insertItem so the new entry is shown. With no view, the statistic
        // gets null for both URL and title.
        webMenu.refreshItems()
        WebMenuStats.reportImageClick(result, webWindow?.url, webWindow?.title, value == true)
    }
}
