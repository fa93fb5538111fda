/*
 * Handles the image save result for a web-fill menu. It reports the local path, or null on
 * failure, and queues stale-file cleanup. It then always decodes the saved file for a QR code;
 * WebFillQrUrlCallback adds webMenuData if one is found. webWindow is non-null here.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.os.Bundle
import android.webkit.ValueCallback
import com.uc.webview.export.WebView
import com.alrivik.feature.webwindow.Contract
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.ucweb.common.util.thread.ThreadManager
import host.HostServicesRegistry
import ui.longclick.LongClickMenuItem

class WebFillDownloadCallback(
    private val fileNameFinal: String,
    private val imageLocalPathCallback: ValueCallback<String?>,
    private val pathName: String,
    private val filler: DynamicPictureMenuFiller,
    private val isShowQrCodeCallback: ValueCallback<String?>,
    private val webMenu: LongClickWebMenu,
    private val webMenuData: LongClickMenuItem,
    private val hitTestResult: WebView.HitTestResult,
    private val webWindow: Contract.View,
) : ValueCallback<Bundle?> {
    override fun onReceiveValue(value: Bundle?) {
        // A missing bundle or key counts as failure, and the name falls back to fileNameFinal.
        val saveSuccess = value?.getBoolean("succeed") ?: false
        val fileNameStatic = value?.getString("saved_file_name") ?: fileNameFinal
        // Cleanup is queued on ThreadManager.runAsync whether the save succeeded or not.
        ThreadManager.runAsync { filler.deleteStaleFiles(pathName, fileNameStatic) }
        // pathName must end with a separator, since the name is appended directly; on failure the
        // callback gets null.
        imageLocalPathCallback.onReceiveValue(if (saveSuccess) pathName + fileNameStatic else null)
        // Decoding is attempted even after a failed save, with the same concatenated path.
        HostServicesRegistry.getInstance().qrCode.decodeImage(
            pathName + fileNameStatic,
            WebFillQrUrlCallback(isShowQrCodeCallback, webMenu, webMenuData, hitTestResult, webWindow), false
        )
    }
}
