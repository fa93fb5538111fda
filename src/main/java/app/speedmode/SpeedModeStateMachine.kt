/*
 * Keeps a scene's mode state and allows only the moves in a fixed table: IDLE to RUNNING, RUNNING
 * to COMPLETED or EXIT, and COMPLETED or EXIT back to IDLE. Each public call asks for a target
 * state. transitionTo checks the move under a lock, then runs onExit for the old state and onEnter
 * for the new one.
 */
package app.speedmode

import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.speedmode.CDSpeedModeScene
import com.alrivik.feature.clouddrive.speedmode.CDSpeedModeState

/**
 * 速度模式场景的状态机基类
 * 管理 IDLE → RUNNING → COMPLETED → IDLE 的状态转换
 */
abstract class SpeedModeStateMachine(private val scene: CDSpeedModeScene) {

    /**
     * Volatile so isActive, which reads without the lock, sees the latest state.
     */
    @Volatile
    private var state = CDSpeedModeState.IDLE

    private val transitions = mapOf(
        CDSpeedModeState.IDLE to setOf(CDSpeedModeState.RUNNING),
        CDSpeedModeState.RUNNING to setOf(CDSpeedModeState.COMPLETED, CDSpeedModeState.EXIT),
        CDSpeedModeState.COMPLETED to setOf(CDSpeedModeState.IDLE),
        CDSpeedModeState.EXIT to setOf(CDSpeedModeState.IDLE),
    )

    /**
     * The check and the update happen under one lock, and the hooks run inside it. For example,
     * toExit while IDLE logs a warning, returns false and runs no hook.
     */
    @Synchronized
    private fun transitionTo(target: CDSpeedModeState): Boolean {
        val allowed = transitions[state]
        if (allowed == null || target !in allowed) {
            ULog.w(TAG, "[${scene.tag}] invalid transition: $state -> $target")
            return false
        }
        val old = state
        // onExit runs while the field still holds the old state; onEnter runs after it holds the
        // target.
        onExit(old)
        state = target
        onEnter(target)
        ULog.i(TAG, "[${scene.tag}] $old -> $target")
        return true
    }

    open fun onEnter(state: CDSpeedModeState) {}
    open fun onExit(state: CDSpeedModeState) {}

    fun toRunning() = transitionTo(CDSpeedModeState.RUNNING)
    fun toExit() = transitionTo(CDSpeedModeState.EXIT)
    fun toIdle() = transitionTo(CDSpeedModeState.IDLE)
    fun isActive() = state.isActive

    companion object {
        private const val TAG = "CDSpeedModeStateMachine"
    }
}
