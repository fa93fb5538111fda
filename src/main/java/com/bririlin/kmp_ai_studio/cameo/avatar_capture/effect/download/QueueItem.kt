package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

import kotlinx.coroutines.flow.e1_2

/**
 * File-private wrapper; behaves exactly like preloadItem.
 */
private suspend fun CameoRDownloader.queueItem(id: String, flow: e1_2<BannerChangeListener>): BackupStats<String> {
    return startDownload(id, flow)
}
