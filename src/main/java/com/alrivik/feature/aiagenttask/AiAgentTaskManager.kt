package com.alrivik.feature.aiagenttask

import com.alrivik.feature.aiagenttask.net.Counter

/**
 * Holds the AI task state shared by the float panels and the stats. The tree names no remote
 * source for the task summary, so the counter stays absent until set.
 */
object AiAgentTaskManager {

    /** The latest task counts; null until a summary has been received. */
    @Volatile
    private var taskCounter: Counter? = null

    /** Whether the user closed the home task panel. */
    @Volatile
    var isHomePanelClosed = false
        private set

    @JvmStatic
    fun getTaskCounter(): Counter? {
        return taskCounter
    }

    /** The user closed the home page's task panel. */
    @JvmStatic
    fun onPanelClosed() {
        isHomePanelClosed = true
    }
}
