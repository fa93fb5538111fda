package audiotrack

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

/** The statistics parameters of the audio track panel; see [AudioTrackStats]. */
object AudioTrackStat {
    @JvmStatic
    fun buildParams(tracks: List<AudioTrackInfo>?, current: AudioTrackInfo?): Map<String, String> =
        AudioTrackStats.buildStatParams(tracks, current)
}
