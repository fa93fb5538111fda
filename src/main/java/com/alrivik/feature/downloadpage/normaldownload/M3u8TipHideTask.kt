/*
 * Hides the page's M3U8 tip when present; a null tip does nothing.
 */
package com.alrivik.feature.downloadpage.normaldownload

import android.view.View

class M3u8TipHideTask(private val page: DownloadPage) : Runnable {
    override fun run() {

        page.m3u8TipView?.run {
            visibility = View.GONE
        }
    }
}
