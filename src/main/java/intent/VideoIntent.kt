package intent

import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode

/** What the "more" panel's tiles, rows and switches send to MorePanelController. */
sealed class VideoIntent : com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent {
    data object Share : VideoIntent()

    data object Download : VideoIntent()

    /** Cast the video to a screen. */
    data object Cast : VideoIntent()

    /** Go on playing as audio in the float window. */
    data object Audio : VideoIntent()

    data object SendToPc : VideoIntent()

    data object Subtitle : VideoIntent()

    /** The audio track (language) row. */
    data object Language : VideoIntent()

    data object Anchor : VideoIntent()

    data object TimingExit : VideoIntent()

    data object ForwardStep : VideoIntent()

    data object PausePlay : VideoIntent()

    data object DownUpScroll : VideoIntent()

    data object MoreSetting : VideoIntent()

    data object Feedback : VideoIntent()

    data object LongPressClick : VideoIntent()

    data object SingleTapClick : VideoIntent()

    data object DoubleTapClick : VideoIntent()

    data object TouchClick : VideoIntent()

    data object FullscreenClick : VideoIntent()

    data object ColorWeaknessClick : VideoIntent()

    data class SetBackgroundPlay(val isSelected: Boolean) : VideoIntent()

    data class SetAutoSwipeUp(val isSelected: Boolean) : VideoIntent()

    /** 0 plays on, 1 loops the video, 2 plays it once. */
    data class SetPlayWay(val playWay: Int) : VideoIntent()

    data class SetScaleMode(val scale: VideoScaleMode) : VideoIntent()

    data class SetResizeMode(val screenSize: ResizeMode) : VideoIntent()
}
