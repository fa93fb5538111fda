package audiotrack

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

/** The list of a video's audio tracks in the player's track panel. */
class AudioTrackAdapter private constructor() {

    /** Told when the user picks a track: where the pick came from, the track, and whether to switch even if it is current. */
    interface OnItemClickListener {
        fun onAudioTrackSelected(from: Int, track: AudioTrackInfo, force: Boolean)
    }
}
