package textformat

import java.util.Locale

/** Text of the player's seek preview: play positions and durations. */
object ColorResources {

    /** A position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on; negative counts as 0. */
    @JvmStatic
    fun formatTime(millis: Int): String {
        val totalSeconds = if (millis < 0) 0 else millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.ROOT, "%02d:%02d", minutes, seconds)
        }
    }
}
