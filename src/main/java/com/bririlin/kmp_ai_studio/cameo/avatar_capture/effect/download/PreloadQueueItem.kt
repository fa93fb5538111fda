/*
 * Starts a download for the given id, with progress reported to the supplied flow, and returns its
 * result.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

import kotlinx.coroutines.flow.MutableSharedFlow

suspend fun CameoRDownloader.preloadItem(id: String, flow: MutableSharedFlow<BannerChangeListener>): BackupStats<String> {
    return startDownload(id, flow)
}
