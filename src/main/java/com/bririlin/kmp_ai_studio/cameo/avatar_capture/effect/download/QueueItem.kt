/*
 * A file-private counterpart of preloadItem that starts the download for an id with the given
 * flow.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

import kotlinx.coroutines.flow.MutableSharedFlow

private suspend fun CameoRDownloader.queueItem(id: String, flow: MutableSharedFlow<BannerChangeListener>): BackupStats<String> {
    return startDownload(id, flow)
}
