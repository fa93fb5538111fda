/*
 * Initializes the shared downloader instance and starts its preloading.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader

public suspend fun initDataDownloaderBlock(): Unit {
    AsRDownloader.instance.initAndPreload()
}
