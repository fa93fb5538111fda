/*
 * Defaults for novel video playback: no autoplay, FIT at start, novel source and type, and
 * disableSocketGroupLimit "1" rather than the base "0".
 */
package app.video.params

import com.alrivik.feature.video.constant.VideoConstant
import playback.CacheStatus
import playback.CacheStatusExtra

open class NovelVideoParams(
    override val isAutoPlay: Boolean = false,
    override val initScaleMode: VideoConstant.VideoScaleMode = VideoConstant.VideoScaleMode.FIT,
    override val playFrom: CacheStatusExtra = CacheStatusExtra.NOVEL_VIDEO,
    override val playType: CacheStatus = CacheStatus.NOVEL_VIDEO,
    override val startPosition: Int = 0,
    override val disableSocketGroupLimit: String = "1"
) : VideoPlayParams() {

    override fun resolveScaleMode(videoWidth: Int, videoHeight: Int): VideoConstant.VideoScaleMode {

        // Uses the same 1.2 threshold as CroppingVideoParams. For 200×250, 240 < 250, so the video
        // is cropped. For 200×240, 240 is not below 240, so it stays FIT.
        if (videoWidth * 1.2f < videoHeight) {
            return VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
        }
        return VideoConstant.VideoScaleMode.FIT
    }
}
