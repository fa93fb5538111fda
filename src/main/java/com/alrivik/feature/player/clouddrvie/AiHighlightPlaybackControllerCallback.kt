/*
 * Implements the () -> Unit function type, so an instance can be passed anywhere a plain lambda
 * callback is accepted.
 */
package com.alrivik.feature.player.clouddrvie

/**
 * AiHighlightPlaybackController 的完成回调：只做一件事，转发到外层的 onFilteredPlaybackCompleted()。
 */
internal class AiHighlightPlaybackControllerCallback(
    private val receiver: CDMediaPlayer.MediaPlayerItemLayout,
) : () -> Unit {
    override fun invoke() {
        receiver.onFilteredPlaybackCompleted()
    }
}
