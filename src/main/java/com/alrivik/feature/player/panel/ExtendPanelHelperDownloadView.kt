package com.alrivik.feature.player.panel

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 下载相关处理
 */
internal suspend fun ExtendPanelHelper.downloadViewOnMain(curResolution: Resolution) = withContext(Dispatchers.Main) {
    // Switches to the dispatcher from Dispatchers.Main and suspends until handleDownloadView returns.
    handleDownloadView(curResolution)
}
