/*
 * Parameters for series playback that never autoplay and pick cropping for tall videos.
 */
package app.video.params

import com.alrivik.feature.video.constant.VideoConstant
import playback.CacheStatus
import playback.CacheStatusExtra

open class CroppingVideoParams(
    override val initScaleMode: VideoConstant.VideoScaleMode = VideoConstant.VideoScaleMode.FIT_WITH_CROPPING,
    override val playFrom: CacheStatusExtra = CacheStatusExtra.MINI_SERIES,
    override val playType: CacheStatus = CacheStatus.SERIES_ENTRY,
    override val startPosition: Int = 0,
    override val disableSocketGroupLimit: String = "0"
) : VideoPlayParams() {

    override val isAutoPlay: Boolean
        get() = false

    override fun resolveScaleMode(videoWidth: Int, videoHeight: Int): VideoConstant.VideoScaleMode {
        // Crops only when height is more than 1.2 times width. For 100×130, 120 < 130 gives
        // FIT_WITH_CROPPING. For 100×110, 120 is not below 110, so the result is FIT.
        if (videoWidth * 1.2f < videoHeight) {
            return VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
        }
        return VideoConstant.VideoScaleMode.FIT
    }
}
