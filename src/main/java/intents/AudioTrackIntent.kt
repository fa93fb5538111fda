package intents

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

/** What the audio-track panel sends to its intent handler. */
sealed class AudioTrackIntent : VideoIntent {

    /** An audio track was picked. */
    data class Select(val audioTrack: AudioTrackInfo) : AudioTrackIntent()
}
