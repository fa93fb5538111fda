package player.cms

/**
 * The player's time labels, from milliseconds: "mm:ss", or "hh:mm:ss" from one hour up or when the
 * caller asks for the hour part (so a position matches a total of an hour or more). Negative
 * values show as zero.
 */
object TimeFormatter {

    private const val HOUR_MS = 3_600_000L

    /** A total length: "mm:ss" below an hour, "hh:mm:ss" from an hour up. */
    @JvmStatic
    fun formatDuration(durationMs: Long): String = formatTime(durationMs, durationMs >= HOUR_MS)

    @JvmStatic
    fun formatDuration(durationMs: Int): String = formatDuration(durationMs.toLong())

    /** [timeMs] as "mm:ss", or "hh:mm:ss" when [showHour] is set or it reaches an hour. */
    @JvmStatic
    fun formatTime(timeMs: Long, showHour: Boolean): String {
        val totalSec = timeMs.coerceAtLeast(0L) / 1000L
        val h = totalSec / 3600
        val m = totalSec / 60 % 60
        val s = totalSec % 60
        return if (showHour || h > 0) {
            "${pad(h)}:${pad(m)}:${pad(s)}"
        } else {
            "${pad(m)}:${pad(s)}"
        }
    }

    /** The current position, in the same form as a total that [showHour] describes. */
    @JvmStatic
    fun formatPosition(positionMs: Int, showHour: Boolean): String = formatTime(positionMs.toLong(), showHour)

    private fun pad(value: Long): String = if (value < 10) "0$value" else value.toString()
}
