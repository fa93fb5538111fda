/*
 * Builds a SmartSelectedStream from the four constructor values and matches it against the current
 * play info's video list. It reports a statistic, then dispatches the smart quality state marked
 * enabled with this stream, followed by the matched resolution. When the earlier origin was
 * SmoothFail, it also emits a smooth switch effect.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.clouddrive.video.CloudPlayerItemActions.SwitchResolutionAction
import video.player.reducer.SelectedResolutionAction
import video.player.reducer.SetSmartQualityAction

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartSelectedStream
import com.bririlin.kmp.kmp_clouddrive.video.model.toStatStr
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil

/**
 * 智能画质选择 Middleware
 *
 *   1. 根据选中的流匹配对应分辨率
 *   2. 上报去向统计
 *   3. 更新 SmartQualityState 并派发选中的分辨率
 *   4. 若来源为 SmoothFail，则以平滑方式切换分辨率
 */
class SmartQualitySelectMiddleware(
    private val id: String,
    private val quality: String,
    private val cacheKey: String,
    private val url: String,
) : ActionMiddleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val stream = SmartSelectedStream(
            id = id,
            qualityId = quality,
            cacheKey = cacheKey,
            url = url
        )

        val currentSmartState = store.state.value.smartQualityState
        // This is null unless the status is Enabled, and then the statistic gets an empty origin
        // and no smooth switch follows. It is read before the dispatch below replaces the status.
        val switchFrom = (currentSmartState.status as? SmartQualityStatus.Enabled)?.switchFrom

        val newResolution = SmartStreamUtil.matchResolution(store.state.value.playInfo?.videoList, stream)

        // 上报去向统计
        reportSmartStat(store, switchFrom?.toStatStr() ?: "", newResolution)

        // 构建新的智能画质状态并更新 Store
        store.dispatch(SetSmartQualityAction(
            currentSmartState.copy(
                status = SmartQualityStatus.Enabled(enableStatus = SmartQualityStatus.EnableStatus.ENABLED),
                changedStream = stream
            )
        ))
        // newResolution may be null here; only the effect below falls back to DEFAULT_RESOLUTION.
        store.dispatch(SelectedResolutionAction(newResolution))

        // SmoothFail 时以平滑方式切换分辨率，未匹配到分辨率则使用默认分辨率
        if (switchFrom == SmartQualityStatus.SwitchFrom.SmoothFail) {
            store.emitEffect(
                SwitchResolutionAction(
                    newResolution ?: SmartQualityState.DEFAULT_RESOLUTION,
                    isSmooth = true
                )
            )
        }
    }
}
