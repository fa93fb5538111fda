/*
 * Receives text decoded from an image's QR code. When the text is non-empty, it forwards it to the
 * caller, adds a QR-from-image entry with id 20100 to the long-press menu, redraws the menu, and
 * records a QR-display statistic for the AirShip page.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.webview.export.WebView
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.ui.resource.ResourceUtil
import util.StringUtils2
import ui.longclick.LongClickMenuItem

/**
 * 回填结果
 */
class IsShowQrCodeAirShipCallback(
    private val isShowQrCodeCallback: ValueCallback<String>,
    private val webMenu: LongClickWebMenu,
    private val result: WebView.HitTestResult,
    private val webWindow: AirShipWebViewHost?,
) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        // Null or empty text ends the call with no menu change and no statistic.
        if (StringUtils2.isNotEmpty(value)) {
            // The caller hears the decoded text before the menu changes.
            isShowQrCodeCallback.onReceiveValue(value)
            val item = LongClickMenuItem(
                ResourceUtil.getString(R.string.qrcode_from_image),
                20100
            )
            // The entry goes in at index 3 when at least three items exist; otherwise it is
            // appended. With exactly 3 items, both paths place it last.
            if (webMenu.itemCount >= 3) {
                webMenu.insertItem(3, item)
            } else {
                webMenu.addItem(item)
            }
            webMenu.refreshItems()
            WebMenuStats.reportQrCodeShow(result, webWindow?.url, webWindow?.title)
        }
    }
}
