/*
 * Gets the AsRDownloader instance and runs its initAndPreload step.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader

private suspend fun runInModelsReadyDownloader() {
    val downloader = AsRDownloader.getInstance()
    downloader.initAndPreload()
}
