package listener

/** Hears the player's progress: the current position and the total duration (ms). */
interface LifecycleListener {
    fun onProgressChanged(currentPosition: Long, totalDuration: Long)
}
