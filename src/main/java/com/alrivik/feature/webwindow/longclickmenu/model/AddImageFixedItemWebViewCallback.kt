/*
 * Answers the picture-viewer question at the WebWindowView level. It inserts the item at index 1
 * (enabled only on true), redraws the menu and then reports the image click.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.webview.export.WebView
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.ui.resource.ResourceUtil
import ui.longclick.LongClickMenuItem
import webview.WebWindowView

/**
 * 在webview层面的回调
 */
class AddImageFixedItemWebViewCallback(
    private val webMenu: LongClickWebMenu,
    private val result: WebView.HitTestResult,
    private val webWindow: WebWindowView?
) :
    ValueCallback<Boolean> {

    override fun onReceiveValue(value: Boolean?) {
        webMenu.insertItem(
            1,
            LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005, value == true)
        )
        webMenu.refreshItems()
        // The enabled flag sent with the statistic is the same value given to the item. URL and
        // title are null when webWindow is absent.
        WebMenuStats.reportImageClick(result, webWindow?.url, webWindow?.title, value == true)
    }
}
