/*
 * Passes each non-null video info derived from the item store's state to setVideoInfo.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FullScreenManipulator.initData5() {
    // Collection stops when the lifecycle drops below RESUMED and starts again on each resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        videoInfoFlow(itemStore.stateFlow()).collect { videoInfo: VideoInfo? ->
            videoInfo?.let {
                setVideoInfo(
                    videoInfo
                )
            }
        }
    }
}
