package com.talvovex.wellevex2.tab.common.template

import android.view.View
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.onDownloadCompleted(card: WelleVex2TemplateImageItemCard, state: DownloadState2.DownloadReady) {
    val localPath = card.localPath
    // A null or blank path can't be rendered, so hide the spinner and mark rendering failed.
    if (localPath?.isNotBlank() == true) {
        card.renderDownloadedImage(localPath, state)
    } else {
        card.loadingView.setVisibility(View.GONE)
        card.setHasRenderingFailfully(true)
    }
}
