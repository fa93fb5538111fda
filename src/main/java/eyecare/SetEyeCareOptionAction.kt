/*
 * Applies a chosen viewing-duration reminder option: it stores the option with the current time
 * and restarts the page's count from zero.
 */
package eyecare

import app.display.ReminderOption
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import video.eyecare.EyeCareLocalStore

/**
 * 护眼面板选择观看时长提醒的档位：保存档位并从现在重新计时（累计时长清零），页面状态同步。
 */
class SetEyeCareOptionAction(private val option: ReminderOption) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // One clock read serves both the store and lastCountedAtMs, so they agree. An option
        // picked at time T leaves accumulatedMs 0 and lastCountedAtMs T.
        val nowMs = System.currentTimeMillis()
        EyeCareLocalStore.updateViewingDuration(option, nowMs)
        val eyeCare = state.eyeCareState
        return state.copy(
            eyeCareState = eyeCare.copy(
                viewingDurationReminderState = eyeCare.viewingDurationReminderState.copy(
                    option = option,
                    accumulatedMs = 0L,
                    lastCountedAtMs = nowMs,
                )
            )
        )
    }
}
