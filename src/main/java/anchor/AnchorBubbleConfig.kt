package anchor

/**
 * The set-anchor (skip opening/ending) bubble of the full-screen player: how long it stays before
 * it dismisses itself. The tree names no remote key for it, so the bubble uses a fixed duration.
 */
object AnchorBubbleConfig {
    private const val SHOW_DURATION_MS = 5_000L

    @JvmStatic
    fun getShowDuration(): Long = SHOW_DURATION_MS
}
