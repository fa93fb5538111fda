/*
 * Reducer on the cloud player page state that replaces one nested value, reached through two
 * levels of data-class copy.
 */
package action

import app.display.ViewingDurationReminderState
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 写入观看时长提醒的状态（选项、计时状态、累计时长与拦截状态），其余护眼状态不变。
 */
class ViewingDurationReminderUpdate(
    private val reminder: ViewingDurationReminderState,
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The reminder is replaced whole, not merged, so each of its fields comes from the
        // constructor's value.
        return state.copy(
            eyeCareState = state.eyeCareState.copy(viewingDurationReminderState = reminder)
        )
    }
}
