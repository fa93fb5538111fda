/*
 * Receives the text decoded from a QR code. When it is non-empty, the callback forwards it, places
 * webMenuData in the long-click menu, refreshes the menu and records a QR-item statistic. The
 * window here is non-null, so its url and title are read directly.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.webkit.ValueCallback
import com.uc.webview.export.WebView
import com.alrivik.feature.webwindow.Contract
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import ui.longclick.LongClickMenuItem
import util.StringUtils2

class WebFillQrUrlCallback(
    private val isShowQrCodeCallback: ValueCallback<String?>,
    private val webMenu: LongClickWebMenu,
    private val webMenuData: LongClickMenuItem,
    private val hitTestResult: WebView.HitTestResult,
    private val webWindow: Contract.View,
) : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        // A null or empty result changes nothing.
        if (StringUtils2.isNotEmpty(value)) {
            isShowQrCodeCallback.onReceiveValue(value)
            // With 4 items, the new one goes to index 3, ahead of the last; with fewer than 3 it
            // is appended, e.g. as the second of 2.
            if (webMenu.getItemCount() >= 3) {
                webMenu.insertItem(3, webMenuData)
            } else {//<3
                webMenu.addItem(webMenuData)
            }
            // Refreshed after the insert so the new position is shown.
            webMenu.refreshItems()
            WebMenuStats.statShowQrCodeItem(hitTestResult, webWindow.url, webWindow.title)
        }
    }
}
