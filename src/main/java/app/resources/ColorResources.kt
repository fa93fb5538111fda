package app.resources

/**
 * Timing of the player's center tips.
 */
object ColorResources {

    /** The delay, in milliseconds, before a switch tip (audio effect, play speed) is shown. */
    private const val TIPS_DELAY = 2500L

    @JvmStatic
    fun getTipsDelay(): Long = TIPS_DELAY
}
