package inputstat

import logging.AiLog

/**
 * Told each time the user types into the search bar (non-empty text). The tree names no stat event
 * for it, so each input is written to the log only.
 */
object InputTracker {

    fun onInput() {
        AiLog.d("InputTracker", "search bar input")
    }
}
