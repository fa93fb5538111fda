package gesture

/**
 * Told which way of pausing playback (single or double tap) is chosen, when the gesture panel's
 * controller loads or changes the setting.
 */
interface AiFullscreenDetectedResult {
    fun onPausePlayWaySelected(way: Int)
}
