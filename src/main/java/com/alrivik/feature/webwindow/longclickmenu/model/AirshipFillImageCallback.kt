/*
 * Handles the result of saving a long-pressed image for the AirShip host. It reads whether the
 * save worked and which file name was used, clears stale files in the folder, and passes the local
 * path on. It then tries to decode a QR code from the saved file. When decoding yields text, the
 * caller's menu item is placed in the long-press menu, the menu is redrawn, and a QR-display
 * statistic is recorded.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.os.Bundle
import android.webkit.ValueCallback
import com.uc.webview.export.WebView
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost
import com.alrivik.feature.qrcode.QrCodeUtil
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.ucweb.common.util.thread.ThreadManager
import app.bridge.EmptyBridgeListener
import host.HostServicesRegistry
import util.StringUtils2
import ui.longclick.LongClickMenuItem

class AirshipFillImageCallback(
    private val fileNameFinal: String,
    private val imageLocalPathCallback: ValueCallback<String>,
    private val pathName: String,
    private val menuReplace: DynamicPictureMenuFiller,
    private val isShowQrCodeCallback: ValueCallback<String>,
    private val webMenu: LongClickWebMenu,
    private val webMenuData: LongClickMenuItem,
    private val hitTestResult: WebView.HitTestResult,
    private val webWindow: AirShipWebViewHost?,
) : ValueCallback<Bundle?> {

    override fun onReceiveValue(value: Bundle?) {
        // A null Bundle or a missing "succeed" key both count as failure. A missing
        // "saved_file_name" falls back to fileNameFinal.
        val saveResult = value?.getBoolean("succeed") == true
        val fileName = value?.getString("saved_file_name") ?: fileNameFinal
        ThreadManager.execute {
            // Cleanup is handed to ThreadManager.execute rather than run inline. It keeps the file
            // just saved by passing its name.
            menuReplace.deleteStaleFiles(pathName, fileName)
        }
        // The path is plain concatenation with no separator added, so pathName must already end
        // with one. A failed save delivers null here even though a file name is known.
        imageLocalPathCallback.onReceiveValue(if (saveResult) "$pathName$fileName" else null)
        (HostServicesRegistry.getInstance().qrCode as EmptyBridgeListener).run {
            QrCodeUtil.decodeImage(pathName + fileName, object : ValueCallback<String> {
                override fun onReceiveValue(value: String?) {
                    if (StringUtils2.isNotEmpty(value)) {
                        isShowQrCodeCallback.onReceiveValue(value)
                        // Index 3 puts the QR entry after the first three items. With 5 items it
                        // becomes the fourth; with 2 items it is appended at the end.
                        if (webMenu.itemCount >= 3) {
                            webMenu.insertItem(3, webMenuData)
                        } else {
                            webMenu.addItem(webMenuData)
                        }
                        webMenu.refreshItems()
                        WebMenuStats.reportQrCodeShow(hitTestResult, webWindow?.url, webWindow?.title)
                    }
                }
            }, false
            )
        }
    }
}
