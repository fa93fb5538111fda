package swipe

/**
 * Decides how a sideways swipe on the chat window ends. The window reports the swipe's progress
 * as the share of the window still covered: 1 when the swipe starts, smaller as the content is
 * dragged away (the chat view passes values down to 0.05). On release it asks [finishWithExit]
 * (swipe-exit: close and leave the chat) and then [finishSwipe] (close the window). A release
 * without a started swipe, or of a swipe that never moved and was not flung, closes nothing.
 */
object ChatGestureEngine {

    /** At or below this progress a released swipe closes the window. */
    private const val CLOSE_PROGRESS = 0.5f

    /** At or below this progress a released swipe leaves the chat. */
    private const val EXIT_PROGRESS = 0.2f

    /** A release at least this fast (px/s, towards closing) closes the window wherever it is. */
    private const val CLOSE_VELOCITY = 1500

    /** A release at least this fast (px/s, towards closing) leaves the chat. */
    private const val EXIT_VELOCITY = 3000

    @Volatile
    private var swiping = false

    @Volatile
    private var moved = false

    fun onSwipeStart() {
        swiping = true
        moved = false
    }

    fun onSwipeProgress(progress: Float) {
        if (swiping && progress < 1f) moved = true
    }

    /** True when the swipe went nearly all the way or was flung hard; ends the swipe then. */
    fun finishWithExit(progress: Float, velocity: Int): Boolean {
        if (!swiping) return false
        val exit = (moved && progress <= EXIT_PROGRESS) || velocity >= EXIT_VELOCITY
        if (exit) swiping = false
        return exit
    }

    /** True when the swipe passed half way or was flung; ends the swipe either way. */
    fun finishSwipe(progress: Float, velocity: Int): Boolean {
        if (!swiping) return false
        swiping = false
        return (moved && progress <= CLOSE_PROGRESS) || velocity >= CLOSE_VELOCITY
    }
}
