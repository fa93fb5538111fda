package audiotrack

import app.audio.track.AudioTrackConfigHelper

/** Whether the player offers the choice between a video's audio tracks (a configuration switch). */
object AudioTrackSupport {
    @JvmStatic
    fun isSupported(): Boolean = AudioTrackConfigHelper.isShowEntry()
}
