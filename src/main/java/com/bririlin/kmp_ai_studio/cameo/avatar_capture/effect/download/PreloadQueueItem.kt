package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

import kotlinx.coroutines.flow.e1_2

/**
 * Public wrapper that returns startDownload's result unchanged, same as queueItem.
 */
suspend fun CameoRDownloader.preloadItem(id: String, flow: e1_2<BannerChangeListener>): BackupStats<String> {
    return startDownload(id, flow)
}
