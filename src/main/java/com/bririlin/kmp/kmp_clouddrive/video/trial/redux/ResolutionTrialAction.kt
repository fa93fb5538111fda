/*
 * Decides, for one player item store, whether a resolution trial should start, be inherited or
 * wait for a user tap, and then runs that trial through chained middlewares. Evaluate reads the
 * current trial state and the play info's resolution list, picks a target resolution, checks the
 * quota and eligibility, and then calls Start, resets, or dispatches an Idle state. Start requests
 * the right through updatePlayInfoDefaults, checks that a playable resolution came back, updates
 * the local count, runs EnterTrialMiddleware to write an Active state, and usually dispatches a
 * resolution switch. TrialPurchasedMiddleware and ResetTrialMiddleware clear the state or move it
 * to Prompted. The singleton's inFlight set and inFlightFid are shared by every store and keep
 * Evaluate and Start from running again while a Start is already underway.
 */
package com.bririlin.kmp.kmp_clouddrive.video.trial.redux

import account.AccountHolder
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.isActivityTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.model.isStudyActivityTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.model.isZhizhenTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchResolutionMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlayResolutionMiddleware
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.updatePlayInfoDefaults
import com.bririlin.kmp.kmp_clouddrive.video.trial.model.TrialStartSource
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import frequency.limit.FrequencyLimiter
import frequency.limit.RightsTrial
import logging.LogLevel
import logging.Logger
import trial.policy.RightPolicy
import app.player.reducers.PlayerItemPatch
import app.audio.trial.ResolutionTrialState
import app.audio.trial.TrialPayload
import app.audio.trial.TrialStatus

/**
 * Because this is an object, the two in-flight guards below are shared by every store that uses
 * these middlewares, not kept per instance.
 */
object ResolutionTrialAction {

    /**
     * 正在执行 Start 的 store
     */
    private val inFlight = mutableSetOf<Store<CloudPlayerItemState>>()
    /**
     * Evaluate 发起 Start 期间正在处理的 fid
     */
    private var inFlightFid: String? = null

    /**
     * Returns true only when the previous state has the same non-empty right key and an Active
     * status. It then compares the player's current duration with the stored collectDuration: with
     * a limit of 60000, a duration of 30000 is inside the window and 70000 is not.
     */
    private fun isWithinTrialWindow(prev: ResolutionTrialState?, expectedRightKey: String): Boolean {
        if (prev == null || prev.rightKey.isEmpty() || prev.rightKey != expectedRightKey) return false
        val durationLimit = (prev.status as? TrialStatus.Active)?.collectDuration ?: return false
        // A non-positive collected duration places no limit, so inheritance is always allowed.
        if (durationLimit <= 0) return true
        val dur = VideoServiceDelegate.instance.getDuration()
        // A duration of zero or less is treated as not yet known and still counts as inside the
        // window.
        return dur <= 0 || dur < durationLimit
    }

    /**
     * headFreeDisabled alone makes the auto path treat the video as free. allowPlayed only enters
     * the new-video term, which can hold only while it is false.
     */
    class Evaluate(
        private val allowPlayed: Boolean = false,
        private val headFreeDisabled: Boolean = false,
        /** 播放前检测 */
        private val beforePlay: Boolean = false,
        /** 是否允许自动触发试用 */
        private val autoTrigger: Boolean = true,
        /** 是否跳过reset */
        private val skipReset: Boolean = false,
    ) : Middleware<CloudPlayerItemState> {

        /**
         * 同一视频上继承当前试用，已发起 Start 时返回 true
         */
        private suspend fun tryInherit(store: Store<CloudPlayerItemState>, prev: ResolutionTrialState): Boolean {
            // Only an Active trial can be inherited. The eligibility check uses the store's
            // current resolution name and the right's trialMode, and the resolution is looked up
            // again by its stored trial name in the current video list.
            val active = prev.status as? TrialStatus.Active ?: return false
            val right = RightsTrial.findRight(prev.type, prev.rightKey)
            if (!RightPolicy.RightChecker.isTrialEligible(
                    prev.status,
                    store.state.value.currentResolution?.name,
                    right?.trialMode.orEmpty(),
                )
            ) {
                return false
            }
            val videoList = store.state.value.playInfo?.videoList ?: return false
            val resolution = videoList.firstOrNull { it.name == active.trialResolutionName } ?: return false
            // Setting the fid before Start makes any Evaluate for the same fid skip while Start
            // runs; the finally clears it even if Start throws.
            inFlightFid = store.state.value.fid
            try {
                // silent = true skips EnterTrialMiddleware, so the existing Active state,
                // including its collectDuration and start position, is kept. The right is forced
                // to the stored key.
                Start(resolution.copy(right = prev.rightKey), beforePlay, true).call(store)
            } finally {
                inFlightFid = null
            }
            return true
        }

        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val state = store.state.value
            // Skips when a Start launched by Evaluate is running for this fid, or when this store
            // already has a Start in progress.
            if (inFlightFid == state.fid || inFlight.contains(store)) {
                Logger.info(
                    LogLevel.DEFAULT,
                    "ResolutionTrialAction",
                    "trial evaluate skipped: start already in flight for ${state.fid}"
                )
                return
            }
            val prev = state.resolutionTrialState
            // 自动触发为false，同时当前状态是激活态，则reset试用状态
            if (!autoTrigger && prev.status is TrialStatus.Active) {
                // With skipReset set, an Active trial is left untouched; otherwise it moves to
                // Prompted(Reset).
                if (!skipReset) ResetTrialMiddleware(TrialPayload.Reset).call(store)
                return
            }

            // A Purchased state survives a video change and is not cleared, and selection below
            // still runs for it.
            if (prev.status !is TrialStatus.Purchased) {
                // 同一视频：尝试继承已有试用
                if (prev.fid == state.fid && (!skipReset || prev.status is TrialStatus.Active)) {
                    tryInherit(store, prev)
                    return
                }
                Logger.info(
                    LogLevel.DEFAULT,
                    "ResolutionTrialAction",
                    "reset trial state on video change: ${prev.fid} -> ${state.fid}"
                )
                // Also reached on the same fid when skipReset is set and the trial is not Active,
                // even though the log says the video changed.
                store.dispatch(ResolutionTrialStateReducer(ResolutionTrialState()))
            }

            val resolutions = state.playInfo?.videoList.orEmpty()
            // While projecting, this candidate list is empty, so only the activity and fallback
            // searches below can supply a target.
            val collectRight = resolutions.filter {
                !state.projection.isProjection && RightPolicy.RightChecker.checkResolutionTrial(
                    it,
                    !autoTrigger,
                )
            }
            // 多个可试用分辨率时优先选 open 模式为 auto 的，其次 trial_act_1080p_free_limited
            val resolution = collectRight.maxWithOrNull(
                compareBy<Resolution> {
                    // Booleans order false before true, so a right with openMode "auto" ranks
                    // highest and the literal right key breaks ties. maxWithOrNull keeps the first
                    // of equal maxima. For [manual, auto, auto + trial_act_1080p_free_limited] it
                    // picks the third. With autoTrigger false, only the second key ranks.
                    autoTrigger && RightsTrial.findRight(
                        "resolution",
                        it.right.orEmpty()
                    )?.openMode == "auto"
                }.thenBy {
                    it.right == "trial_act_1080p_free_limited"
                },
            )

            // 活动试用优先
            val activityRight = resolutions.filterNot { isStudyActivityTrialRight(it.right) }
                .firstOrNull { isActivityTrialRight(it.right) }
            // Priority is: the first activity trial right that is not a study activity right, then
            // the ranked pick, then the first plain trial right that is not a study activity
            // right. If none is found, nothing is dispatched. The first and last searches skip the
            // projection and checkResolutionTrial filter.
            val targetResolution = activityRight ?: resolution ?: resolutions.filterNot { isStudyActivityTrialRight(it.right) }
                .firstOrNull { isTrialRight(it.right) } ?: return

            // 0. 以服务端 quota 为准矫正本地记录
            val rightKey = targetResolution.right.orEmpty()
            // The trial count from the play info defaults to 0 when the resolution has no right
            // detail.
            val qReset = targetResolution.rightDetail?.trialCnt ?: 0
            // The count returned here, not qReset, drives the eligibility check and the Idle
            // state's trialCount.
            val sq = FrequencyLimiter.getCount("resolution", rightKey, qReset)
            if (sq != qReset) {
                Logger.info(LogLevel.DEFAULT, "ResolutionTrialAction",
                    "quota corrected by server value: playInfo=$qReset -> $sq")
            }

            // 1. 过滤，看当前用户是否可以试用
            val s = RightPolicy.RightChecker.resolveTrialState(
                rightName = "resolution",
                rightKey = rightKey,
                count = sq,
                neverExpire = FrequencyLimiter.isNeverExpire("resolution"),
            )
            // Anything other than the RightPolicy.TrialState object stops evaluation, and the log
            // records which state class was returned.
            if (s != RightPolicy.TrialState) {
                Logger.info(LogLevel.DEFAULT, "ResolutionTrialAction","trial skipped by eligibility=${s::class.simpleName} rightKey=$rightKey")
                return
            }
            val right = RightsTrial.findRight("resolution", rightKey) ?: return
            // Mode-2 rights can be inherited, and Start never writes a local count for them.
            val isMode2 = RightsTrial.isMode2(right.trialMode)
            // 2. 继承试用：同一 right 且未超出已试用时长
            if (autoTrigger && isMode2) {
                // prev is the value read before the clear above, so a trial with the same right
                // key can carry over to a new fid. silent is false, so EnterTrialMiddleware writes
                // a new Active state with the current position.
                if (isWithinTrialWindow(prev, rightKey)) {
                    inFlightFid = state.fid
                    try {
                        Start(targetResolution, beforePlay, false, TrialStartSource.INHERIT).call(store)
                    } finally {
                        inFlightFid = null
                    }
                    return
                }
            }

            // 3. 自动触发
            if (autoTrigger && right.openMode == "auto") {
                val requiresPurchase = RightPolicy.RightChecker.requiresPurchase(right)
                // For example, with openAutoCheckNewVideoOnly true, headFreeDisabled false and a
                // last play time of 120, the video is not free, and the right is then either
                // skipped or downgraded to manual.
                val isFreeVideo =
                    headFreeDisabled || !right.openAutoCheckNewVideoOnly ||
                        ((state.playInfo?.lastPlayInfo?.time ?: 0) <= 0 && !allowPlayed)
                if (!isFreeVideo) {
                    // Rights that need a purchase stop here with no Idle state; the others fall
                    // through to the Idle state below.
                    if (requiresPurchase) {
                        Logger.info(
                            LogLevel.DEFAULT,
                            "ResolutionTrialAction",
                            "auto trial skipped: video already played (new-video head-free config)"
                        )
                        return
                    }
                    Logger.info(
                        LogLevel.DEFAULT,
                        "ResolutionTrialAction",
                        "auto trial downgraded to manual: video already played"
                    )
                } else if (FrequencyLimiter.canShowItem(right)) {
                    inFlightFid = state.fid
                    try {
                        Start(targetResolution, beforePlay).call(store)
                        // The pre-round is recorded only when Start actually left an Active trial,
                        // so a failed claim does not use up guide frequency.
                        val afterStart = store.state.value.resolutionTrialState
                        if (afterStart.status is TrialStatus.Active) {
                            FrequencyLimiter.recordPreRoundShown("resolution")
                        }
                    } finally {
                        inFlightFid = null
                    }
                    return
                } else if (requiresPurchase) {
                    Logger.info(
                        LogLevel.DEFAULT,
                        "ResolutionTrialAction",
                        "auto trial skipped: open guide frequency exhausted (new-video head-free config)"
                    )
                    return
                } else {
                    Logger.info(
                        LogLevel.DEFAULT,
                        "ResolutionTrialAction",
                        "auto trial downgraded to manual: open guide frequency exhausted"
                    )
                }
            }
            // 待用户点击触发
            val idleState = ResolutionTrialState(
                status = TrialStatus.Idle,
                fid = state.fid,
                type = "resolution",
                rightKey = rightKey,
                trialCount = sq,
                vipExpiredAt = targetResolution.rightDetail?.expiredAt ?: 0L
            )
            // Reached for manual-mode rights, when autoTrigger is false, and for downgraded auto
            // rights. It records the fid, right key, the count from FrequencyLimiter and the
            // expiry, so a later tap can start the trial.
            store.dispatch(ResolutionTrialStateReducer(idleState))
        }
    }

    /**
     * Returns early on a Purchased status. Otherwise it clears the state to a default
     * ResolutionTrialState rather than writing Purchased.
     */
    class TrialPurchasedMiddleware : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val prev = store.state.value.resolutionTrialState
            if (prev.status is TrialStatus.Purchased) {
                return
            }

            // Status and target name are read first because the clear below wipes them.
            val fromStage = prev.status
            val targetName = prev.targetName
            Logger.info(
                LogLevel.DEFAULT,
                "ResolutionTrialAction",
                "trial purchased, stage=$fromStage resolution=$targetName"
            )
            // 未处于 Prompted 阶段时恢复 banner
            val wasInPrompted = fromStage is TrialStatus.Prompted
            if (!wasInPrompted) {
                store.dispatch(ResolutionTrialRecoverReducer())
            }
            store.dispatch(ResolutionTrialStateReducer(ResolutionTrialState()))

            // Prompted 阶段购买后切回锁定的目标分辨率
            if (wasInPrompted && targetName.isNotEmpty()) {
                val resolution = store.state.value.playInfo?.videoList?.firstOrNull { it.name == targetName }
                if (resolution == null) {
                    Logger.warn(
                        LogLevel.DEFAULT,
                        "ResolutionTrialAction",
                        "trial purchased: resolution $targetName not found, skip switch back"
                    )
                    return
                }
                store.dispatch(PlayResolutionMiddleware(resolution))
            }
        }
    }

    /**
     * Does not clear the state: it keeps rightKey, targetName and the origin fields, and only sets
     * Prompted with the given reason. Purchased or already Prompted states are left as they are,
     * so the first reason stands.
     */
    class ResetTrialMiddleware(private val reason: TrialPayload) : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val currentState = store.state.value
            val trialState = currentState.resolutionTrialState
            if (trialState.status is TrialStatus.Purchased
                || trialState.status is TrialStatus.Prompted
            ) {
                return
            }
            store.dispatch(
                ResolutionTrialStateReducer(
                    trialState.copy(status = TrialStatus.Prompted(reason))
                )
            )
        }
    }

    /**
     * 进入试用状态
     */
    class EnterTrialMiddleware(
        private val resolution: Resolution,
        private val rightKey: String,
        private val trialCount: Int,
        private val source: TrialStartSource,
    ) : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val right = RightsTrial.findRight("resolution", rightKey)
            if (right == null) {
                Logger.info(LogLevel.DEFAULT, "ResolutionTrialAction","enter trial skipped: cms not configured for resolution/$rightKey")
                return
            }
            // Without a computable trial duration, no Active state is written.
            val durationMs = RightPolicy.RightChecker.getTrialDurationMs(right, resolution.rightDetail) ?: return
            val trialResolutionName = resolution.name.orEmpty()
            val prev = store.state.value.resolutionTrialState
            // 学习活动试用中重入时沿用之前记录的原分辨率与智能画质设置
            val isTrialing  = prev.status is TrialStatus.Active && (isStudyActivityTrialRight(prev.rightKey) || isStudyActivityTrialRight(rightKey))
            // Outside a study-activity re-entry, the current resolution and smart quality setting
            // are captured as the values to restore later.
            val originResolutionName = if (isTrialing) prev.originResolutionName  else store.state.value.currentResolution?.name.orEmpty()
            val originSmartQuality = if (isTrialing) prev.originSmartQuality else PlayerSettings.isSmartQualityAvailable()
            val fid = store.state.value.fid
            val status = TrialStatus.Active(
                trialResolutionName = trialResolutionName,
                collectDuration = durationMs,
                openMode = right.openMode,
                freeTimeMode = if (right.useServerTrialTime) "accumulate" else right.freeTimeMode,
                trialStartPosition = store.state.value.curPosition,
                source = source,
            )
            val vipExpiredAt = resolution.rightDetail?.expiredAt ?: 0L
            // The origin is stored only when it differs: trialing 1080p from 720p stores "720p",
            // while trialing from 1080p itself stores "".
            val resetResolutionName = if (originResolutionName != trialResolutionName) originResolutionName else ""
            val newState = ResolutionTrialState(status, fid = fid, type = "resolution",
                rightKey = rightKey, trialCount = trialCount, vipExpiredAt = vipExpiredAt, targetName = trialResolutionName, originResolutionName = resetResolutionName,
                originSmartQuality = originSmartQuality)
            // Replaces the whole trial state, so any earlier status such as Prompted or Idle is
            // discarded.
            store.dispatch(ResolutionTrialStateReducer(newState))
        }
    }

    /**
     * 开始试用的中间件入口
     * @param beforePlay 播放前触发，成功后不切换分辨率
     * @param silent 不进入试用状态
     */
    class Start(
        private val resolution: Resolution,
        private val beforePlay: Boolean = false,
        private val silent: Boolean = false,
        private val source: TrialStartSource = TrialStartSource.AUTO,
    ) : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            // 投屏时不进入学习活动试用
            val studyActivityTrialRight = isStudyActivityTrialRight(resolution.right)
            // The projection check runs before the in-flight guard, so it can return without
            // touching inFlight.
            if (studyActivityTrialRight && store.state.value.projection.isProjection) return

            // add returns false when this store is already present, so a second concurrent Start
            // for the same store returns at once. The finally always removes the store.
            if (!inFlight.add(store)) return
            try {
                if (studyActivityTrialRight && !silent) {
                    // Study activity rights are rechecked here unless silent, with checkPending
                    // only for manual starts.
                    if (!RightPolicy.RightChecker.checkResolutionTrial(resolution,checkPending = source == TrialStartSource.MANUAL)) {
                        return
                    }
                }
                start(store)
            } finally {
                inFlight.remove(store)
            }
        }

        private suspend fun start(store: Store<CloudPlayerItemState>) {
            val resolutionRight = resolution.right
            if (!isTrialRight(resolutionRight)) {
                Logger.info(LogLevel.DEFAULT, "ResolutionTrialAction","start trial skipped: not a trial right = $resolutionRight")
                return
            }

            val isZhizhenRightKey = isZhizhenTrialRight(resolutionRight)
            val rightKey = resolutionRight.orEmpty()
            val right = RightsTrial.findRight("resolution", rightKey) ?: return
            // mode-2 时不写本地计数
            val isMode2 = RightsTrial.isMode2(right.trialMode)

            // 向服务端申请权益；返回时视频或账号已变化则丢弃结果
            val state = store.state.value
            // The fid and account are captured before the suspending request so that a stale
            // result can be detected afterwards.
            val requestAccountId = AccountHolder.getUid()
            // The request prefers the resolution's non-empty originName over its display name.
            val resolutionName = resolution.originName?.takeIf { it.isNotEmpty() } ?: resolution.name.orEmpty()
            val trialRequest = VelteFenRequest(
                fid = store.state.value.fid,
                resolution = resolutionName,
                userId = VideoServiceDelegate.instance.getUserId(),
                right = resolutionRight,
            )
            val playInfoUpdated = updatePlayInfoDefaults(store = store, currentPlay = false, request = trialRequest, requestUrl = false, )
            // Returns with no state change if the video or the signed-in account changed while the
            // request was suspended.
            if (store.state.value.fid != state.fid ||
                AccountHolder.getUid() != requestAccountId) return

            // 请求的分辨率是否已获得可播放的权益
            val sourceResolution = store.state.value.playInfo?.videoList?.firstOrNull { it.name == resolutionName }
            // A grant requires the requested entry to be accessible, to have a non-empty URL and a
            // computable trial duration, and, for study activity rights, an actual play info
            // update.
            val exemptDecision = sourceResolution != null
                    && sourceResolution.accessAble
                    && sourceResolution.videoInfo?.url?.isNotEmpty() == true &&
                    ((playInfoUpdated || !isStudyActivityTrialRight(rightKey)))
                    && RightPolicy.RightChecker.getTrialDurationMs(right, sourceResolution.rightDetail) != null

            // Zhizhen rights look for the "ai" entry rather than the requested name, and the entry
            // must have a URL.
            val targetName = if (isZhizhenRightKey) "ai" else resolution.name
            val targetResolution1 = store.state.value.playInfo?.videoList?.firstOrNull { it.name == targetName && !it.videoInfo?.url.isNullOrEmpty() }
            val exempt = if (targetResolution1 != null && exemptDecision) {
                targetResolution1
            } else {
                // 没有可播放的目标分辨率：清零本地计数并恢复状态
                Logger.warn(
                    LogLevel.DEFAULT,
                    "ResolutionTrialAction",
                    "start trial failed: no playable resolution $targetName after use_right request" +
                            "(resolution=$resolutionName right=$resolutionRight granted=$exemptDecision" +
                            " sourceRight=${sourceResolution?.right} sourceAccessAble=${sourceResolution?.accessAble} playInfoUpdated=$playInfoUpdated)"
                )
                // Cleanup happens only when play info was updated. The local count is zeroed
                // except for mode-2 rights, and study activity rights restore the play info
                // captured before the request. An already Active trial is kept; otherwise the
                // state is cleared.
                if (playInfoUpdated) {
                    if (!isMode2) {
                        FrequencyLimiter.setCount("resolution", rightKey, 0)
                    }
                    if(isStudyActivityTrialRight(rightKey)) {
                        store.dispatch(PlayerItemPatch(playInfo = state.playInfo))
                    }
                    if (store.state.value.resolutionTrialState.status !is TrialStatus.Active) {
                        store.dispatch(ResolutionTrialStateReducer(ResolutionTrialState()))
                    }
                }
                return
            }

            // 以服务端 quota 更新本地计数
            val serverQuota = exempt.rightDetail?.trialCnt ?: 0
            Logger.info(LogLevel.DEFAULT, "ResolutionTrialAction", "start trial claimed ${exempt.name} right=${exempt.right} accessAble=${exempt.accessAble} quota=$serverQuota")
            // The quota comes from the chosen entry, which may be the "ai" one, and defaults to 0.
            if (!isMode2) FrequencyLimiter.setCount("resolution", rightKey, serverQuota)

            // 进入试用
            if (!silent) {
                val prevTrialState = store.state.value.resolutionTrialState
                // Leaving a study activity trial for a different target brings the banner back
                // before the new Active state is written.
                if (prevTrialState.status is TrialStatus.Active) {
                    // 学习活动试用中切换到其他目标分辨率时恢复弹窗
                    if (prevTrialState.targetName != targetName && (isStudyActivityTrialRight(prevTrialState.rightKey) ||
                                isStudyActivityTrialRight(rightKey)) ) {
                        store.dispatch(ResolutionTrialRecoverReducer())
                    }
                }
                // With server trial time, a Zhizhen trial takes the requested entry's right
                // detail, so the duration and expiry come from it rather than from the "ai" entry.
                val targetResolution = if (isZhizhenRightKey && right.useServerTrialTime) {
                    exempt.copy(rightDetail = sourceResolution?.rightDetail)
                } else {
                    exempt
                }
                // Evaluate checks for the Active state written here, right after Start returns,
                // before it records the pre-round.
                store.dispatchSuspend(EnterTrialMiddleware(targetResolution, rightKey, serverQuota, source))
            }

            // Before play, the trial is claimed and entered but the resolution is not switched.
            if (beforePlay) {
                Logger.info(LogLevel.DEFAULT, "ResolutionTrialAction", "start trial before play, skip switch: ${exempt.name}")
                return
            }

            // 切换到试用分辨率；ai 分辨率没有试用 right 时带上申请用的 right
            val switching = if (isZhizhenRightKey && !isTrialRight(exempt.right)) {
                exempt.copy(right = resolutionRight)
            } else {
                exempt
            }
            // Dispatches the switch even when silent, so an inherited trial also moves playback to
            // the trial resolution.
            store.dispatch(ItemSwitchResolutionMiddlewareAction(switching))
        }
    }
}
