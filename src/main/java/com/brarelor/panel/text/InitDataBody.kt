/*
 * Initializes the downloader singleton and runs its preload, suspending until that returns.
 */
package com.brarelor.panel.text

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader

suspend fun initDataBody() {
    AsRDownloader.getInstance().initAndPreload()
}
