package audiostat

import audiotrack.AudioTrackStats
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

/** The statistics parameters of a video's audio tracks; see [AudioTrackStats]. */
object AudioTrackStatHelper {
    @JvmStatic
    fun buildAudioTrackStat(tracks: List<AudioTrackInfo>?, current: AudioTrackInfo?): Map<String, String> =
        AudioTrackStats.buildStatParams(tracks, current)
}
