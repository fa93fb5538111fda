/*
 * Prepares the subtitle state of one player item when run as middleware. It reads the subtitle
 * history and registers download and fetch callbacks on the store's subtitle repository, which
 * turn each result into a new action launched on the store scope. It then merges the subtitle
 * lists and, when the external flag is on, starts loading external, imported and recommended
 * subtitles. It checks for a pending AI subtitle task, builds the realtime subtitle state from
 * that check, and loads the per-file delay. The store must be a CloudPlayerItemStore, and the AI
 * check must run before the realtime check, because the realtime step reads the check data the AI
 * step stores.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleLangConfigHolder
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleStatus
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux.RealtimeSubtitleAction
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux.RealtimeSubtitleReducer
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux.ResumeStateReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils.AiSubtitleInfoBuilder
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils.AiSubtitleLangConfigLoader
import subtitle2.BoolChecks
import subtitle3.SubtitleConfig
import subtitle.SubtitleFeatureFlags
import subtitle4.SubtitleFetchCallback
import subtitle4.SubtitleLoadCallback
import media.RealtimeSubtitleLanguage
import media.RealtimeSubtitleResumeState
import kmp.subtitle.RtSubtitleTrace
import logging.LogLevel2
import logging.Logger2
import stats.ItemStatsTracker
import settings.SubtitleDelayRepository
import kotlinx.coroutines.launch

/**
 * The given subtitleInfoList is appended after the normal subtitles already in the panel state; it
 * does not replace them.
 */
class PrepareSubtitleMiddlewareAction(
    val context: PlayerStats,
    private val subtitleInfoList: List<SubtitleInfo>,
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // This snapshot is taken before any dispatch, so later steps that need fresh values read
        // stateFlow.value again.
        val snapshot = store.stateFlow.value
        val itemStatsTracker = ItemStatsTracker
        val video = itemStatsTracker.getSubtitleHistory(snapshot.fid)
        Logger2.log(
            LogLevel2.INFO,
            "NewSubtitleMiddlewareAction",
            "load subtitle history: $video"
        )

        // Clears AI subtitle progress by dispatching both values as null before any callback can
        // report new results.
        store.dispatch(AiSubtitleProgressReducer(null, null))
        (store as CloudPlayerItemStore).subtitleRepository.setLoadCallback(object :
            SubtitleLoadCallback {
            override fun onDownloadResult(
                success: Boolean,
                subtitleInfo: SubtitleInfo,
                isExternal: Boolean,
                error: String?
            ) {
                // Callbacks are plain functions, so each one launches a coroutine on the store
                // scope to dispatch the suspending middleware action.
                store.scope.launch {
                    store.dispatch(
                        DownloadFinishMiddlewareAction(context, store, success, subtitleInfo, error)
                    )
                }
            }

            override fun onFidDelete(fid: String) {
                store.scope.launch {
                    store.dispatch(CloudDriveDownloadFidDeleteMiddlewareAction(context, fid))
                }
            }
        })
        // Only subtitleHistoryRecord changes here; the rest of subtitleState is copied from the
        // snapshot.
        store.dispatch(
            SubtitleStateReducer(
                snapshot.subtitleState.copy(
                    subtitleHistoryRecord = video
                )
            )
        )

        // Inline subtitle display follows the feature flag at preparation time; it is not
        // re-evaluated later in this method.
        store.dispatch(
            SetSubtitlePanelReducer(
                snapshot.subtitleState.panelState.copy(
                    showInlineSubtitle = SubtitleFeatureFlags.isInlineEnabled()
                )
            )
        )
        // No de-duplication takes place, so an entry that is both already present and passed in
        // appears twice in the dispatched list.
        val list = mutableListOf<SubtitleInfo>()
        list.addAll(store.stateFlow.value.subtitleState.panelState.normalSubtitleInfoList)
        list.addAll(subtitleInfoList)
        store.dispatch(SetSubtitleListReducer2(list))
        Logger2.log(
            LogLevel2.INFO,
            "NewSubtitleMiddlewareAction",
            "check inline subtitles ${list.size}"
        )

        // The fetch callback is registered before loadList is called, so list results and init
        // completion have somewhere to go.
        if (SubtitleFeatureFlags.isExternalEnabled()) {
            val repo = store as CloudPlayerItemStore
            repo.subtitleRepository.setFetchCallback(object : SubtitleFetchCallback {
                override fun onListResult(
                    success: Boolean,
                    parentFid: String,
                    subtitleInfoList: List<SubtitleInfo>?
                ) {
                    store.scope.launch {
                        // A null list with success false is forwarded as is; MergeSubtitlesAction
                        // decides how to handle it.
                        store.dispatch(MergeSubtitlesAction(success, parentFid, subtitleInfoList))
                    }
                }

                override fun onInitComplete(subtitleInfoList: List<SubtitleInfo>, hasMore: Boolean) {
                    store.scope.launch {
                        store.dispatch(
                            InitExternalSubtitleMiddlewareAction(context, subtitleInfoList, hasMore)
                        )
                    }
                }
            })
            // External subtitles are listed by the parent folder id (parentFid), not by the video
            // fid.
            val fid = repo.stateFlow.value.parentFid
            repo.subtitleRepository.externalSubtitles.loadList(fid)
            repo.dispatch(LoadImportedSubtitlesAction(context))
            repo.dispatch(LoadRecommendSubtitlesAction(context))
        }

        // Must stay before the realtime check, which depends on subtitleCheckAIData set inside it.
        checkVideoAISubtitle(store, context)

        checkVideoRealTimeAISubtitle(store, context)
        // Dispatched after both AI checks so that it sees the AI and realtime state they produced.
        store.dispatch(ApplyPendingSubtitleInheritAction(context))
        // The delay setting is looked up per fid, and a copy of it is stored in
        // subtitleDelayLocalState.
        val delay = SubtitleDelayRepository
            .instance
            .getSettingInfo(store.stateFlow.value.fid)
        store.dispatch(
            SubtitleStateReducer(
                store.stateFlow.value.subtitleState.copy(
                    subtitleDelayLocalState = delay.copy()
                )
            )
        )
    }


    /**
     * Queries the AI subtitle task for the current fid and, on success, stores the check data, the
     * task ids, the default language and the AI subtitle list. It returns without doing anything
     * when the bridge reports no pending task or when fid is empty.
     */
    private suspend fun checkVideoAISubtitle(
        store: Store<CloudPlayerItemState>,
        context: PlayerStats
    ) {
        val repository = (store as CloudPlayerItemStore).subtitleRepository
        val aiBridge = repository.getAiBridge()
        if (!aiBridge.hasPendingTask() || store.stateFlow.value.fid.isEmpty()) {
            return
        }
        // Starts observing the subtitle store before the query, so the observation is in place
        // before any result is dispatched.
        observeSubtitleStore(store,context)
        val checkResult = aiBridge.queryTaskInfo(
            store.stateFlow.value.fid,
            getGuestSubtitleApi(context, store)
        )
        Logger2.log(
            LogLevel2.INFO,
            "NewSubtitleMiddlewareAction",
            "finish ai subtitle check , checkResult = " + if (checkResult.data != null) {
                "success ${checkResult.data.supportTranslate}"
            } else {
                "fail ${checkResult.errorCode}-${checkResult.errorMessage}"
            }
        )
        val data = checkResult.data
        // On failure only the error code and message are logged; no state is changed.
        if (data != null) {
            store.dispatch(SubtitleStateReducer(store.stateFlow.value.subtitleState.copy(subtitleCheckAIData = data)))
            // When playInfo is null, both task ids become null and bilingual falls back to 0.
            store.dispatch(
                SetAiSubtitleStateReducer(
                    aiSubtitleState = store.stateFlow.value.subtitleState.aiSubtitleState.copy(
                        transcriptTaskId = data.playInfo?.transferTaskId,
                        translateTaskId = data.playInfo?.translateTaskId,
                        bilingual = data.playInfo?.bilingual ?: 0,
                        transcriptSelectedLang = data.defaultLanguage
                    )
                )
            )
            // The AI language config is loaded before AiSubtitleInfoBuilder builds the list from
            // the default language.
            AiSubtitleLangConfigLoader.loadAiLanguages("DRIVE_V2")
            val list = AiSubtitleInfoBuilder.build(data.defaultLanguage)
            store.dispatch(SetSubtitlePanelReducer(
                store.stateFlow.value.subtitleState.panelState.copy(aiSubtitleInfoList = list)
            ))
            // Auto-resume only once inheritance is checked and no resume request is pending.
            if (store.stateFlow.value.subtitleState.isSubtitleInheritanceChecked && store.stateFlow.value
                    .pendingState.resumeRequest == null
            ) {
                store.dispatch(AutoResumeSubtitleAction(context))
            }
        }
    }

    /**
     * Builds a fresh RealtimeSubtitleState from the AI check data, the feature records and the
     * language config. It then resumes or clears the saved realtime resume configuration.
     */
    private suspend fun checkVideoRealTimeAISubtitle(
        store: Store<CloudPlayerItemState>,
        context: PlayerStats
    ) {
        val state = store.stateFlow.value
        val checkResult = state.subtitleState.subtitleCheckAIData
        val rtCheck = checkResult?.rtSubtitleCheckResult
        // Realtime is offered only when check data exists, the realtime check reports support, and
        // regular AI subtitles are not supported. With no check data this is false.
        val appSupport = checkResult != null
            && (rtCheck?.support == true)
            && !checkResult.supportSubtitle
        val serviceDelegate = VideoServiceDelegate
        val backRealTimeBilingual = serviceDelegate
            .hasRecord("ro.global.feature.websocket_asr_subtitle_direct_bilingual")
        // The bilingual record is also a required condition here, so availability is false
        // whenever it is absent.
        val realTimeAITranscriptState = BoolChecks.allTrue(
            appSupport,
            SubtitleConfig.isEnabled(),
            serviceDelegate
                .hasRecord("ro.global.feature.websocket_asr_subtitle_direct"),
            backRealTimeBilingual
        )
        val backendLangs = AiSubtitleLangConfigLoader.loadRealtimeLanguages("DRIVE_REALTIME")
        // Fall back to the built-in language list when the backend returns none.
        val realTimeAILangList = backendLangs.map { code ->
            RealtimeSubtitleLanguage(
                code = code,
                name = AiSubtitleLangConfigHolder.getSourceShortName(code, "DRIVE_REALTIME")
            )
        }.ifEmpty {
            // For example, when the backend returns no codes, every entry comes from
            // SubtitleConfig with its own code and name.
            SubtitleConfig.getLanguages().map { lang ->
                RealtimeSubtitleLanguage(
                    code = lang.code, name = lang.name
                )
            }
        }
        // Only an accessible value of exactly 1 counts; a null check or any other number gives
        // false.
        val realTimeAITranscriptAccessible = checkResult?.rtSubtitleCheckResult?.accessible == 1
        // freeLimit is true only when realtime is accessible and the service delegate is neither
        // enabled nor in debug.
        val accessibleRealTimeAITranscript = realTimeAITranscriptAccessible && !serviceDelegate.isEnabled
            && !serviceDelegate.isDebug
        // A missing or empty sourceLanguage falls back to "auto", so for example "" becomes
        // "auto".
        val lastRecognizedLang = checkResult
            ?.rtSubtitleCheckResult
            ?.playInfo
            ?.sourceLanguage
            ?.takeIf { it.isNotEmpty() }
            ?: "auto"
        val guestSubtitleApi = getGuestSubtitleApi(context,store)
        // The trace is stopped before the state is replaced, and the new state always starts with
        // status Idle.
        RtSubtitleTrace.onStop()
        val newRtState = RealtimeSubtitleState(
            available = realTimeAITranscriptState,
            bilingualSupported = backRealTimeBilingual,
            languages = realTimeAILangList,
            accessible = realTimeAITranscriptAccessible,
            freeLimit = accessibleRealTimeAITranscript,
            guest = guestSubtitleApi,
            selectedLanguage = lastRecognizedLang,
            status = RealtimeSubtitleStatus.Idle()
        )
        store.dispatch(RealtimeSubtitleReducer(newRtState))
        Logger2.log(
            LogLevel2.INFO,
            "NewSubtitleMiddlewareAction",
            "init realtime subtitle: available=$realTimeAITranscriptState bilingual=$backRealTimeBilingual accessible=$realTimeAITranscriptAccessible freeLimit=$accessibleRealTimeAITranscript languages=${realTimeAILangList.size} inheritedLang=$lastRecognizedLang guest=${guestSubtitleApi != null}"
        )
        val currentRtState = store.stateFlow.value.realtimeSubtitleResumeState
        // Passes the freshly computed availability, so a config is returned only when resuming is
        // allowed.
        val resumeConfig = currentRtState.getConfigIfEnabled(realTimeAITranscriptState)
        // With a config, realtime resumes from it. Without one, a leftover config is reset to a
        // default RealtimeSubtitleResumeState, and if there was none nothing is dispatched.
        if (resumeConfig != null) {
            store.dispatch(RealtimeSubtitleAction.ResumeIfEnabled(resumeConfig))
        } else if (currentRtState.config != null) {
            store.dispatch(ResumeStateReducer(RealtimeSubtitleResumeState()))
        }
    }
}
