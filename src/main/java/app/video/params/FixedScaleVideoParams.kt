/*
 * Parameters that autoplay and always resolve to FIT, whatever the video's size. The source and
 * type default to the AI chat values.
 */
package app.video.params

import com.alrivik.feature.video.constant.VideoConstant
import playback.CacheStatus
import playback.CacheStatusExtra

open class FixedScaleVideoParams(
    override val initScaleMode: VideoConstant.VideoScaleMode = VideoConstant.VideoScaleMode.FIT,
    override val playFrom: CacheStatusExtra = CacheStatusExtra.AI_CHAT,
    override val playType: CacheStatus = CacheStatus.AI_CHAT,
    override val startPosition: Int = 0
) : VideoPlayParams() {

    override val isAutoPlay: Boolean = true

    /**
     * Ignores both dimensions, and the result does not depend on the initScaleMode passed in.
     */
    override fun resolveScaleMode(videoWidth: Int, videoHeight: Int): VideoConstant.VideoScaleMode {
        return VideoConstant.VideoScaleMode.FIT
    }
}
