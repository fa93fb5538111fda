/*
 * Fills in a dynamically configured menu entry with its result. The answer sets whether the entry
 * is enabled, the entry is inserted at index 1, the menu is redrawn, and an image-click statistic
 * is reported for the AirShip page.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.webkit.ValueCallback
import com.uc.webview.export.WebView
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import ui.longclick.LongClickMenuItem

/**
 * 动态配置项，回填结果
 */
class AirshipFillMenuCallback(
    private val webMenuData: LongClickMenuItem,
    private val webMenu: LongClickWebMenu,
    private val hitTestResult: WebView.HitTestResult,
    private val webWindow: AirShipWebViewHost?,
) : ValueCallback<Boolean> {

    override fun onReceiveValue(value: Boolean?) {
        // This mutates the shared item itself, so a null or false answer leaves it disabled
        // wherever else it is held.
        webMenuData.enabled = value == true
        webMenu.insertItem(1, webMenuData)
        webMenu.refreshItems()
        WebMenuStats.reportImageClick(hitTestResult, webWindow?.url, webWindow?.title, value == true)
    }
}
