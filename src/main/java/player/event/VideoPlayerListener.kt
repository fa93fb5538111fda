package player.event

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode

/**
 * Every callback has an empty default body, so an implementer overrides only the state it tracks.
 * Calls to callbacks it does not override are silently ignored.
 */
interface VideoPlayerListener {
    fun setPlaying(value: Boolean) {}
    fun setPrepared(value: Boolean) {}
    fun setBuffering(value: Boolean) {}
    fun setSeeking(value: Boolean) {}
    fun setCompleted(value: Boolean) {}
    fun setProgress(value: Int) {}
    fun setControlsVisible(value: Boolean) {}
    fun setLocked(value: Boolean) {}
    fun setMuted(value: Boolean) {}
    fun setSubtitleEnabled(value: Boolean) {}
    fun setRepeat(value: Boolean) {}
    fun setLooping(value: Boolean) {}
    fun setAutoPlay(value: Boolean) {}
    fun setFullscreen(value: Boolean) {}
    fun setVolume(value: Int) {}
    fun setPlaySpeed(playSpeed: PlaySpeed) {}
    fun setResizeMode(value: ResizeMode) {}

    fun setScaleMode(value: VideoScaleMode) {}
    fun setTitle(value: String) {}
    fun setCoverUrl(value: String) {}
    fun setVideoVisible(value: Boolean) {}
    fun setErrorVisible(value: Boolean) {}
    fun showToast(text: String) {}
    fun showMessage(showText: String) {}
    fun setVideoSize(width: Int, height: Int) {}
    /**
     * A null track is passed through as is, so implementers must handle it.
     */
    fun setAudioTrack(track: AudioTrackInfo?) {}
    fun setLoading(loading: Boolean) {}
    fun setLandscape(value: Boolean) {}
    fun setPlayPauseStatus(paused: Boolean) {}
    fun setIsUsingDolbyResolution(value: Boolean) {}
    fun setTimingExitOn(value: Boolean) {}
    /** The text of the auto play (timing exit) status, e.g. a count down. */
    fun onStatusText(text: String) {}
    fun setMorePanelEnabled(value: Boolean) {}
    /** The more panel was shown once more: count it for the background-play "new" tag. */
    fun updateBgPlayNewTag() {}
    /** The ids of the function entries the more panel shows. */
    fun setFunctionItems(items: Set<String>) {}
    fun setScaleVisible(visible: Boolean) {}
    fun setSubtitleVisible(visible: Boolean) {}
    fun setScreenSizeVisible(visible: Boolean) {}
    fun setPausePlayVisible(visible: Boolean) {}
    fun setSlideUpDownVisible(visible: Boolean) {}
    fun setStepLengthVisible(visible: Boolean) {}
    /** The more panel's entries were all set: rebuild its list; [showAudioTrack] tells whether the audio track entry shows. */
    fun refreshItems(showAudioTrack: Boolean) {}
    fun setPlayWayVisible(visible: Boolean) {}
    fun setErrorMessage(text: String) {}
    fun setVideoUrl(value: String) {}
}
