package albumstat

/**
 * Remembers which entry last opened the album or file picker ("full_album", "ai_tool", ...) and
 * when, so the upload statistics of the picked files can name their source and start time.
 */
object ClickTracker {

    @Volatile
    private var lastSource: String = ""

    @Volatile
    private var lastClickTime: Long = 0L

    /** The time (ms since the epoch) of the last tracked click; now if nothing was tracked yet. */
    val timestamp: Long
        get() = if (lastClickTime > 0L) lastClickTime else System.currentTimeMillis()

    /** The picker was opened from [source]. */
    @JvmStatic
    fun track(source: String) {
        lastSource = source
        lastClickTime = System.currentTimeMillis()
    }

    /** Same as [track]. */
    @JvmStatic
    fun trackClick(source: String) = track(source)

    /** The entry that last opened the picker; "" if none. */
    @JvmStatic
    fun sourceName(): String = lastSource
}
