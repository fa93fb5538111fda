/*
 * A page client that forwards Compass page overscroll events to a CompassResultWebView. It also
 * sets up each newly created Compass web view with a result-page client, long presses marked as
 * handled, and zoom turned off.
 */
package com.alrivik.feature.study.result.study.framework.webview

import com.uc.compass.export.view.ICompassWebView
import com.uc.compass.page.CompassPageClient
import com.uc.compass.page.ICompassPage
import webview.listener.CompassResultWebViewClient

class ResultPageClient(private val resultWebView: CompassResultWebView) : CompassPageClient() {

    /**
     * 监听越界滚动
     */
    override fun didOverscroll(page: ICompassPage?, dx: Int, dy: Int) {
        super.didOverscroll(page, dx, dy)
        // The reference is refreshed on every overscroll and becomes null when the page or its
        // view is null. It is set before onOverscroll so the handler sees the current view.
        resultWebView.compassWebView = page?.webView
        resultWebView.onOverscroll(dx, dy)
    }

    override fun onWebViewCreated(compassWebView: ICompassWebView) {
        compassWebView.setClient(CompassResultWebViewClient(resultWebView))
        compassWebView.webView?.apply {
            setOnLongClickListener { true }
            settings.setSupportZoom(false)
        }
    }
}
