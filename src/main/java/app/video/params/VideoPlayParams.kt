/*
 * Base playback parameters. The defaults give autoplay, FIT scaling, default source and type, no
 * start offset and "0" for disableSocketGroupLimit. Every property is open so subclasses can
 * override it.
 */
package app.video.params

import com.alrivik.feature.video.constant.VideoConstant
import playback.CacheStatus
import playback.CacheStatusExtra

open class VideoPlayParams(
    open val isAutoPlay: Boolean = true,
    open val initScaleMode: VideoConstant.VideoScaleMode = VideoConstant.VideoScaleMode.FIT,
    open val playFrom: CacheStatusExtra = CacheStatusExtra.DEFAULT,
    open val playType: CacheStatus = CacheStatus.DEFAULT,
    open val startPosition: Int = 0,
    open val disableSocketGroupLimit: String = "0"
) {
    /**
     * Returns FIT whatever the size. Subclasses override it to pick a mode from the dimensions.
     */
    open fun resolveScaleMode(videoWidth: Int, videoHeight: Int): VideoConstant.VideoScaleMode {
        return VideoConstant.VideoScaleMode.FIT
    }
}
