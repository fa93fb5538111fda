/*
 * Combines the item layout's play status, whether seek preview sprites exist and whether AI
 * highlight content is ready with the page's chapter-progress flag, then feeds each distinct
 * combination to a DragbarStatusCollector.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ai.highlight.HighlightContentState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 收集并聚合影响 Dragbar 状态的数据流
 */
internal class DragbarStatusCollectTask(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val player: CDMediaPlayer
) {
    suspend fun run() {
        // Collection restarts on each resume and is cancelled once the lifecycle drops below
        // RESUMED, so run keeps suspending until the lifecycle is destroyed.
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            combine(
                layout.itemStore.state
                    .map {
                        // The middle flag is true only for a non-empty sprite list; a null
                        // playInfo or preview yields false.
                        Triple(
                            it.playStatus,
                            it.playInfo?.seekPreviewData?.previewSpriteInfoList.isNullOrEmpty().not(),
                            it.aiHighlightState.contentState is HighlightContentState.ReadyContent
                        )
                    },
                player.pageStore.state
                    .map {
                        it.showAIHighlightChapterProgress
                    }
            ) { pack, showAIHighlightChapterProgress ->
                pack to showAIHighlightChapterProgress
            }.distinctUntilChanged().collect(DragbarStatusCollector(layout, this))
        }
    }
}
