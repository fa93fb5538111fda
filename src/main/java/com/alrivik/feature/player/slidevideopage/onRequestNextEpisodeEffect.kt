/*
 * Forwards a next-episode request event to the page, passing the event's autoSwitch flag
 * unchanged.
 */
package com.alrivik.feature.player.slidevideopage

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent

internal suspend fun onRequestNextEpisodeEffect(self: SlideVideoPage, effect: VideoEvent.RequestNextEpisodeEvent) {
    self.requestNextEpisode(effect.autoSwitch)
}
