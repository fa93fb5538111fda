/*
 * Drives the realtime AI subtitle lifecycle for one player item as a set of store middlewares
 * built on a three-state status: Idle, Opening and Opened. OpenRealtimeSubtitle moves the status
 * to Opening, shows a placeholder subtitle and posts the add request. HandleAddResult then either
 * promotes Opening to Opened and records a resume config, or falls back to Idle. HandleAsrResult,
 * Close and RealtimeReset return an Opened or Opening status to Idle, clear type-5 subtitles and
 * drop the stored resume config. The language, display-mode, correction and auto-resume
 * middlewares never touch status directly; each builds a new config and re-dispatches
 * OpenRealtimeSubtitle, so every open path passes through the same availability and accessibility
 * gates.
 */
package com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux

import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.currentClock
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleDisplayMode
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleOpenCause
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleStatus
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.RealtimeAISubtitleLoadEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.ClearSubtitleReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetCurSubtitleReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetCurrentSubtitleReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetCurrentSubtitleReducer2
import com.bririlin.kmp.kmp_clouddrive.video.stat.SubtitleStatsBuilder
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import logging.KmpLogger
import media.EndReason
import media.RealtimeSubtitleConfig
import media.RealtimeSubtitleResumeState
import app.platform.DefaultTextProvider
import stats.ItemStatsTracker
import subtitle2.RealtimeSubtitleUiFactory
import subtitle2.SubtitleRequests
import subtitle3.SubtitleConfig
import kmp.subtitle.RtSubtitleTrace
import stat.StatReporter

/**
 * 实时字幕 Action Middleware 实现。
 */
object RealtimeSubtitleAction {

    /**
     * Log tag shared by every middleware and helper in this object.
     */
    private const val TAG = "RealtimeSubtitleMW"

    // ── Middleware 实现 ──

    /**
     * 开启/切换实时字幕。
     *
     * - !accessible：cause=ByUser 时弹配额/付费弹窗，其他 cause 直接丢弃
     * - accessible：置为 Opening，显示占位字幕并下发 add 请求
     *
     * @param config 字幕配置。
     * @param title 传给阿波罗请求的语言，为空时取默认源语言。
     * @param language 任务 UUID，为空时自动生成。
     * @param cause 开启原因。
     */
    class OpenRealtimeSubtitle(
        private val config: RealtimeSubtitleConfig,
        private val title: String? = null,
        private val language: String? = null,
        private val cause: RealtimeSubtitleOpenCause = RealtimeSubtitleOpenCause.ByUser(),
    ) : Middleware<CloudPlayerItemState> {
        /**
         * The cast is needed because only CloudPlayerItemStore exposes subtitleRepository, whose
         * service builds the add-request parameters further down.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val itemStore = store as? CloudPlayerItemStore
            if (itemStore == null) {
                KmpLogger.w(TAG, "open realtime subtitle: store is not CloudPlayerItemStore")
                return
            }
            // Gate shared with ResumeIfEnabled and CheckCloseAndAutoResume: when the panel hides
            // subtitles or realtime is unavailable, the open is dropped without any log or UI.
            if (!isRealtimeAvailable(store)) return
            val realtimeService = itemStore.subtitleRepository.service

            // This snapshot is taken before the Opening dispatch, so the later rt.guest and
            // rt.copy reads still see the pre-open values; the placeholder below re-reads
            // stateFlow to pick up the new Opening config.
            val rt = store.stateFlow.value.subtitleState.realtimeSubtitleState
            // Only a ByUser cause reaches the quota or pay dialog; AutoResume opens that are not
            // accessible end here silently.
            if (!rt.accessible) {
                KmpLogger.d(TAG, "open realtime subtitle: not accessible, cause=$cause")
                if (cause is RealtimeSubtitleOpenCause.ByUser) {
                    showQuotaOrPayDialog(store)
                }
                return
            }

            // 记录上一次的 Opened 状态
            val prevOpened = rt.status as? RealtimeSubtitleStatus.Opened

            // The language argument, when non-null, becomes the uniqueId; otherwise
            // DefaultTextProvider supplies it. HandleAddResult and HandleAsrResult compare their
            // callback ids against this value.
            val uniqueId = language ?: DefaultTextProvider.instance.getText()
            // No status check comes first, so reopening while Opened replaces the status with a
            // new Opening that keeps the old Opened as prevOpened. Callbacks for the old uniqueId
            // are then dropped as stale.
            store.dispatch(RealtimeSubtitleReducer(
                rt.copy(
                    selectedLanguage = config.language,
                    status = RealtimeSubtitleStatus.Opening(
                        uniqueId,
                        config,
                        prevOpened,
                        cause,
                        currentClock().nowMs(),
                    ),
                ),
            ))

            // 上报开启
            val isAutoResume = cause is RealtimeSubtitleOpenCause.AutoResume
            // A non-null guest marks the open as a trial for tracing, and the same guest is passed
            // into the request parameters below.
            val isTrial = rt.guest != null
            val fid = store.stateFlow.value.fid
            val fileName = store.stateFlow.value.fileModel?.fileName ?: ""
            // Trace data uses an empty file name when the item has no file model.
            RtSubtitleTrace.onOpen(uniqueId, config, isAutoResume, isTrial, fid, fileName)

            // 立即显示占位字幕
            val placeholder = buildRealtimeSubtitleInfo(
                store.stateFlow.value.subtitleState.realtimeSubtitleState, index = -1, fid = store.stateFlow.value.fid,
            )
            // The placeholder uses index -1 because the player has not assigned a track yet;
            // HandleAddResult replaces it with the real index.
            store.dispatch(SetCurSubtitleReducer(placeholder))

            // 发送阿波罗请求
            val lan = title ?: SubtitleConfig.getDefaultSourceLanguage()
            // When both title and the default source language are empty, no Apollo request is
            // posted, but the add request below is still sent.
            if (lan.isNotEmpty()) {
                store.postEffect(SubtitleRequests.createApolloRequest(lan))
            }

            // The request carries uniqueId so the add callback can be matched to this open;
            // config.language and targetLanguage come from the new config, not from the earlier
            // selectedLanguage.
            val requests = realtimeService.buildRequestParams(
                uniqueId,
                store.stateFlow.value.fid,
                config.language,
                config.targetLanguage,
                config.displayMode,
                rt.guest,
            )
            // The status stays Opening until HandleAddResult receives the outcome of this request.
            store.postEffect(SubtitleRequests.createAddSubtitle(requests))
        }
    }

    /**
     * 关闭实时字幕。
     */
    class Close : Middleware<CloudPlayerItemState> {
        /**
         * Unlike OpenRealtimeSubtitle, Close needs no CloudPlayerItemStore and no availability
         * check, so it works even after realtime becomes unavailable.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val rt = store.stateFlow.value.subtitleState.realtimeSubtitleState
            // Skipping when Idle keeps repeated closes from emitting extra select-off effects and
            // duplicate close traces.
            if (rt.status is RealtimeSubtitleStatus.Idle) {
                KmpLogger.d(TAG, "close realtime subtitle: already idle, skip")
                return
            }
            // 释放 track
            store.emitEffect(SubtitleRequests.createSelectOff())
            // Close always records a user end reason, while RealtimeReset takes the reason as a
            // parameter.
            val reason = EndReason.UserEndReason
            // 清除实时字幕状态
            store.dispatch(RealtimeSubtitleReducer(rt.copy(status = RealtimeSubtitleStatus.Idle(reason))))
            // 清除 AI 字幕
            removeAiSubtitles(store)
            // Clears the stored resume config, so a closed subtitle is not restored by later
            // resume logic.
            resumeRealtimeIfPending(store)
            RtSubtitleTrace.onClose(reason)
        }
    }

    /**
     * 用户校正源语言。
     *
     * 逻辑:
     *   1. 传入 player 时上报校正埋点
     *   2. 未开 AI → OpenRealtimeSubtitle（cn 为原文模式，其他为翻译模式）
     *   3. 已开 AI → SwitchLanguage
     *   4. 未要求跳过时上报源语言
     */
    class CorrectSourceLanguage(
        private val language: String,
        private val skipReport: Boolean,
        private val player: PlayerStats?,
    ) : Middleware<CloudPlayerItemState> {
        /**
         * The stats block and the open or switch dispatch are independent: the stats report fires
         * whenever player is non-null, even if the later open is gated off.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val sourceLanguage = language
            // The before-value is selectedLanguage from this store, read before any dispatch, so
            // it still holds the language in effect before the correction.
            if (player != null) {
                val sourceLanguageBefore = store.stateFlow.value.subtitleState.realtimeSubtitleState.selectedLanguage
                val bp = KmpVideoUtStatHelper.buildBaseParams(player)
                val st = player.itemStat.store?.stateFlow?.value?.subtitleState
                bp["source_language_before"] = sourceLanguageBefore
                bp["source_language_after"] = sourceLanguage
                // Maps the current subtitle's numeric type to a stats label: for example type 3
                // gives "external", types 4 and 5 give "ai", and a missing subtitle gives "null".
                // The state is read null-safely from the player's own item store.
                bp["subtitle_type_before"] = when (st?.curSubtitleInfo?.subtitleType) {
                    1, 2 -> "inline"
                    3 -> "external"
                    4, 5 -> "ai"
                    else -> "null"
                }
                bp["subtitle_type_after"] = "ai"
                bp.putAll(SubtitleStatsBuilder.aiSubtitleParams(st))
                StatReporter.commit(VideoToolStat.aiSubtitleCorrectPanelRepeat, bp)
            }
            val cause = RealtimeSubtitleOpenCause.ByUser(RealtimeSubtitleOpenCause.ByUser.Source.CORRECT)
            // Both branches use the CORRECT source, so HandleAddResult reports the resulting open
            // with generationEntry "correct".
            when (store.stateFlow.value.subtitleState.realtimeSubtitleState.status) {
                is RealtimeSubtitleStatus.Idle -> {
                    // 未开 AI：cn 用原文模式，其他用翻译模式
                    val mode = if (sourceLanguage == "cn") RealtimeSubtitleDisplayMode.ORIGINAL else RealtimeSubtitleDisplayMode.TRANSLATE
                    // Only "cn" selects ORIGINAL mode; any other code, for example "en", opens in
                    // TRANSLATE mode.
                    store.dispatch(OpenRealtimeSubtitle(
                        config = RealtimeSubtitleConfig(sourceLanguage, mode),
                        cause = cause,
                    ))
                }
                is RealtimeSubtitleStatus.Opening, is RealtimeSubtitleStatus.Opened -> {
                    // 已开 AI，仅切换源语言
                    store.dispatch(SwitchLanguage(language = language, cause = cause))
                }
            }
            // The report runs after the dispatch and regardless of which branch was taken;
            // reportSourceLanguage swallows its own failures.
            if (!skipReport) {
                reportSourceLanguage(store, sourceLanguage)
            }
        }
    }

    /**
     * AddSubtitle 结果回填：成功时 Opening → Opened 并设置当前字幕、记录恢复状态；
     * 失败时回落 Idle(LoadFailedReason)。
     *
     * @param addResult add_subtitle 返回值，0 为成功。
     * @param subtitleId 本次请求的 uniqueId，用于丢弃过时回调。
     * @param subtitleIndex 播放器分配的字幕 track index。
     * @param player 埋点用，可为空。
     */
    class HandleAddResult(
        private val addResult: Int,
        private val subtitleId: String,
        private val subtitleIndex: String,
        private val player: PlayerStats?,
    ) : Middleware<CloudPlayerItemState> {
        /**
         * Both guards below let late or repeated add callbacks arrive safely after the user has
         * closed, reset or reopened with a new uniqueId.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val rt = store.stateFlow.value.subtitleState.realtimeSubtitleState
            val opening = rt.status as? RealtimeSubtitleStatus.Opening
            if (opening == null) {
                KmpLogger.d(TAG, "handle add result: not in opening, ignore (status=${rt.status})")
                return
            }
            // Example: open A, then reopen as B before A's callback arrives; A's result fails this
            // check and leaves B in Opening.
            if (opening.uniqueId != subtitleId) {
                KmpLogger.d(TAG, "handle add result: stale callback id=$subtitleId cur=${opening.uniqueId}, ignore")
                return
            }
            val byUser = opening.cause as? RealtimeSubtitleOpenCause.ByUser
            val byUserSource = byUser?.source
            // The entry label only applies to user opens: CORRECT gives "correct", SELECT_MODE
            // gives "first_generation", and any other cause gives an empty string.
            val generationEntry = when (byUserSource) {
                RealtimeSubtitleOpenCause.ByUser.Source.CORRECT -> "correct"
                RealtimeSubtitleOpenCause.ByUser.Source.SELECT_MODE -> "first_generation"
                null -> ""
            }
            // Measures time since the Opening was created. For example, openStartTime 10_000 and
            // now 12_500 give 2_500 ms; a non-positive start time yields 0.
            val elapsedTime = if (opening.openStartTime > 0L) currentClock().nowMs() - opening.openStartTime else 0L

            // Any non-zero result counts as failure; only exactly 0 counts as success.
            if (addResult != 0) {
                KmpLogger.d(TAG, "handle add result: add failed result=$addResult, fall back to idle (cause=${opening.cause})")
                RtSubtitleTrace.onAddResult(false, addResult)
                store.dispatch(RealtimeSubtitleReducer(rt.copy(
                    status = RealtimeSubtitleStatus.Idle(EndReason.LoadFailedReason),
                )))
                // Failure tips and failure stats are only for user-triggered opens, so auto-resume
                // failures leave no visible message.
                if (byUser != null) {
                    store.postEffect(ShowSubtitleLoadStatusTipsEvent("AI字幕加载失败，请重试"))
                    KmpVideoUtStatHelper.reportSubtitleEvent(
                        player, opening.config, false, "hand", elapsedTime, generationEntry,
                        "add_subtitle failed", addResult,
                    )
                }
                // Removes the placeholder set by OpenRealtimeSubtitle and drops any resume config,
                // so a failed open is not retried by resume logic.
                removeAiSubtitles(store)
                resumeRealtimeIfPending(store)
                return
            }
            RtSubtitleTrace.onAddResult(true, addResult)
            // The track is selected before the status changes to Opened, using the index string
            // exactly as the player supplied it.
            store.postEffect(SubtitleRequests.createSelectSubtitle(subtitleIndex))

            // 构造 Opened status
            val newOpened = RealtimeSubtitleStatus.Opened(
                opening.uniqueId,
                subtitleIndex,
                opening.config,
            )
            // Opened keeps uniqueId and config from the Opening; prevOpened, cause and start time
            // are not carried over.
            store.dispatch(RealtimeSubtitleReducer(rt.copy(status = newOpened)))

            // 构建字幕对象并设置为当前字幕
            val index = subtitleIndex.toIntOrNull() ?: -1
            // Built from freshly read state so the title and config come from the new Opened
            // status. The index string is parsed as an int, for example "3" gives 3, and a
            // non-numeric string falls back to -1.
            val info = buildRealtimeSubtitleInfo(
                store.stateFlow.value.subtitleState.realtimeSubtitleState,
                index = index,
                fid = store.stateFlow.value.fid,
            )
            // Replaces the placeholder with the final subtitle; this path uses
            // SetCurrentSubtitleReducer, while the open path used SetCurSubtitleReducer.
            store.dispatch(SetCurrentSubtitleReducer(info))
            ItemStatsTracker.onSubtitleReady(store.stateFlow.value.fid)

            // 记录恢复状态：add 成功才算建立成功
            store.dispatch(ResumeStateReducer(RealtimeSubtitleResumeState(opening.config)))

            // 用户触发时提示并上报
            if (byUser != null) {
                // The success toast and stats mirror the failure branch and fire only for ByUser
                // causes.
                store.postEffect(RealtimeAISubtitleLoadEvent(true))
                KmpVideoUtStatHelper.reportSubtitleEvent(
                    player, opening.config, true, "hand", elapsedTime, generationEntry,
                )
            }
        }
    }

    /**
     * ASR 回调结果回填（仅 Opened 且 uniqueId 匹配时处理）：
     * - result>=0 不做处理
     * - result<0 关闭字幕并回落 Idle（-100010 为配额耗尽，弹付费弹窗；其他提示加载失败）
     *
     * @param asrResult 服务端回调 code。
     * @param subtitleId 本次请求的 uniqueId，用于丢弃过时回调。
     */
    class HandleAsrResult(
        private val asrResult: Int,
        private val subtitleId: String,
        private val isTrialEndReason: Boolean,
        private val serverTaskId: String,
        private val serverReqId: String,
        private val player: PlayerStats?,
    ) : Middleware<CloudPlayerItemState> {
        /**
         * Runs only for the Opened status whose uniqueId matches; an ASR callback that arrives
         * while still Opening is ignored.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val rt = store.stateFlow.value.subtitleState.realtimeSubtitleState
            val opened = rt.status as? RealtimeSubtitleStatus.Opened
            if (opened == null) {
                KmpLogger.d(TAG, "handle asr result: not opened, ignore (status=${rt.status})")
                return
            }
            // A mismatch means the callback belongs to an earlier session that was since reopened
            // or closed, so it must not close the current one.
            if (opened.uniqueId != subtitleId) {
                KmpLogger.d(TAG, "handle asr result: stale callback id=$subtitleId cur=${opened.uniqueId}, ignore")
                return
            }
            RtSubtitleTrace.onAsrResult(asrResult, isTrialEndReason, serverTaskId, serverReqId)
            // Non-negative codes are traced but do not change state.
            if (asrResult >= 0) {
                return
            }
            // -100010 = 配额/试用额度耗尽，其他负值为运行时错误
            val closeReason = if (asrResult == -100010) EndReason.TrialEndedReason else EndReason.RuntimeErrorReason(asrResult)
            KmpLogger.d(TAG, "handle asr result: error result=$asrResult -> $closeReason, remove subtitle")
            // Failure stats are skipped when the caller flags a trial end, whatever the error
            // code.
            if (!isTrialEndReason) {
                KmpVideoUtStatHelper.reportSubtitleEvent(
                    player,
                    opened.config,
                    false,
                    "",
                    0L,
                    error_message = "asr_connection_failed",
                    error_code = asrResult,
                )
            }

            // 配额耗尽时 accessible/freeLimit 置 false，其他错误保留原值
            val trialEnded = asrResult == -100010
            // Deselects the track before the state moves to Idle, matching the order used by Close
            // and RealtimeReset.
            store.postEffect(SubtitleRequests.createSelectOff())
            // Clearing accessible on -100010 makes later ByUser opens stop at the accessibility
            // check in OpenRealtimeSubtitle and show the quota or pay dialog instead. Other
            // negative codes keep accessible and freeLimit unchanged.
            store.dispatch(RealtimeSubtitleReducer(rt.copy(
                accessible = if (trialEnded) false else rt.accessible,
                freeLimit = if (trialEnded) false else rt.freeLimit,
                status = RealtimeSubtitleStatus.Idle(closeReason),
            )))
            removeAiSubtitles(store)
            resumeRealtimeIfPending(store)
            RtSubtitleTrace.onClose(closeReason)
            // Uses the same -100010 test as trialEnded: that code shows the quota or pay dialog,
            // and every other negative code shows the generic load-failure tip.
            if (asrResult == -100010) {
                // 配额耗尽：引导用户付费
                showQuotaOrPayDialog(store)
            } else {
                store.postEffect(ShowSubtitleLoadStatusTipsEvent("AI字幕加载失败，请重试"))
            }
        }
    }

    /**
     * 重置实时字幕：释放 track，status 置 Idle(reason)。已是 Idle 时跳过。
     *
     * @param reason 结束原因，默认 [EndReason.ReplacedReason]。
     */
    class RealtimeReset(
        private val reason: EndReason,
    ) : Middleware<CloudPlayerItemState> {

        /**
         * The no-argument form resets with ReplacedReason.
         */
        constructor() : this(EndReason.ReplacedReason)

        /**
         * Same teardown sequence as Close, but with the caller's end reason. It needs no
         * CloudPlayerItemStore and no availability check.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val rt = store.stateFlow.value.subtitleState.realtimeSubtitleState
            if (rt.status is RealtimeSubtitleStatus.Idle) {
                KmpLogger.d(TAG, "realtime reset: already idle, skip")
                return
            }
            // 释放 track
            store.emitEffect(SubtitleRequests.createSelectOff())
            // Only status changes here; accessible, freeLimit, guest and selectedLanguage keep
            // their values.
            store.dispatch(RealtimeSubtitleReducer(rt.copy(
                status = RealtimeSubtitleStatus.Idle(reason),
            )))
            // 清除可能存在的 AI 字幕
            removeAiSubtitles(store)
            resumeRealtimeIfPending(store)
            RtSubtitleTrace.onClose(reason)
        }
    }

    /**
     * 切换 track 时把源语言重置为 "auto"，其余配置保留，通过关闭后重新开启生效。
     * Idle 时跳过；非试用状态下上报源语言。
     */
    class ResetLanguageOnTrackSwitch : Middleware<CloudPlayerItemState> {
        /**
         * Reads the config from the current Opening or Opened status, so any pending config is
         * carried into the restart.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val rt = store.stateFlow.value.subtitleState.realtimeSubtitleState
            val config = when (val s = rt.status) {
                is RealtimeSubtitleStatus.Opening -> s.config
                is RealtimeSubtitleStatus.Opened -> s.config
                is RealtimeSubtitleStatus.Idle -> {
                    KmpLogger.d(TAG, "reset language on track switch: not running, skip")
                    return
                }
            }
            // Only the language becomes "auto"; displayMode and every other config field are
            // copied unchanged.
            val newConfig = config.copy(language = "auto")
            // The restart uses an AutoResume cause, so a failed or inaccessible reopen shows no
            // tip or dialog. The whole restart is skipped when realtime is unavailable.
            store.dispatchSuspend(CheckCloseAndAutoResume(newConfig))
            // The guest check is made against the snapshot taken before the restart; trial
            // sessions skip the report.
            if (rt.guest != null) return
            // Reporting does not depend on whether the restart actually ran.
            reportSourceLanguage(store, "auto")
        }
    }

    /**
     * 切换展示模式：以当前 config 为输入，覆写 displayMode 后委派到 OpenRealtimeSubtitle。
     * Idle 时以当前选中语言构造 config。
     */
    class SwitchDisplayMode(
        private val displayMode: RealtimeSubtitleDisplayMode,
        private val player: PlayerStats?,
    ) : Middleware<CloudPlayerItemState> {
        /**
         * Unlike SwitchLanguage, this also works when Idle: it opens a new session with the chosen
         * mode.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val rt = store.stateFlow.value.subtitleState.realtimeSubtitleState
            // When Idle, only the language comes from selectedLanguage; the other config fields
            // keep their constructor defaults.
            val baseConfig = when (val s = rt.status) {
                is RealtimeSubtitleStatus.Opening -> s.config
                is RealtimeSubtitleStatus.Opened -> s.config
                is RealtimeSubtitleStatus.Idle ->
                    RealtimeSubtitleConfig(language = rt.selectedLanguage)
            }
            // For example, an Opened TRANSLATE config switched to ORIGINAL keeps its language and
            // target language.
            val newConfig = baseConfig.copy(displayMode = displayMode)
            // The snapshot below is used only for stats and is never dispatched, so its empty id
            // and zero start time do not affect the later open.
            player?.let {
                // 以新配置构造一份 Opening 快照，得到即将生成的字幕用于上报
                val generatingSubtitle = buildRealtimeSubtitleInfo(
                    rt.copy(status = RealtimeSubtitleStatus.Opening(
                        "", newConfig, null, RealtimeSubtitleOpenCause.ByUser(), 0L,
                    )),
                    index = -1,
                    fid = store.stateFlow.value.fid,
                )
                // Reports the subtitle about to be generated next to the one currently shown.
                KmpVideoUtStatHelper.reportSubtitleBoth(
                    it,
                    generatingSubtitle,
                    store.stateFlow.value.subtitleState.curSubtitleInfo,
                )
            }
            // No cause is passed, so OpenRealtimeSubtitle's default ByUser cause applies and an
            // inaccessible state shows the quota or pay dialog.
            store.dispatch(OpenRealtimeSubtitle(
                config = newConfig,
            ))
        }
    }

    /**
     * 切换语言：仅改语言，保留其余配置，委派到 OpenRealtimeSubtitle。未开启时跳过。
     *
     * @param language 目标源语言
     * @param title 透传给 OpenRealtimeSubtitle
     * @param cause 切换原因，默认 ByUser
     */
    class SwitchLanguage(
        private val language: String,
        private val title: String? = null,
        private val cause: RealtimeSubtitleOpenCause = RealtimeSubtitleOpenCause.ByUser(),
    ) : Middleware<CloudPlayerItemState> {
        /**
         * Only a running session is switched; Idle returns early, so switching the language never
         * starts a new session by itself.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val config = when (val s = store.stateFlow.value.subtitleState.realtimeSubtitleState.status) {
                is RealtimeSubtitleStatus.Opening -> s.config
                is RealtimeSubtitleStatus.Opened -> s.config
                is RealtimeSubtitleStatus.Idle -> {
                    KmpLogger.d(TAG, "switch language: not running, skip")
                    return
                }
            }
            // Keeps the display mode and target language; only the source language changes.
            val newConfig = config.copy(language = language)
            // title is passed through unchanged; OpenRealtimeSubtitle uses it as the language for
            // the Apollo request.
            store.dispatch(OpenRealtimeSubtitle(
                config = newConfig,
                title = title,
                cause = cause,
            ))
        }
    }

    /**
     * 实时字幕可用时，按给定配置自动恢复。
     */
    class ResumeIfEnabled(
        private val config: RealtimeSubtitleConfig,
    ) : Middleware<CloudPlayerItemState> {
        /**
         * Checks availability before AutoResumeOnPrepare runs, which has no gate of its own;
         * OpenRealtimeSubtitle repeats the same check.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            if (!isRealtimeAvailable(store)) return
            store.dispatchSuspend(AutoResumeOnPrepare(config))
        }
    }

    /**
     * 重新 prepare 后自动恢复实时字幕：以 AutoResume 为原因委派到 OpenRealtimeSubtitle。
     */
    class AutoResumeOnPrepare(
        private val config: RealtimeSubtitleConfig,
    ) : Middleware<CloudPlayerItemState> {
        /**
         * The AutoResume cause means an inaccessible state drops the open silently, and
         * HandleAddResult reports neither tips nor stats for it.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            KmpLogger.d(TAG, "auto resume realtime subtitle on re-prepare: $config")
            store.dispatch(OpenRealtimeSubtitle(config, cause = RealtimeSubtitleOpenCause.AutoResume))
        }
    }

    /**
     * 实时字幕可用时，先关闭再按给定配置自动恢复。
     */
    class CheckCloseAndAutoResume(
        private val config: RealtimeSubtitleConfig,
    ) : Middleware<CloudPlayerItemState> {
        /**
         * Bails out before closing, so an unavailable realtime session is left in its current
         * status instead of being closed.
         */
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            if (!isRealtimeAvailable(store)) return
            // Close does nothing when already Idle, so this sequence also works as a plain resume
            // from Idle.
            store.dispatchSuspend(Close())
            // Dispatched after Close, so the new Opening replaces the Idle status that Close just
            // set.
            store.dispatchSuspend(AutoResumeOnPrepare(config))
        }
    }

    // ── 工具方法 ──

    /**
     * 根据当前 [RealtimeSubtitleState] 构建展示用 [SubtitleInfo]。
     *
     * - config：Opening / Opened 时取其 config，Idle 时为 null；
     * - title：委派 [RealtimeSubtitleUiFactory.getTitle]。
     */
    fun buildRealtimeSubtitleInfo(realtimeState: RealtimeSubtitleState, index: Int, fid: String?): SubtitleInfo {
        // Idle has no config, so a subtitle built from Idle state has a null realtimeConfig.
        val config = when (val s = realtimeState.status) {
            is RealtimeSubtitleStatus.Opening -> s.config
            is RealtimeSubtitleStatus.Opened -> s.config
            is RealtimeSubtitleStatus.Idle -> null
        }
        // Every call returns a new SubtitleInfo, so the placeholder and final subtitle never share
        // an instance.
        val info = SubtitleInfo()
        // Type 5 is the value that removeAiSubtitles later checks, so only subtitles built here
        // are removed by it.
        info.subtitleType = 5
        info.index = index
        info.graphic = false
        info.aiInfo = null
        info.realtimeConfig = config
        info.title = RealtimeSubtitleUiFactory.getTitle(realtimeState)
        info.videoFid = fid
        return info
    }

    /**
     * 移除 AI 字幕（pending + current）
     */
    private fun removeAiSubtitles(store: Store<CloudPlayerItemState>) {
        val subState = store.stateFlow.value.subtitleState
        subState.pendingSubtitleInfo?.let {
            // The pending and current slots are checked independently against the same state
            // snapshot, read before either dispatch.
            if (it.subtitleType == 5) {
                store.dispatch(ClearSubtitleReducer())
            }
        }
        subState.curSubtitleInfo?.let {
            // The current subtitle is cleared only when it is type 5, so a subtitle of another
            // type stays in place.
            if (it.subtitleType == 5) {
                store.dispatch(SetCurrentSubtitleReducer2(null))
            }
        }
    }

    /**
     * 存在恢复状态时将其清除。
     */
    private fun resumeRealtimeIfPending(store: Store<CloudPlayerItemState>) {
        // Despite the name, this only clears state: any stored resume config is reset to an empty
        // one.
        val resumeState = store.stateFlow.value.realtimeSubtitleResumeState
        // Skips the dispatch when no config is stored, so repeated teardowns do not reissue the
        // reducer.
        if (resumeState.config != null) {
            store.dispatch(ResumeStateReducer(RealtimeSubtitleResumeState()))
        }
    }

    /**
     * 展示配额/付费弹窗：SVIP+ 提示本月次数已达上限，其他用户弹付费弹窗。
     */
    private fun showQuotaOrPayDialog(store: Store<CloudPlayerItemState>) {
        // Membership is read live on every call through getMemberRight.
        if (getMemberRight().isSVipPlus) {
            store.postEffect(ShowSubtitleLoadStatusTipsEvent("本月使用次数已达上限"))
        } else {
            val scene = ShowPayDialogScene.VIDEO_AI_SUBTITLE_REALTIME
            store.postEffect(PlayerIntent.OnShowPayDialog(scene))
        }
    }

    // 上报识别到的源语言。非 CloudPlayerItemStore 或 fid 为空时跳过，失败仅记录日志。
    private suspend fun reportSourceLanguage(store: Store<CloudPlayerItemState>, language: String) {
        // Needed for subtitleRepository; other store types are skipped with a warning.
        val sinkStore = store as? CloudPlayerItemStore
        if (sinkStore == null) {
            KmpLogger.w(TAG, "report rt source language: store is not CloudPlayerItemStore")
            return
        }
        val fid = sinkStore.stateFlow.value.fid
        // An empty fid skips the report without calling the service.
        if (fid.isEmpty()) {
            KmpLogger.d(TAG, "report rt source language: empty fid, skip")
            return
        }
        // Exceptions from the service are logged and swallowed, so a failed report never
        // interrupts the middleware that called it.
        try {
            val service = sinkStore.subtitleRepository.service
            service.reportEvent(fid, language)
        } catch (e: Exception) {
            KmpLogger.w(TAG, "report rt source language failed: ${e.message}")
        }
    }

    /** 会员权益。 */
    data class MemberRight(val isSVipPlus: Boolean, val isSVip: Boolean)

    /** 读取用户会员态。 */
    fun getMemberRight(): MemberRight {
        /**
         * Queries VideoServiceDelegate on every call; nothing is cached.
         */
        val svc = VideoServiceDelegate
        return MemberRight(isSVipPlus = svc.isMemberSVipPlus(), isSVip = svc.isSuperTopMember())
    }

    /** RT 门禁：字幕面板允许显示字幕 && 实时字幕可用。 */
    private fun isRealtimeAvailable(store: Store<CloudPlayerItemState>): Boolean {
        // Both flags must be true; for example, realtime being available while the panel hides
        // subtitles still fails the gate.
        val ss = store.stateFlow.value.subtitleState
        return ss.panelState.showSubtitleEnable && ss.realtimeSubtitleState.available
    }
}
