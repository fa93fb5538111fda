/*
 * Turns play-speed actions into a new page state, changing only the play-speed part of the global
 * play settings. Each subclass is one action, and the shared reducer picks a branch by subtype and
 * derives the new play-speed state from the old one. The result is then copied back through the
 * global settings into the page state. The gesture goes from Idle to Pressing on a press, and on
 * finish it either locks or returns to Idle. Release sets it to Idle from any state.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.GlobalPlaySettingState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedGestureState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedState
import com.bririlin.kmp.kmp_clouddrive.video.model.UserPlaySpeedState

sealed class PlaySpeedActionReducer : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val appState = (state as CloudPlayerPageState)

        val beforeGlobal = appState.globalPlaySettingState
        val beforePlaySpeedState = beforeGlobal.playSpeedState

        val afterPlaySpeedState: PlaySpeedState = when (this) {

            is Release -> {
                // 释放手势
                beforePlaySpeedState.copy(
                    gesture = PlaySpeedGestureState.Idle
                )
            }
            is Select -> {
                // Picking the same speed as the long-press speed counts as a locked press, so the
                // selection resets to 100% and the gesture locks at that speed.
                if (speed.value == appState.longPressPlaySpeed.value) {
                    beforePlaySpeedState.copy(
                        user = UserPlaySpeedState.Selected(speed = PlaySpeed.SPEED_100),
                        gesture = PlaySpeedGestureState.Locked(speed)
                    )
                } else {
                    beforePlaySpeedState.copy(
                        user = UserPlaySpeedState.Selected(speed = speed),
                        gesture = PlaySpeedGestureState.Idle
                    )
                }
            }

            is BeginPress -> {
                val g = beforePlaySpeedState.gesture
                // A press only starts from Idle. While Pressing or Locked, the state is returned
                // as it is, so a second press cannot replace the held speed.
                if (g is PlaySpeedGestureState.Idle) {
                    beforePlaySpeedState.copy(
                        gesture = PlaySpeedGestureState.Pressing(speed)
                    )
                } else beforePlaySpeedState
            }

            is FinishPress -> {
                val g = beforePlaySpeedState.gesture
                // Finishing without an active press is ignored. Otherwise the locked speed is
                // taken from the Pressing state, because this action carries no speed.
                if (g !is PlaySpeedGestureState.Pressing) {
                    beforePlaySpeedState
                } else if (lock) {
                    // Lock the pressed speed and reset the selected speed to 100%
                    val afterUserPlaySpeedState = UserPlaySpeedState.Selected(speed = PlaySpeed.SPEED_100)
                    beforePlaySpeedState.copy(
                        user = afterUserPlaySpeedState,
                        gesture = PlaySpeedGestureState.Locked(g.speed)
                    )
                } else {
                    beforePlaySpeedState.copy(
                        gesture = PlaySpeedGestureState.Idle
                    )
                }
            }
        }

        // Both enclosing states are copied, so all other global settings and page fields stay as
        // they were.
        val afterGlobal = beforeGlobal.copy(
            playSpeedState = afterPlaySpeedState
        )

        return appState.copy(
            globalPlaySettingState = afterGlobal
        )
    }

    data class Select(val speed: PlaySpeed) : PlaySpeedActionReducer()
    data class BeginPress(val speed: PlaySpeed) : PlaySpeedActionReducer()
    data class FinishPress(
        /**
         * true: lock the pressed speed
         * false: return the gesture to idle
         */
        val lock: Boolean
    ) : PlaySpeedActionReducer()

    object Release : PlaySpeedActionReducer()


}
