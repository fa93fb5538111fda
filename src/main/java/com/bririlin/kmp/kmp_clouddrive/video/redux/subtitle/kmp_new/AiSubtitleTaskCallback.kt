/*
 * Turns AI subtitle task outcomes into a pending SubtitleInfo of subtitle type 4 and dispatches it
 * to the store. Both callbacks build the same TalteTiaInfo shape and collapse a same-language pair
 * into a monolingual subtitle. onResult also marks the subtitle as auto-resumed and surfaces load
 * tips. It then names the file, classifies it as source or translation, and dispatches a second
 * time.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaResultData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TalteTiaInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.getAiSubtitleName
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import logging.LogLevel2
import logging.Logger2
import subtitle4.TalteTiaResultCallback

class AiSubtitleTaskCallback(
    private val store: Store<CloudPlayerItemState>,
) : TalteTiaResultCallback {

    override fun onFailed(
        code: Int,
        errorMessage: String,
        taskId: String,
        type: Int,
        data: TalteTiaResultData?
    ) {
        // Failures that carry no task id are ignored and dispatch nothing.
        if (taskId.isEmpty()) {
            return
        }
        val subtitleInfo = SubtitleInfo().apply {
            videoFid = store.stateFlow.value.fid
        }
    
        val aiInfo = TalteTiaInfo().apply {
            subtitleInfo.aiInfo = this
        }
        // When data is null, both sides are null, so single is true. For example, source en with
        // translate en gives an empty translateLanguage and bilingual 0. A pair of en and zh keeps
        // zh and uses type as bilingual.
        val single = data?.sourceLanguage == data?.translateLanguage
        aiInfo.apply {
            this.taskId = taskId
            this.sourceLanguage = data?.sourceLanguage ?: ""
            this.translateLanguage = if (single) {
                ""
            } else {
                data?.translateLanguage ?: ""
            }
            this.showType = "replay_auto"
            this.bilingual = if (single) 0 else type
        }
    
        // The same language pair is also copied into aiSubtitleState, so after the dispatch below
        // it matches pendingSubtitleInfo.
        subtitleInfo.apply {
            this.subtitleType = 4
            this.loadStartTime = Clock2.instance.now()
        }
    
        (store as CloudPlayerItemStore).dispatch(SubtitleStateReducer(store.stateFlow.value.subtitleState.copy(
            pendingSubtitleInfo = subtitleInfo,
            aiSubtitleState = store.stateFlow.value.subtitleState.aiSubtitleState.copy(
                sourceLanguage = aiInfo.sourceLanguage,
                translateLanguage = aiInfo.translateLanguage
            )
        )))
    
    }

    override fun onResult(
        taskId: String,
        bilingual: Int,
        loadTips: String?,
        data: TalteTiaResultData
    ) {
        Logger2.log(
            LogLevel2.INFO,
            "NewSubtitleMiddlewareAction",
            "resume ai subtitle success ${data.translateLanguage}"
        )
        val subtitleInfo = SubtitleInfo().apply {
            videoFid = store.stateFlow.value.fid
            autoResume = true
        }
    
        val aiInfo = TalteTiaInfo().apply {
            subtitleInfo.aiInfo = this
        }
        // Same collapse as in onFailed, but data is never null here and bilingual comes from the
        // bilingual argument rather than from type.
        val single = data.sourceLanguage == data.translateLanguage
        aiInfo.apply {
            this.taskId = taskId
            this.sourceLanguage = data.sourceLanguage
            this.translateLanguage = if (single) {
                ""
            } else {
                data.translateLanguage
            }
            this.showType = "replay_auto"
            this.bilingual = if (single) 0 else bilingual
        }
    
        subtitleInfo.apply {
            this.subtitleType = 4
            this.loadStartTime = Clock2.instance.now()
        }
    
        // Non-empty loadTips are stored on the info. Otherwise a status of 1 sends a tips event,
        // and any other status shows nothing.
        if (!loadTips.isNullOrEmpty()) {
            aiInfo.loadTips = loadTips
        } else if (data.status == 1) {
            (store as CloudPlayerItemStore).sendEffect(ShowSubtitleLoadStatusTipsEvent("AI字幕生成中"))
        }
    
        (store as CloudPlayerItemStore).dispatch(SubtitleStateReducer(store.stateFlow.value.subtitleState.copy(
            pendingSubtitleInfo = subtitleInfo,
            hasAutoResumeSubtitle = true,
            aiSubtitleState = store.stateFlow.value.subtitleState.aiSubtitleState.copy(
                sourceLanguage = aiInfo.sourceLanguage,
                translateLanguage = aiInfo.translateLanguage
            )
        )))
    
        // Called after the first dispatch, so the name is derived from the store's current
        // subtitle state rather than from local values.
        subtitleInfo.fileName = getAiSubtitleName(store.stateFlow.value.subtitleState)
    
        val subtitleState = store.stateFlow.value.subtitleState
        // The classification uses the selected subtitle's task id, not this callback's taskId.
        // When both that id and transferTaskId are null, the first branch matches and yields
        // TYPE_SOURCE.
        val taskId = subtitleState.selectedSubtitleInfo?.aiInfo?.taskId
        aiInfo.aiSubtitleType = when (taskId) {
            subtitleState.aiSubtitleState.transferTaskId -> AiSubtitleType.TYPE_SOURCE
            subtitleState.aiSubtitleState.translateTaskId -> AiSubtitleType.TYPE_TRANSLATE
            else -> AiSubtitleType.TYPE_UNKNOWN
        }
        
        // The second dispatch republishes the same SubtitleInfo object, now with fileName and
        // aiSubtitleType filled in. The copy keeps hasAutoResumeSubtitle and the language fields
        // as they stand in the current state.
        store.dispatch(SubtitleStateReducer(store.stateFlow.value.subtitleState.copy(
           pendingSubtitleInfo = subtitleInfo
        )))
    }
}
