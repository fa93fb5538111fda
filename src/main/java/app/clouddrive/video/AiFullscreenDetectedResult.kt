package app.clouddrive.video

/**
 * The AI fullscreen detection result of the cloud player under the name its reducers use; it is
 * [com.bririlin.kmp.kmp_clouddrive.video.AiFullscreenDetectedResult], which the player state holds.
 */
typealias AiFullscreenDetectedResult = com.bririlin.kmp.kmp_clouddrive.video.AiFullscreenDetectedResult
