/*
 * Hands the layout an expiry time together with a ResolutionTrialExpiredTask built for that same
 * time and layout.
 */
package com.alrivik.feature.player.clouddrvie

/**
 * 权益到期时间监听
 */
internal class RightExpiryAwaiter(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout
) {
    suspend operator fun invoke(time: Long) {
        layout.awaitExpiry(
            time,
            ResolutionTrialExpiredTask(
                time,
                layout
            )
        )
    }
}
