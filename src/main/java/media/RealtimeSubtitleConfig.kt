/*
 * Holds the chosen source language and display mode; the target language is derived on each read,
 * so it always follows the current source.
 */
package media

import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleDisplayMode

data class RealtimeSubtitleConfig(
    val language: String = "auto",
    val displayMode: RealtimeSubtitleDisplayMode = RealtimeSubtitleDisplayMode.TRANSLATE
) {
    /**
     * For the default "auto" this yields "cn", and only "cn" itself yields "en".
     */
    val targetLanguage: String get() = swapLanguage(language)

    companion object {
        // "cn" translates to "en"; anything else translates to "cn"
        fun swapLanguage(source: String): String = if (source == "cn") "en" else "cn"
    }
}
