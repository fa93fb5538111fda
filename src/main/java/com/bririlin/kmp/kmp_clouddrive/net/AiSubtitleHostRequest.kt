package com.bririlin.kmp.kmp_clouddrive.net

import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate

/**
 * Requests to the video AI subtitle host: the host the app gives for the current environment
 * (CloudDriveHelper.Env.videoAiSubtitleApiHost, handed over by the player host's getPlayUrl), with
 * the drive's common headers and parameters.
 */
internal object AiSubtitleHostRequest : CloudDriveBaseRequest() {
    override fun getBaseUrl(): String {
        return VideoServiceDelegate.getPlayUrl()
    }
}
