/*
 * Sets the search-fill item's enabled state from the received value. It inserts the item at index
 * 1, refreshes the menu and records a show statistic with that state.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.webkit.ValueCallback
import webview.WebWindowView
import com.uc.webview.export.WebView
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import ui.longclick.LongClickMenuItem

class SearchFillShowCallback(
    private val webMenuData: LongClickMenuItem,
    private val webMenu: LongClickWebMenu,
    private val hitTestResult: WebView.HitTestResult,
    private val webWindow: WebWindowView?
) :
    ValueCallback<Boolean?> {
    override fun onReceiveValue(value: Boolean?) {
        // Null counts as false; the item is still inserted, only disabled.
        webMenuData.enabled = value ?: false
        webMenu.insertItem(
            1,
            webMenuData
        )
        webMenu.refreshItems()
        // The same null-to-false rule is applied to the reported value.
        WebMenuStats.statShowMenuItem(hitTestResult, webWindow?.url, webWindow?.title, value ?: false)
    }

}
