package slider

import listener.AiFullscreenDetectedResult

/**
 * Speed-level listener of the play speed slider, in the slider's own terms: a gesture starts
 * (where a locked slider offers the unlock), the level moves (user moves preview the speed, set
 * levels do not), and the gesture ends on the chosen level.
 */
interface SpeedChangeListener : AiFullscreenDetectedResult {

    /** The gesture ended on [level]. */
    fun onSpeedChanged(level: Int)

    /** A gesture starts on the slider at [level]; listeners check whether the speed is locked. */
    fun onSpeedLocked(level: Int)

    /** The level moved to [level]; [isUser] is true for a user's move. */
    fun onSpeedPreview(level: Int, isUser: Boolean)

    override fun onLevelChangeStart(level: Int) = onSpeedLocked(level)

    override fun onLevelChanged(level: Int, fromUser: Boolean) = onSpeedPreview(level, fromUser)

    override fun onLevelChangeEnd(level: Int) = onSpeedChanged(level)
}
