package audio

import app.audio.track.AudioTrackConfigHelper
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

/** The name shown for an audio track. */
object AudioTrackFormatter {

    /**
     * The track's title; else its language unless the configuration lists that language as
     * unusable (such as "unknown" or "und"); else "音轨" with the track's number counted from 1.
     */
    @JvmStatic
    fun format(info: AudioTrackInfo): String {
        val title = info.title
        if (!title.isNullOrBlank()) return title
        val language = info.language
        if (!language.isNullOrBlank() && !isErrorName(language)) return language
        return "音轨" + (info.index + 1)
    }

    private fun isErrorName(name: String): Boolean {
        val list = AudioTrackConfigHelper.getErrorNameList() ?: return false
        return list.split(';').any { it.isNotBlank() && it.trim().equals(name.trim(), ignoreCase = true) }
    }
}
