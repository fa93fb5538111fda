/*
 * Immutable record of which overlay sources are showing on the player; updateSource returns a new
 * copy with the source added or removed, and hasSources stays true while any remains. Being a set,
 * a source shown twice is kept once.
 */
package app.clouddrive.player

import com.bririlin.kmp.kmp_clouddrive.video.overlay.PlayerOverlaySource

data class PlayerOverlayState(
    private val showingSources: Set<PlayerOverlaySource> = emptySet()
) {
    fun hasSources(): Boolean = showingSources.isNotEmpty()

    fun updateSource(source: PlayerOverlaySource, showing: Boolean): PlayerOverlayState {
        val updated = if (showing) {
            showingSources + source
        } else {
            showingSources - source
        }
        return copy(showingSources = updated)
    }
}
