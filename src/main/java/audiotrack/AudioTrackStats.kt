package audiotrack

import audio.AudioTrackFormatter
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

/** The statistics parameters that describe a video's audio tracks: how many there are and which one plays. */
object AudioTrackStats {

    @JvmStatic
    fun buildStatParams(tracks: List<AudioTrackInfo>?, current: AudioTrackInfo?): Map<String, String> {
        val params = HashMap<String, String>()
        params["audio_track_count"] = (tracks?.size ?: 0).toString()
        params["audio_track"] = if (current != null) AudioTrackFormatter.format(current) else "none"
        return params
    }
}
