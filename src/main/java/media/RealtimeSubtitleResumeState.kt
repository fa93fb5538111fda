/*
 * Keeps a saved subtitle config, which is returned only when the caller passes enabled as true.
 */
package media

data class RealtimeSubtitleResumeState(
    val config: RealtimeSubtitleConfig? = null
) {
    fun getConfigIfEnabled(enabled: Boolean): RealtimeSubtitleConfig? {
        return if (enabled) config else null
    }
}
