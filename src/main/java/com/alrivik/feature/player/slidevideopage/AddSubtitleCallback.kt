package com.alrivik.feature.player.slidevideopage

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent

/** The floating window's add-subtitle request: opens the page's subtitle panel. */
internal class AddSubtitleCallback(private val page: SlideVideoPage) : Runnable {
    override fun run() {
        page.viewModel.pageStore.postEffect(VideoEvent.ShowSubtitlePanelEvent)
    }
}
