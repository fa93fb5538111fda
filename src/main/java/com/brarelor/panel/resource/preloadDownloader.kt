/*
 * Initializes the downloader singleton and starts its preload.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader

suspend fun preloadDownloader() {
    AsRDownloader.getInstance().initAndPreload()
}
