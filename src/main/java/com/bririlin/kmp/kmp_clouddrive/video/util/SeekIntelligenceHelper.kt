package com.bririlin.kmp.kmp_clouddrive.video.util

/**
 * Remembers how the user seeks in the current video, for the seek statistics: the positions
 * passed while seeking (progress), the finished seeks (history, start and end time of each) and
 * the latest one. Times in the history are display strings such as "01:02:03".
 */
object SeekIntelligenceHelper {

    /** One seek: the file, its title, and the display times it started and ended at. */
    data class SeekInfo(
        val fileId: String?,
        val title: String?,
        val startTime: String,
        val endTime: String? = null,
    )

    private const val MAX_HISTORY = 20
    private const val MAX_PROGRESS = 50

    private val lock = Any()
    private val seekHistory = ArrayDeque<SeekInfo>()
    private val positions = ArrayDeque<Long>()

    /** Records a position the player passed while seeking, in milliseconds. */
    fun updatePosition(position: Long) {
        synchronized(lock) {
            if (positions.lastOrNull() == position) return
            positions.addLast(position)
            while (positions.size > MAX_PROGRESS) positions.removeFirst()
        }
    }

    /** The same as [updatePosition], for the seek bar's drag. */
    fun updateSeekPosition(position: Long) = updatePosition(position)

    /** Adds a finished seek to the history; null (no seek was started) adds nothing. */
    fun sync(info: SeekInfo?) {
        info ?: return
        synchronized(lock) {
            seekHistory.addLast(info)
            while (seekHistory.size > MAX_HISTORY) seekHistory.removeFirst()
        }
    }

    /** The finished seeks, oldest first, as "start-end" pairs joined by commas. */
    fun history(): String = synchronized(lock) {
        seekHistory.joinToString(",") { "${it.startTime}-${it.endTime.orEmpty()}" }
    }

    /** The positions passed while seeking, as display times joined by commas. */
    fun progress(): String = synchronized(lock) {
        positions.joinToString(",") { seekHintFromLong(it) }
    }

    fun latestSeekInfo(): SeekInfo? = synchronized(lock) { seekHistory.lastOrNull() }

    /** Forgets the positions passed; the finished seeks stay. */
    fun reset() {
        synchronized(lock) { positions.clear() }
    }

    /** Forgets everything, when the player goes away. */
    fun release() {
        synchronized(lock) {
            positions.clear()
            seekHistory.clear()
        }
    }

    /** A position in milliseconds as "mm:ss", or "h:mm:ss" past an hour; null gives "00:00". */
    @JvmStatic
    fun seekHintFromLong(positionMs: Long?): String {
        val totalSeconds = ((positionMs ?: 0L).coerceAtLeast(0L)) / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            "%d:%02d:%02d".format(hours, minutes, seconds)
        } else {
            "%02d:%02d".format(minutes, seconds)
        }
    }

    /** A "mm:ss" or "h:mm:ss" time back in milliseconds; anything else gives 0. */
    @JvmStatic
    fun seekHintFromString(text: String?): Long {
        val parts = text?.trim()?.split(':')?.map { it.toLongOrNull() ?: return 0L } ?: return 0L
        val seconds = when (parts.size) {
            1 -> parts[0]
            2 -> parts[0] * 60 + parts[1]
            3 -> parts[0] * 3600 + parts[1] * 60 + parts[2]
            else -> return 0L
        }
        return seconds * 1000
    }

    @JvmStatic
    fun mapLong(positionMs: Long?): String = seekHintFromLong(positionMs)

    @JvmStatic
    fun mapString(text: String?): Long = seekHintFromString(text)
}
