/*
 * Applies a resolution change in one copy, so the selected resolution, its trial timing state and
 * the pending smooth switch change together.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingSmoothSwitch
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 更新当前视频清晰度，按新清晰度名称重置试看计时状态，并清空待处理的平滑切换。
 *
 * @param resolution 新选中的清晰度，可为 `null`。
 * @param pendingSmoothSwitch 未被使用。
 */
internal class ResolutionReducer(
    private val resolution: Resolution?,
    pendingSmoothSwitch: PendingSmoothSwitch?,
) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val itemState = state as CloudPlayerItemState
        // A null resolution passes a null name to resetForSeries, and trialActive is passed as
        // false on every call.
        val trialState = itemState.resolutionTrialState
            .resetForSeries(resolution?.name, trialActive = false)
        return itemState.copy(
            resolutionTrialState = trialState,
            currentResolution = this.resolution,
            pendingSmoothSwitch = null,
        )
    }
}
