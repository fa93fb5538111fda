/*
 * Handles the image-save result at the WebWindowView level. It reads the outcome and file name,
 * starts stale-file cleanup, and delivers the local path. If addQr is true, it tries to decode a
 * QR code from the saved file. Non-empty text is forwarded, a QR-from-image entry with id 20100 is
 * added to the menu, the menu is redrawn, and the QR display is reported.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.os.Bundle
import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.webview.export.WebView
import com.alrivik.feature.qrcode.QrCodeUtil
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.bridge.EmptyBridgeListener
import host.HostServicesRegistry
import util.StringUtils2
import ui.longclick.LongClickMenuItem
import webview.WebWindowView

/**
 * 在webview层面的回调
 */
class IsShowQrCodeWebViewSaveCallback(
    private val fileNameFinal: String,
    private val imageLocalPathCallback: ValueCallback<String>,
    private val pathName: String,
    private val addQr: Boolean,
    private val menuReplace: DynamicPictureMenuFiller,
    private val isShowQrCodeCallback: ValueCallback<String>,
    private val webMenu: LongClickWebMenu,
    private val result: WebView.HitTestResult,
    private val webWindow: WebWindowView?
) : ValueCallback<Bundle?> {

    override fun onReceiveValue(value: Bundle?) {
        // Only an explicit true under "succeed" counts as success; a null Bundle reads as failure.
        // A missing "saved_file_name" falls back to fileNameFinal.
        val saveResult = value?.getBoolean("succeed") == true
        val fileName = value?.getString("saved_file_name") ?: fileNameFinal

        // Cleanup is handed to ThreadManager.execute rather than run inline, and it is told which
        // file to keep.
        ThreadManager.execute {
            menuReplace.deleteStaleFiles(pathName, fileName)
        }
        // Joining pathName and fileName adds no separator. A failed save yields null for the
        // caller, and this happens before the addQr check.
        imageLocalPathCallback.onReceiveValue(if (saveResult) "$pathName$fileName" else null)
        // When addQr is false, the path delivery above is the only effect on the caller.
        if (!addQr) {
            return
        }
        (HostServicesRegistry.getInstance().qrCode as EmptyBridgeListener).run {
            QrCodeUtil.decodeImage(pathName + fileName, object : ValueCallback<String> {
                override fun onReceiveValue(value: String?) {
                    // An empty or null decode leaves the menu as it was.
                    if (StringUtils2.isNotEmpty(value)) {
                        isShowQrCodeCallback.onReceiveValue(value)
                        val item = LongClickMenuItem(
                            ResourceUtil.getString(R.string.qrcode_from_image),
                            20100
                        )
                        // Index 3 is used only when at least three items exist; a shorter menu
                        // gets the entry appended. With 4 items, it sits between the third and the
                        // old fourth.
                        if (webMenu.itemCount >= 3) {
                            webMenu.insertItem(3, item)
                        } else {
                            webMenu.addItem(item)
                        }
                        webMenu.refreshItems()
                        // URL and title are null when no WebWindowView was given.
                        WebMenuStats.reportQrCodeShow(result, webWindow?.url, webWindow?.title)
                    }
                }
            }, false
            )
        }
    }
}
