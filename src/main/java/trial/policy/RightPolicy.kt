/*
 * Decides whether a rights-trial item or a video resolution can be tried. It combines config
 * looked up through RightsTrial, counts from FrequencyLimiter and the right's expiry time. The
 * sealed states are the results of resolveTrialState. checkResolutionTrial checks the right,
 * purchase, expiry and server time before asking resolveTrialState, and accepts only TrialState.
 * Items for which RightsTrial.isMode2 holds skip the remaining-count checks.
 */
package trial.policy

import app.audio.trial.RightsTrialItem
import app.audio.trial.TrialStatus
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.RightDetail
import com.bririlin.kmp.kmp_clouddrive.video.model.isStudyActivityTrialRight
import frequency.limit.FrequencyLimiter
import frequency.limit.RightsTrial

sealed interface RightPolicy {
    /** 可试用 */
    object TrialState : RightPolicy
    /** 无剩余次数 */
    object ExpiredState : RightPolicy
    /** 权益未命中 */
    object UnknownState : RightPolicy
    /** 不受次数限制 */
    object ExemptState : RightPolicy

    companion object RightChecker {
        /**
         * 已开始试用且 key 与当前不同时，按试用模式判定
         */
        fun isTrialEligible(stage: TrialStatus, currentKey: String?, trialMode: String): Boolean {
            // Only a started trial whose key differs from currentKey can qualify, and then only in
            // mode 2; every other stage gives false.
            if (stage is TrialStatus.Started && currentKey != stage.key) return RightsTrial.isMode2(trialMode)
            return false
        }

        /**
         * 判定该item是否允许播放
         *
         * @param item 权益配置
         * @param remainingCount 剩余次数
         */
        fun isPlayableItem(
            item: RightsTrialItem,
            remainingCount: Int,
            excluded: Boolean,
            openManually: Boolean,
        ): Boolean {
            // Exclusion and manual opening reject the item before mode or count are looked at.
            if (excluded) return false
            if (openManually) return false

            // Mode 2 items play regardless of remaining count or purchase requirement.
            if (RightsTrial.isMode2(item.trialMode)) return true
            if (remainingCount <= 0) return false
            return !requiresPurchase(item)
        }

        /**
         * 清晰度试用判断
         *
         * @param resolution 清晰度信息
         * @param checkPending 是否检测「需购买」情形
         * @return 是否可试用
         */
        fun checkResolutionTrial(
            resolution: Resolution,
            checkPending: Boolean
        ): Boolean {
            val right = resolution.right.orEmpty()
            // A resolution whose right fails isStudyActivityTrialRight, or has no config, is never
            // trialable.
            if (!isStudyActivityTrialRight(right)) return false

            val item = RightsTrial.findRight("resolution", right) ?: return false
            if (checkPending && requiresPurchase(item)) return false
            val rightDetail = resolution.rightDetail
            // A right whose expiry time has already passed cannot be tried.
            if (isRightActive(rightDetail)) return false

            // In mode 2 with server trial time, the server must have supplied a positive
            // expiredAt.
            if (item.useServerTrialTime && RightsTrial.isMode2(item.trialMode)) {
                val expiredAt = rightDetail?.expiredAt ?: 0L
                if (expiredAt <= 0L) return false
            }

            // The server trialCnt, or 0 when absent, is passed to FrequencyLimiter together with
            // the right key.
            val count = FrequencyLimiter.getCount(
                "resolution",
                right,
                rightDetail?.trialCnt ?: 0
            )
            val neverExpire = FrequencyLimiter.isNeverExpire("resolution")
            val state = resolveTrialState("resolution", right, count, neverExpire)
            // ExemptState, ExpiredState and UnknownState all count as not trialable here.
            return state == RightPolicy.TrialState
        }

        fun resolveTrialState(rightName: String, rightKey: String, count: Int, neverExpire: Boolean): RightPolicy {
            // Checks run in this order: unknown right, never-expire exemption, mode 2, count. E.g.
            // count 0 in mode 2 still gives TrialState, while count 0 otherwise gives
            // ExpiredState.
            if (rightName.isEmpty()) return RightPolicy.UnknownState
            val right = RightsTrial.findRight(rightName, rightKey) ?: return RightPolicy.UnknownState
            if (neverExpire) return RightPolicy.ExemptState
            if (RightsTrial.isMode2(right.trialMode)) return RightPolicy.TrialState
            if (count <= 0) return RightPolicy.ExpiredState
            return RightPolicy.TrialState
        }

        /**
         * 权益过期时间是否已到
         *
         * @param rightDetail 权益详情
         */
        fun isRightActive(rightDetail: RightDetail?): Boolean {
            // True once the expiry has been reached, e.g. expiredAt 500 and now 600 gives true,
            // while an absent or zero expiredAt gives false.
            val expiredAt = rightDetail?.expiredAt ?: 0L
            // A non-positive getDuration result falls back to the clock's current time.
            val now = VideoServiceDelegate.instance.getDuration().takeIf { it > 0 } ?: Clock2.get().now()
            return expiredAt > 0L && expiredAt <= now
        }

        /**
         * 是否需购买
         *
         * @param item 权益配置项
         */
        fun requiresPurchase(item: RightsTrialItem): Boolean {
            // Purchase is required only for auto-opened items limited to new videos whose
            // freeTimeMode fails isNotPositionMode.
            val auto = item.openMode == "auto"
            if (!auto || !item.openAutoCheckNewVideoOnly) return false
            return !RightsTrial.isNotPositionMode(item.freeTimeMode)
        }

        /**
         * 获取试用时长
         *
         * @param item 权益配置项
         */
        fun getTrialDurationMs(item: RightsTrialItem, rightDetail: RightDetail?): Long? {
            // A local freeMin takes precedence over expiry, e.g. 5 gives 300000 ms. Otherwise an
            // expired right gives null. In mode 2 any positive expiredAt gives Long.MAX_VALUE.
            // Otherwise trialTimeSec 30 gives 30000 ms, and a missing or non-positive value gives
            // null.
            return when {
                !item.useServerTrialTime -> item.freeMin * 60_000L
                isRightActive(rightDetail) -> null
                RightsTrial.isMode2(item.trialMode) -> rightDetail?.expiredAt?.takeIf { it > 0L }?.let { Long.MAX_VALUE }
                else -> rightDetail?.trialTimeSec?.takeIf { it > 0 }?.let { it * 1000L }
            }
        }
    }
}
