/*
 * Decides whether a resolution trial may start, and sends the start action to the player item
 * store. Every check reads the current snapshot in stateFlow.value. findResolution picks the
 * target entry, and both canUseTrial and startTrial build on it. shouldShowTrialEntry covers the
 * pending case using the rights record, the trial count, the frequency limit and expiry.
 */
package trial

import app.audio.trial.ResolutionTrialState
import app.audio.trial.RightsTrialItem
import app.audio.trial.TrialPayload
import app.audio.trial.TrialStatus
import app.cms3.ServerTimeUtils

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.isStudyActivityTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.trial.model.TrialStartSource
import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.ResolutionTrialAction

import frequency.limit.FrequencyLimiter
import frequency.limit.RightsTrial

import logging.LogLevel2

import trial.policy.RightPolicy

/**
 * 清晰度试用入口判断与试用启动。
 */
object TrialLauncher {

    /**
     * 纯判断：当前是否应展示清晰度试用入口（不做任何 Store 副作用）。
     */
    fun shouldShowTrialEntry(itemStore: Store<CloudPlayerItemState>): Boolean {
        val state = itemStore.stateFlow.value.resolutionTrialState
        if (state.status !is TrialStatus.Pending) {
            return false
        }
        // When no rights record is found, a default RightsTrialItem is passed, so the policy check
        // still runs instead of stopping on null.
        val rightsTrialItem = RightsTrial.findRight(state.type, state.rightKey)
            ?: RightsTrialItem()
        return RightPolicy.RightChecker.isPlayableItem(
            rightsTrialItem,
            state.trialCount,
            FrequencyLimiter.isNeverExpire(state.type),
            isTrialExpired(state)
        )
    }

    /** 待开始状态携带过期标记，或当前时间已超过试用过期时间 */
    private fun isTrialExpired(state: ResolutionTrialState): Boolean {
        val status = state.status
        // An expired payload on a pending status counts as expired whatever the time.
        if (status is TrialStatus.Pending && status.payload is TrialPayload.Expired) {
            return true
        }
        val expireTime = state.vipExpiredAt
        // An expiry of zero or less, or a server time that is not positive, means no time-based
        // expiry; e.g. expiry 1000 with now 1500 gives true.
        if (expireTime > 0L) {
            val now = ServerTimeUtils.getServerTime()
            if (now > 0L && now > expireTime) {
                return true
            }
        }
        return false
    }

    /**
     * 试用是否可以使用：
     * - 学习活动试用权益：非投屏且通过权益校验时可用
     * - 试用状态为 Passed：直接可用
     * - 其余：按试用入口的展示条件判断
     */
    fun canUseTrial(itemStore: Store<CloudPlayerItemState>, resolution: Resolution?): Boolean {
        val trialResolution = findResolution(itemStore, resolution)
            ?: return false
        // Study activity rights skip the status checks: they are refused while projecting and
        // otherwise go to the policy check.
        if (isStudyActivityTrialRight(trialResolution.right)) {
            return !itemStore.stateFlow.value.projection.isProjection &&
                RightPolicy.RightChecker.checkResolutionTrial(trialResolution, true)
        }
        if (itemStore.stateFlow.value.resolutionTrialState.status is TrialStatus.Passed) {
            return true
        }
        return shouldShowTrialEntry(itemStore)
    }

    /**
     * 确定用于本次试用的清晰度对象。
     *
     * - 外部显式传入（点卡片）：直接使用
     * - 未传入（点入口/底部开始试用）：优先从 play info 的 video list 按 right 查找学习活动试用项，
     *   否则查找试用权益项或与 trial state 记录同名的清晰度
     */
    fun findResolution(
        itemStore: Store<CloudPlayerItemState>,
        resolution: Resolution?
    ): Resolution? {
        val trialState = itemStore.stateFlow.value.resolutionTrialState
        // Lookup order is the caller's entry, then a study activity entry whose right equals the
        // stored rightKey, then the first entry that has any trial right or the stored name; if
        // none exists, the result is null.
        val targetResolution = resolution
            ?: itemStore.stateFlow.value.playInfo?.videoList?.firstOrNull {
                isStudyActivityTrialRight(it.right) && it.right == trialState.rightKey
            }
                ?: (itemStore.stateFlow.value.playInfo?.videoList?.firstOrNull {
                    isTrialRight(it.right) ||
                        (trialState.resolutionName.isNotEmpty() && it.name == trialState.resolutionName)
                }
                    ?: return null)
        if (isTrialRight(targetResolution.right)) {
            // A study activity right that is already used, with the same name and key, is not
            // offered again.
            if (isStudyActivityTrialRight(targetResolution.right) &&
                trialState.status is TrialStatus.Used &&
                targetResolution.name == trialState.resolutionName &&
                targetResolution.right == trialState.rightKey
            ) {
                return null
            }
            return targetResolution
        }
        // An entry without a trial right qualifies only while the trial is pending, its name
        // matches the stored name and the stored key is a trial right. The returned copy carries
        // that key as its right, and the list entry is left unchanged.
        if (trialState.status !is TrialStatus.Pending) {
            return null
        }
        if (trialState.resolutionName.isEmpty() || targetResolution.name != trialState.resolutionName) {
            return null
        }
        if (!isTrialRight(trialState.rightKey)) {
            return null
        }
        return targetResolution.copy(right = trialState.rightKey)
    }

    /**
     * 启动试用。
     */
    fun startTrial(itemStore: Store<CloudPlayerItemState>, resolution: Resolution?) {
        // Nothing is dispatched when no trial entry is found; otherwise the store receives the
        // resolved entry, which may be a copy holding the trial right, marked as a manual start.
        val trialResolution = findResolution(itemStore, resolution)
        if (trialResolution == null) {
            LogLevel2.DEBUG.d("TrialLauncher", "start trial skipped: no trial resolution in play info")
            return
        }
        itemStore.dispatch(
            ResolutionTrialAction.Start(
                resolution = trialResolution,
                source = TrialStartSource.MANUAL
            )
        )
    }
}
