/*
 * Handles a create-download-task event by passing its resolution to the extend layer helper's
 * download view handling.
 */
package com.alrivik.feature.player.slidevideopage

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent

internal suspend fun onCreateDownloadTaskEffect(self: SlideVideoPage, effect: VideoEvent.CreateDownloadTaskEvent) {
    self.extendLayerHelper.handleDownloadView(effect.resolution)
    return
}
