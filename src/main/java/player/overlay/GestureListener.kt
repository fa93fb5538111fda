package player.overlay

/** Hears the playback speed chosen on the player's overlay (the speed menu or a gesture). */
interface GestureListener {
    fun onSpeedChanged(speed: Float)
}
