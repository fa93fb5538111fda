package com.alrivik.feature.homepage.dualmode

/**
 * Told by [DualModeStateManager] when the home page enters or leaves dual mode (search and AI chat
 * side by side) and when the mode switches, with the reason. Every method has a default, so a
 * listener overrides only what it needs: entering is also reported as [onDualModeShow], and a
 * switch as [onDualModeReasonChanged].
 */
interface DualModeListener {

    fun onEnterDualMode() {
        onDualModeShow()
    }

    fun onExitDualMode() {
    }

    /** [mode]: 1 dual, 0 normal; [reason]: what caused the switch (e.g. "cache"). */
    fun onModeChanged(mode: Int, reason: String) {
        onDualModeReasonChanged(mode, reason)
    }

    fun onDualModeShow() {
    }

    fun onDualModeReasonChanged(mode: Int, reason: String) {
    }
}
