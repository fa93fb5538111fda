package gesture

/**
 * Told which way the vertical (down/up) scroll gesture of the video player is set to work, when
 * the gesture panel's controller loads or changes the setting.
 */
interface ScrollWayListener {
    fun onScrollWayChanged(way: Int)
}
