/*
 * Handles the result of saving a long-pressed image in a Contract.View window. It reads the save
 * outcome and file name, clears stale files in the folder, and reports the local path. If addQr is
 * set, it decodes a QR code from the saved file. A non-empty decode forwards the text, adds a
 * QR-from-image entry to the menu, redraws it, and records a QR-display statistic with the
 * window's URL and title.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.os.Bundle
import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.webview.export.WebView
import com.alrivik.feature.qrcode.QrCodeUtil
import com.alrivik.feature.webwindow.Contract
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.bridge.EmptyBridgeListener
import host.HostServicesRegistry
import util.StringUtils2
import ui.longclick.LongClickMenuItem

class IsShowQrCodeViewSaveCallback(
    private val fileNameFinal: String,
    private val imageLocalPathCallback: ValueCallback<String>,
    private val pathName: String,
    private val addQr: Boolean,
    private val menuReplace: DynamicPictureMenuFiller,
    private val isShowQrCodeCallback: ValueCallback<String>,
    private val webMenu: LongClickWebMenu,
    private val result: WebView.HitTestResult,
    private val webWindow: Contract.View
) : ValueCallback<Bundle?> {

    override fun onReceiveValue(value: Bundle?) {
        // A null Bundle counts as a failed save. The file name then comes from fileNameFinal, as
        // it does when the key is missing.
        val saveResult = value?.getBoolean("succeed") == true
        val fileName = value?.getString("saved_file_name") ?: fileNameFinal

        // Stale-file cleanup is queued through ThreadManager.execute and keeps the file named
        // here.
        ThreadManager.execute {
            menuReplace.deleteStaleFiles(pathName, fileName)
        }
        // The path goes to the caller before any QR work and regardless of addQr; on failure the
        // caller gets null. pathName must carry its trailing separator, since the two strings are
        // joined directly.
        imageLocalPathCallback.onReceiveValue(if (saveResult) "$pathName$fileName" else null)
        // With addQr false the method stops after the path is delivered, so the menu and
        // statistics stay untouched.
        if (!addQr) {
            return
        }
        (HostServicesRegistry.getInstance().qrCode as EmptyBridgeListener).run {
            QrCodeUtil.decodeImage(pathName + fileName, object : ValueCallback<String> {
                override fun onReceiveValue(value: String?) {
                    // Null or empty decoded text adds nothing.
                    if (StringUtils2.isNotEmpty(value)) {
                        isShowQrCodeCallback.onReceiveValue(value)
                        val item = LongClickMenuItem(
                            ResourceUtil.getString(R.string.qrcode_from_image),
                            20100
                        )
                        // Insert at index 3 when three or more items exist, otherwise append. For
                        // example, with 1 item the QR entry lands at index 1.
                        if (webMenu.itemCount >= 3) {
                            webMenu.insertItem(3, item)
                        } else {
                            webMenu.addItem(item)
                        }
                        webMenu.refreshItems()
                        // webWindow is non-null here, so URL and title are read directly.
                        WebMenuStats.reportQrCodeShow(result, webWindow.url, webWindow.title)
                    }
                }
            }, false
            )
        }
    }
}
