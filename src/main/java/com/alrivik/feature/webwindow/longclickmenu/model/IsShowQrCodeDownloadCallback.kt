/*
 * Handles the result of saving a long-pressed image. It reports the local path, or null on
 * failure, and schedules stale-file cleanup. When addQr is set, it also decodes the saved file for
 * a QR code and passes the result to IsShowQrCodeUrlCallback.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.os.Bundle
import android.webkit.ValueCallback
import com.uc.webview.export.WebView
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.ucweb.common.util.thread.ThreadManager
import host.HostServicesRegistry

class IsShowQrCodeDownloadCallback(
    private val fileNameFinal: String,
    private val imageLocalPathCallback: ValueCallback<String?>,
    private val pathName: String,
    private val addQr: Boolean,
    private val filler: DynamicPictureMenuFiller,
    private val isShowQrCodeCallback: ValueCallback<String?>,
    private val webMenu: LongClickWebMenu,
    private val hitTestResult: WebView.HitTestResult,
    private val webWindow: AirShipWebViewHost?
) : ValueCallback<Bundle?> {
    override fun onReceiveValue(value: Bundle?) {
        // A missing bundle or key counts as a failed save; the file name then falls back to
        // fileNameFinal.
        val saveSuccess = value?.getBoolean("succeed") ?: false
        val fileNameStatic = value?.getString("saved_file_name") ?: fileNameFinal
        // Cleanup runs through ThreadManager.runAsync whether or not the save succeeded.
        ThreadManager.runAsync { filler.deleteStaleFiles(pathName, fileNameStatic) }
        // Plain concatenation with no separator added, so pathName must end with one, e.g. "/img/"
        // + "a.jpg".
        imageLocalPathCallback.onReceiveValue(if (saveSuccess) pathName + fileNameStatic else null)
        if (!addQr) {
            return
        }
        // Decoding uses the same path even when the save reported failure.
        HostServicesRegistry.getInstance().qrCode.decodeImage(
            pathName + fileNameStatic,
            IsShowQrCodeUrlCallback(
                isShowQrCodeCallback, webMenu, hitTestResult, webWindow
            ), false
        )
    }
}
