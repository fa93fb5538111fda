package com.alrivik.feature.aiagenttask

/**
 * Told when the AI task float panel folds to a screen edge (true, a manual fold) or is opened out
 * again by the user (false).
 */
interface AiTaskMainEntryOpenedDelegate {
    fun onStagEdgeStatusChanged(isOnStagEdge: Boolean)
}
