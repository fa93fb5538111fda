/*
 * Adds the picture-viewer entry to a long-press web menu once a yes/no answer arrives. It then
 * redraws the menu and records an image-click statistic using the AirShip host's current URL and
 * title.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.webview.export.WebView
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.ui.resource.ResourceUtil
import ui.longclick.LongClickMenuItem

class AddImageFixedItemAirShipCallback(
    private val webMenu: LongClickWebMenu,
    private val result: WebView.HitTestResult,
    private val webWindow: AirShipWebViewHost?,
) :
    ValueCallback<Boolean> {

    /**
     * A null answer is treated like false. The entry is still inserted at index 1 but marked
     * disabled; only an explicit true enables it.
     */
    override fun onReceiveValue(value: Boolean?) {
        webMenu.insertItem(
            1,
            LongClickMenuItem(
                ResourceUtil.getString(
                    R.string.context_menu_open_pic_viewer
                ), 20005, value == true
            )
        )
        webMenu.refreshItems()
        WebMenuStats.reportImageClick(result, webWindow?.url, webWindow?.title, value == true)
    }
}
